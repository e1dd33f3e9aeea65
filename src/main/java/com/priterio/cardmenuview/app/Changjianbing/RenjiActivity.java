/*
 * Builds a yes/no questionnaire from the shared disease list held by ChangjianbingData and writes
 * the answers back into each Jibing's quezhen flag. onCreate confirms each Jibing that has erxue 1
 * and an empty symptom text at once. It turns the total_performance text of each other unconfirmed
 * erxue-1 Jibing into one Renjiduihua row. The inner ListViewAdapter draws those rows and flips
 * their isSelected flag on tap, and onNextButton matches rows back to Jibing objects by text. If
 * any Jibing ends up with quezhen 1 the flow goes to YinxiangZhenduanActivity, otherwise straight
 * to ChangjianbingResultActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenjiActivity extends BaseActivity {

    /**
     * Activity reference passed to the Umeng calls in onResume and onPause.
     */
    Context context=this;
    /**
     * Rows shown by the adapter; this same list object is handed to ListViewAdapter, so rows added
     * here show after notifyDataSetChanged, and the adapter's taps write isSelected straight into
     * these objects.
     */
    List<Renjiduihua> renjiduihuaList;

    private ListView listView;
    private ListViewAdapter listViewAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renji);
        renjiduihuaList=new ArrayList<>();
        listView= (ListView) findViewById(R.id.question_listView);
        listViewAdapter=new ListViewAdapter(this, renjiduihuaList);
        listView.setAdapter(listViewAdapter);

        for (int i=0;i<ChangjianbingData.getChangjianbingData().getJibingList().size();i++){
            Jibing jibing = ChangjianbingData.getChangjianbingData().getJibingList().get(i);
            //如果没有问题就给该病设确诊值
            if(jibing.erxue==1&&jibing.getTotal_performance().equals("")) {
                jibing.setQuezhen(1);//症状表现都没有的基本信息都加上。
            }

            // Only unconfirmed erxue-1 diseases with text become rows, each starting unselected so
            // the "没有" answer is highlighted by default; two diseases with equal text give two
            // rows with the same question.
            if(jibing.quezhen!=1&&jibing.erxue==1&&!jibing.getTotal_performance().equals("")){
                Renjiduihua renjiduihua=new Renjiduihua();
                renjiduihua.setIsSelected(false);
                renjiduihua.setText(jibing.getTotal_performance());
                renjiduihuaList.add(renjiduihua);
            }
        }
        Log(""+renjiduihuaList.size());
        // The rows were added after setAdapter, so the adapter is told to redraw.
        listViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(context);
        Map<String,String> map=new HashMap<String,String>();
        map.put("CJB_renjiduihua",String.valueOf(1));
        Map<String,String> map1=new HashMap<String,String>();
        map1.put("_CJB_renjiduihua",String.valueOf(1));
        // LOLLIPOP_MR1 is API 22: up to there both events are sent with onEvent and their
        // attribute maps, newer versions use onEventValue with a counted value of 1.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            MobclickAgent.onEvent(context,"CJB_renjiduihua",map);
            MobclickAgent.onEvent(context,"_CJB_renjiduihua",map1);
        }
        else
        {
            MobclickAgent.onEventValue(context,"CJB_renjiduihua",map,1);
            MobclickAgent.onEventValue(context,"_CJB_renjiduihua",map1,1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(context);
        // Finishing on every pause means that leaving this screen for any reason discards the
        // answers given so far.
        finish();
    }
    /**
     * Click handler that copies the answers into the shared Jibing objects and then picks the next
     * screen.
     */
    public void onNextButton(View v){
        //加载列表里的多选情况信息到症状数据中
        for (int i=0;i<ChangjianbingData.getChangjianbingData().getJibingList().size();i++){
            Jibing jibing = ChangjianbingData.getChangjianbingData().getJibingList().get(i);
            // Diseases with no symptom text get renjiduihua set to 1, whatever their erxue value.
            if (jibing.getTotal_performance().equals("")){
                jibing.renjiduihua=1;
            }
            // Rows are matched by equal text, not by position, and every matching row is visited,
            // so the last match decides: selected sets quezhen 1, unselected sets 0. Diseases
            // confirmed in onCreate fail the quezhen check and keep their 1.
            if(jibing.quezhen!=1&&jibing.erxue==1){
                for (int j=0;j<renjiduihuaList.size();j++){
                    Renjiduihua renjiduihua =renjiduihuaList.get(j);
                    if(jibing.getTotal_performance().equals(renjiduihua.getText())&&renjiduihua.isSelected()){
                        jibing.setQuezhen(1);
                    }else if(jibing.getTotal_performance().equals(renjiduihua.getText())&&!renjiduihua.isSelected()){
                        jibing.setQuezhen(0);
                    }
                }
            }

        }
        // Any confirmed disease, including one confirmed in onCreate without a question, routes to
        // YinxiangZhenduanActivity; the return keeps the second startActivity below from also
        // running.
        for (int i=0;i<ChangjianbingData.getChangjianbingData().getJibingList().size();i++){
            Jibing jibing = ChangjianbingData.getChangjianbingData().getJibingList().get(i);
            if(jibing.quezhen==1){
                startActivity(new Intent(this,YinxiangZhenduanActivity.class));
                finish();
                return;
            }
        }
        // No disease confirmed: go straight to the result screen with empty name and phone extras,
        // the same keys YinxiangZhenduanActivity fills from its dialog.
        startActivity(new Intent(this,ChangjianbingResultActivity.class).putExtra("name","").putExtra("phone",""));
        finish();
    }
    /**
     * Adapter over the Renjiduihua rows; it keeps the list it is given, so later additions appear
     * once it is notified.
     */
    public class ListViewAdapter extends BaseAdapter {
        private LayoutInflater listContainer;//客户视图容器
        private List<Renjiduihua> listItems;
        private Context context;

        public ListViewAdapter(Context context,List<Renjiduihua> list) {
            this.context = context;
            listContainer = LayoutInflater.from(context);//创建视图容器
            listItems = list;
        }

        @Override
        public int getCount() {

            return listItems.size();// 返回数组的长度
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * ListView Item设置
         */
        @Override
        public View getView(final int position, View convertView,  ViewGroup parent) {
            Log("设置界面---"+position);
            //自定义视图
            ListItemView  listItemView1 = null;
            // A new row is inflated and its views are looked up once; a recycled row fetches the
            // same holder from the tag set further down.
            if (null == convertView) {
                listItemView1 = new ListItemView();
                convertView = listContainer.inflate(R.layout.item_listview_2xuan1, null);
                listItemView1.question = (TextView)convertView.findViewById(
                        R.id.question_text);
                listItemView1.answer1 = (TextView)convertView.findViewById(
                        R.id.answer1);
                listItemView1.answer2 = (TextView)convertView.findViewById(
                        R.id.answer2);
                listItemView1.image1= (ImageView)convertView.findViewById(
                        R.id.answer1_image);
                listItemView1.image2= (ImageView)convertView.findViewById(
                        R.id.answer2_image);
                listItemView1.l1=(LinearLayout)convertView.findViewById(R.id.answer1_layout);
                listItemView1.l2=(LinearLayout)convertView.findViewById(R.id.answer2_layout);
            }else{
                listItemView1 = (ListItemView)convertView.getTag();
            }
            //设置文字和图片
            final int []select={0};
            // Listeners are set on every call, so a recycled row's two answer areas act on the
            // item now at this position, not the one it showed before.
            final Renjiduihua item=listItems.get(position);
            listItemView1.l1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select[0] =1;
                    Log("------------>>>"+item.getText());
                    // Tapping "有" marks the row selected and redraws the list, which moves the
                    // highlight through the branch below.
                    item.setIsSelected(true);
                    listViewAdapter.notifyDataSetChanged();
                }
            });
            listItemView1.l2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select[0] =2;
                    Log("------------>>>"+2);
                    // Tapping "没有" clears the flag; since unselected is also the starting state,
                    // this only changes anything after an earlier "有".
                    item.setIsSelected(false);
                    listViewAdapter.notifyDataSetChanged();
                }
            });
            convertView.setTag(listItemView1);
            Log("设置界面"+position);
            // The bounds check guards against a position past the end of the rows.
            if(listItems.size()>0&&position<listItems.size()) {
                listItemView1.question.setText(item.getText());
                listItemView1.answer1.setText("有");
                listItemView1.answer2.setText("没有");
                // Both answers are reset first because a recycled row may still carry the previous
                // row's highlight; then exactly one answer gets the selected image, size 20 and
                // the ok colour.
                clearImageSelect(listItemView1);
                if (item.isSelected()) {
                    listItemView1.image1.setBackgroundResource(R.drawable.question_selected);
                    listItemView1.answer1.setTextSize(20);
                    listItemView1.answer1.setTextColor(getResources().getColor(R.color.tizhi_wenti_ok));
                } else {
                    listItemView1.image2.setBackgroundResource(R.drawable.question_selected);
                    listItemView1.answer2.setTextSize(20);
                    listItemView1.answer2.setTextColor(getResources().getColor(R.color.tizhi_wenti_ok));
                }
            }
            return convertView;
        }
        /**
         * Undoes any highlight: clears both background images and sets both answers back to size
         * 15 and the no colour.
         */
        public void clearImageSelect(ListItemView listItemView){
            listItemView.image1.setBackgroundResource(0);
            listItemView.image2.setBackgroundResource(0);
            listItemView.answer1.setTextSize(15);
            listItemView.answer2.setTextSize(15);
            listItemView.answer1.setTextColor(getResources().getColor(R.color.tizhi_wenti_no));
            listItemView.answer2.setTextColor(getResources().getColor(R.color.tizhi_wenti_no));
        }
        //定义ListItemView类
        public final class ListItemView{
            public TextView question;
            public TextView answer1;
            public TextView answer2;
            public ImageView image1;
            public ImageView image2;
            /**
             * l1 and l2 are the tappable layouts for the first and second answer.
             */
            public LinearLayout l1;
            public LinearLayout l2;
        }
    }

}
