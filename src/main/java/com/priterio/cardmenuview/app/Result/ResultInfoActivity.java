/*
 * A search form for detection results: name, phone, and a start and end time that a date-time
 * picker fills when its field is touched. Each of the two buttons checks the time order, then
 * opens its own result list. Both pass the four field texts as the extras name, phone, start and
 * end.
 */
package com.priterio.cardmenuview.app.Result;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.priterio.cardmenuview.app.utils.DateTimePickDialogUtil;
import com.lidroid.xutils.util.LogUtils;

public class ResultInfoActivity extends BaseActivity {
    EditText nameEdit, phoneEdit;
    EditText startTimeEdit, endTimeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_info);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        startTimeEdit = (EditText) findViewById(R.id.start_time);
        endTimeEdit = (EditText) findViewById(R.id.end_time);
        // One picker helper serves both time fields; each call passes the field it should fill.
        final DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                ResultInfoActivity.this, "");
        startTimeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_UP is consumed so the field does not also react normally to the touch.
                // The picker is asked for on the other events, including ACTION_DOWN and MOVE; it
                // opens no second dialog while one is showing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    return true;

                }
                LogUtils.e("---------------touch------------------");
                dateTimePicKDialog.dateTimePicKDialog(startTimeEdit);
                return false;
            }
        });
        // Same touch handling as the start field, but it fills the end field.
        endTimeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    return true;

                }
                LogUtils.e("---------------touch------------------");
                dateTimePicKDialog.dateTimePicKDialog(endTimeEdit);
                return false;
            }
        });
    }

    /*常见病防治*/
    public void changjianbingButton(View view) {
        // The order is checked only when both times are filled; otherwise the texts, empty ones
        // included, are passed on as they are. Dashes are removed and the rest is parsed as one
        // number, so with fixed-width parts the numeric order follows the time order: 3-05 gives
        // 305 and 3-12 gives 312. A start after the end shows an error toast and opens nothing;
        // equal times pass.
        if (startTimeEdit.getText().toString().length() > 0 && endTimeEdit.getText().toString().length() > 0) {
            if (Long.valueOf(startTimeEdit.getText().toString().replaceAll("-", "")) > Long.valueOf(endTimeEdit.getText().toString().replaceAll("-", ""))) {
                showToast("时间设置错误");
                return;
            }
        }

        Intent intent = new Intent(ResultInfoActivity.this, ChangjianbingResultListActivity.class);
        intent.putExtra("name", nameEdit.getText().toString());
        intent.putExtra("phone", phoneEdit.getText().toString());
        intent.putExtra("start", startTimeEdit.getText().toString());
        intent.putExtra("end", endTimeEdit.getText().toString());
        startActivity(intent);
    }

    /**
     * Same check and extras as changjianbingButton, but this opens the yangxing result list.
     */
    public void yangxingxueweiButton(View view) {
        if (startTimeEdit.getText().toString().length() > 0 && endTimeEdit.getText().toString().length() > 0) {
            if (Long.valueOf(startTimeEdit.getText().toString().replaceAll("-", "")) > Long.valueOf(endTimeEdit.getText().toString().replaceAll("-", ""))) {
                showToast("时间设置错误");
                return;
            }
        }

        Intent intent = new Intent(ResultInfoActivity.this, YangxingResultListActivity.class);
        intent.putExtra("name", nameEdit.getText().toString());
        intent.putExtra("phone", phoneEdit.getText().toString());
        intent.putExtra("start", startTimeEdit.getText().toString());
        intent.putExtra("end", endTimeEdit.getText().toString());
        startActivity(intent);
    }
}
