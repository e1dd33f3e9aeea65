/*
 * Builds the look/touch screening step from the disease list held in ChangjianbingData. onCreate
 * makes one yes/no row for each look_touch entry that at least one disease's text matches exactly,
 * ordered by the first disease that matches it. The adapter renders the rows and updates their
 * selection on tap. onNextButton writes each row's answer into shichuzhen for every disease with
 * that text, marks confirmation where a match meets directly_disease, and opens
 * ErxueJianceActivity.
 */
package com.priterio.cardmenuview.app.Changjianbing;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视触诊查询
 *
 * Look/touch screening step. It shows one yes/no row per distinct look_touch text found among
 * the diseases.
 */
public class LookTouchActivity extends BaseActivity {

    Button nextButton;
    ListView listview;
    ListAdapter listAdapter;
    List<LookTouch> lookTouchList;

    /**
     * Holds one slot per look_touch index, so each index yields at most one row. With 23 slots,
     * look_touch must have no more than 23 entries or the loop throws.
     */
    boolean[] flag = {false, false, false, false, false, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false, false, false, false, false};

    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_touch);
        lookTouchList = new ArrayList<>();

        for (int i = 0; i < ChangjianbingData.getChangjianbingData().getJibingList().size(); i++) {
            Jibing jibing = ChangjianbingData.getChangjianbingData().getJibingList().get(i);
            for (int j = 0; j < ChangjianbingData.getChangjianbingData().look_touch.length; j++) {
                // Uses exact string matching, so every disease needs a non-null look_touch. Two
                // equal texts at different look_touch indexes would each produce a row.
                if (jibing.getLook_touch().equals(ChangjianbingData.getChangjianbingData().look_touch[j])) {
                    if (flag[j] == false) {
                        flag[j] = true;
                        LookTouch lookTouch = new LookTouch();
                        lookTouch.setText(jibing.getLook_touch());
                        lookTouch.setIsSelected(false);
                        // Drawable names are numbered from 1, so index 0 maps to looktouch_1.
                        lookTouch.setImageName("looktouch_" + (j + 1));
                        LogUtils.e("");
                        LogUtils.e(lookTouch.toString());
                        lookTouchList.add(lookTouch);
                    }
                }
            }
        }
        listview = (ListView) findViewById(R.id.question_listView);
        listAdapter = new ListAdapter(this, lookTouchList);
        listview.setAdapter(listAdapter);
        listview.deferNotifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(context);

        // Sent on every resume, with value 1 through onEventValue above API 22 and through onEvent
        // at or below it.
        Map<String, String> map1 = new HashMap<>();
        map1.put("CJB_shichuzhen", String.valueOf(1));
        Map<String, String> map2 = new HashMap<>();
        map2.put("_CJB_shichuzhen", String.valueOf(1));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            MobclickAgent.onEvent(context, "CJB_shichuzhen", map1);
            MobclickAgent.onEvent(context, "_CJB_shichuzhen", map2);
        } else {
            MobclickAgent.onEventValue(context, "CJB_shichuzhen", map1, 1);
            MobclickAgent.onEventValue(context, "_CJB_shichuzhen", map2, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(context);
        // Leaving the screen finishes the activity, so its answers are not kept.
        finish();
    }

    public void onNextButton(View v) {
        // A disease whose look_touch matches a row gets shichuzhen 1 if that row is answered 是 and
        // 0 otherwise. Diseases that match no row keep their earlier value.
        for (int i = 0; i < lookTouchList.size(); i++) {
            for (int j = 0; j < ChangjianbingData.getChangjianbingData().getJibingList().size(); j++) {
                LookTouch lookTouch = lookTouchList.get(i);
                Jibing jibing = ChangjianbingData.getChangjianbingData().getJibingList().get(j);
                if (lookTouch.getText().equals(jibing.getLook_touch()) && lookTouch.isSelected == true) {
                    LogUtils.e("疾病 " + jibing.getName() + " 视触诊符合   ✔");
                    jibing.setShichuzhen(1);

                } else if (lookTouch.getText().equals(jibing.getLook_touch()) && lookTouch.isSelected == false) {
                    LogUtils.e("疾病 " + jibing.getName() + " 视触诊不符合   ✘");
                    jibing.setShichuzhen(0);
                }
            }
        }


        //根据 初筛数据和directly_disease判断是否可以直接确诊
        for (int i = 0; i < ChangjianbingData.getChangjianbingData().getJibingList().size(); i++) {
            Jibing jibing = ChangjianbingData.getChangjianbingData().getJibingList().get(i);
            // Only ever sets quezhen to 1; it never clears a confirmation made earlier.
            if (jibing.getShichuzhen() == 1 && jibing.getDirectly_disease() == 1) {
                jibing.setQuezhen(1);
            }
        }

        Intent intent = new Intent(LookTouchActivity.this, ErxueJianceActivity.class);
        startActivity(intent);
        finish();
    }


    public class ListAdapter extends BaseAdapter {
        private Context context;                        //运行上下文
        private List<LookTouch> listItems;
        private LayoutInflater listcon;

        public ListAdapter(Context context, List<LookTouch> listItems) {
            this.context = context;
            this.listItems = listItems;
            getLayoutInflater();
            listcon = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads rows from listItems directly, not through getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final LookTouch question = listItems.get(position);
            ViewHolder holder = new ViewHolder();
            convertView = listcon.inflate(R.layout.item_listview_2xuan1_image, null);
            holder.question = (TextView) convertView.findViewById(R.id.question_text);
            holder.answer1 = (TextView) convertView.findViewById(R.id.answer1);
            holder.answer2 = (TextView) convertView.findViewById(R.id.answer2);

            holder.image1 = (ImageView) convertView.findViewById(R.id.answer1_image);
            holder.image2 = (ImageView) convertView.findViewById(R.id.answer2_image);

            holder.l1 = (LinearLayout) convertView.findViewById(R.id.answer1_layout);
            holder.l2 = (LinearLayout) convertView.findViewById(R.id.answer2_layout);

            holder.imageView = (ImageView) convertView.findViewById(R.id.image);

            convertView.setTag(holder);
            LogUtils.e("------>>>" + question.getText());
            holder.question.setText(question.getText());
            try {
                // The image name is turned into a drawable id by reflection on R.drawable. If no
                // such field exists, the exception is swallowed and the row shows no image.
                Field field = R.drawable.class.getField(question.getImageName());
                int idd = field.getInt(field.getName());
                holder.imageView.setBackgroundResource(idd);
            } catch (Exception e2) {}

            holder.answer1.setText("是");
            holder.answer2.setText("否");

            final LookTouch lookTouch = listItems.get(position);
            holder.l1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("------------>>>点击了  是");
                    // The click changes the shared LookTouch object and redraws the list, which is
                    // how the highlight below follows the answer.
                    lookTouch.setIsSelected(true);
                    listAdapter.notifyDataSetChanged();
                }
            });
            holder.l2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("------------>>>点击了  否");
                    lookTouch.setIsSelected(false);
                    listAdapter.notifyDataSetChanged();
                }
            });

            convertView.setTag(holder);
            // clearImageSelect resets both answers first, so just one is highlighted: 是 when
            // selected, otherwise 否, which is also the starting state.
            if (listItems.size() > 0 && position < listItems.size()) {
                clearImageSelect(holder);
                if (lookTouch.isSelected) {
                    holder.image1.setBackgroundResource(R.drawable.question_selected);

                    holder.answer1.setTextSize(20.0f);
                    holder.answer1.setTextColor(getResources().getColor(R.color.tizhi_wenti_ok));
                } else {
                    holder.image2.setBackgroundResource(R.drawable.question_selected);
                    holder.answer2.setTextSize(20.0f);
                    holder.answer2.setTextColor(getResources().getColor(R.color.tizhi_wenti_ok));
                }
            }

            return convertView;
        }

        public final class ViewHolder {
            public TextView question;
            public TextView answer1;
            public TextView answer2;
            public TextView title_list;

            public ImageView image1;
            public ImageView image2;
            public ImageView imageView;

            public LinearLayout l1;
            public LinearLayout l2;
        }

        /**
         * Restores both answers to size 15, the unselected colour and no background.
         */
        public void clearImageSelect(ViewHolder holder) {
            holder.image1.setBackgroundResource(0);
            holder.image2.setBackgroundResource(0);

            holder.answer1.setTextSize(15.0f);
            holder.answer2.setTextSize(15.0f);

            holder.answer1.setTextColor(getResources().getColor(R.color.tizhi_wenti_no));
            holder.answer2.setTextColor(getResources().getColor(R.color.tizhi_wenti_no));
        }

    }

}
