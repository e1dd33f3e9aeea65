/*
 * Lets the user edit the pen settings with three sliders and a strong/weak radio pair, then sends
 * them over Bluetooth. onCreate loads the saved PenSet from the local database, falling back to
 * the shared instance. It maps the stored char codes to slider positions and labels through the
 * parallel chars and time tables. onOkButton writes the controls back into penSet, publishes it
 * with PenSet.setPenSet and calls ble.sendData(handler). A reply saves penSet and closes the
 * screen; with no reply within two seconds, BlueToothDeviceConnetActivity opens with mark
 * "setting".
 */
package com.priterio.cardmenuview.app.Tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.Tools.BlueTooth.BluetoothService;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Arrays;

public class SettingActivity extends BaseActivity {

    RadioButton qiangRadio, ruoRadio;
    SeekBar liliaodangwei, liliaoshijian, daijishijian;
    TextView liliaoDangwei, liliaoShijian, daijiShijian;
    /**
     * These are parallel tables: chars[i] is the code stored for slider position i, and time[i] is
     * the number shown for it. Both tables need the same length, and chars must be sorted for
     * binarySearch.
     */
    char[] chars = {};
    int[] time = {};
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        liliaoDangwei = (TextView) findViewById(R.id.liliaoText);
        liliaoShijian = (TextView) findViewById(R.id.shijianText);
        daijiShijian = (TextView) findViewById(R.id.daijiText);

        context = this;
        try {
            // findFirst reads the first stored PenSet row. A DbException or an empty table leaves
            // penSet null, and the shared instance is then used.
            penSet = DbUtils.create(context).findFirst(PenSet.class);

        } catch (DbException e) {
            e.printStackTrace();
        }
        if (penSet == null)
            penSet = PenSet.getPenSet();
        qiangRadio = (RadioButton) findViewById(R.id.qiangRadio);
        ruoRadio = (RadioButton) findViewById(R.id.ruoRadio);
        liliaodangwei = (SeekBar) findViewById(R.id.liliaodangweiSeekBar);
        liliaoshijian = (SeekBar) findViewById(R.id.liliaoshijianSeekBar);
        daijishijian = (SeekBar) findViewById(R.id.daijishijianSeekBar);
        // binarySearch returns a negative value when the code is not in chars. A negative progress
        // is shown as the slider's minimum.
        daijishijian.setProgress(Arrays.binarySearch(chars, penSet.getDaiji()));
        liliaoshijian.setProgress(Arrays.binarySearch(chars, penSet.getLiliao()));
        // The level is stored zero-based and every label adds 1, so a stored 0 shows as "1".
        liliaodangwei.setProgress(penSet.getDangwei());
        if (penSet.getQiangruo() == 1) {
            qiangRadio.setChecked(true);
            ruoRadio.setChecked(false);
        } else {
            qiangRadio.setChecked(false);
            ruoRadio.setChecked(true);
        }

        liliaodangwei.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                liliaoDangwei.setText((progress + 1) + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        liliaoshijian.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The slider's maximum must stay below time.length, or this lookup throws.
                liliaoShijian.setText(time[progress] + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        daijishijian.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                daijiShijian.setText(time[progress] + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // These defaults equal the numeric values of PenSet's initial liliao and daiji. They stay
        // on screen when a stored code is not found in chars.
        int lShijian = 5;
        int dShijian = 60;
        LogUtils.e("lShijian" + penSet.getLiliao());
        // A linear scan maps each stored code to its time. If a code appears more than once in
        // chars, the last match wins.
        for (int i = 0; i < chars.length; i++) {
            if (penSet.getLiliao() == chars[i]) {
                lShijian = time[i];
            }
            if (penSet.getDaiji() == chars[i]) {
                dShijian = time[i];
            }
        }
        liliaoDangwei.setText((penSet.getDangwei() + 1) + "");
        liliaoShijian.setText(lShijian + "");
        daijiShijian.setText(dShijian + "");

    }

    public BluetoothService ble = BluetoothService.getBle();

    @Override
    protected void onResume() {
        super.onResume();
        // This call is paired with the one in onPause, so the analytics agent sees this screen's
        // session start and end.
        UMGameAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(context);
    }

    public void onOkButton(View v) {
        //修改PenSet状态，并发送蓝牙信息；未及时收到回应则跳转到设备连接页面。
        penSet.setDaiji(penSet.intToChar(daijishijian.getProgress()));
        penSet.setDangwei(liliaodangwei.getProgress());
        penSet.setLiliao(penSet.intToChar(liliaoshijian.getProgress()));
        penSet.setQiangruo(qiangRadio.isChecked() ? 1 : 0);
        // The edited values become the shared instance before sending, so the data is sent using
        // the new settings.
        PenSet.setPenSet(penSet);
        ble.sendData(handler);
        // After two seconds without a reply, the connection screen opens on top of this one. This
        // screen stays open beneath it, so a later reply still saves and closes it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!sendSuccess) {
                    hiddenLoading();
                    Intent intent = new Intent();
                    intent.setClass(context, BlueToothDeviceConnetActivity.class);
                    intent.putExtra("mark", "setting");
                    context.startActivity(intent);
                }
            }
        }, 2000);



    }

    boolean sendSuccess = false;
    PenSet penSet = null;
    /**
     * A reply confirms that the device received the send, and only then is penSet stored.
     * saveOrUpdate writes it whether or not a row already exists, and a DbException only skips the
     * save.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.d("----------接收到了数据------------" + msg.obj.toString());
            hiddenLoading();
            sendSuccess = true;
            //接收成功后保存setting信息到本地数据库
            try {
                DbUtils.create(context).saveOrUpdate(penSet);
            } catch (DbException e) {
                e.printStackTrace();
            }
            // The screen closes even if the save failed.
            showToast("");
            SettingActivity.this.finish();
        }
    };
}
