/*
 * Lists the diseases whose quezhen flag is 1 in the shared ChangjianbingData list as ticked rows,
 * then collects patient details before opening the result screen. onCreate copies references to
 * those Jibing objects into listItems once. Tapping a row flips that object's quezhen between 1
 * and 0, so the change lands in the shared data while the row stays listed, drawn unticked.
 * onOkButton opens a dialog whose buttons are rewired after it is shown, so failed checks keep it
 * open; valid input starts ChangjianbingResultActivity with name and phone extras.
 */
package com.priterio.cardmenuview.app.Changjianbing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.Tools.BlueTooth.BluetoothService;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YinxiangZhenduanActivity extends BaseActivity {
    Context context=this;

    ListView listView;
    public BluetoothService ble = BluetoothService.getBle();
    ListViewAdapter listViewAdapter;
    /**
     * name and phone hold the last dialog input, read in the OK listener; both start empty.
     */
    String name="";
    String phone="";

    /**
     * Filled once in onCreate; toggles never add or remove entries, so the row order and numbering
     * stay fixed.
     */
    private List<Jibing> listItems = new ArrayList<Jibing>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinxiang_zhenduan);

        for (int i=0;i<ChangjianbingData.getChangjianbingData().getJibingList().size();i++){
            Jibing jibing=ChangjianbingData.getChangjianbingData().getJibingList().get(i);
            if(jibing.quezhen==1){
                listItems.add(jibing);
            }
        }

        listView = (ListView) findViewById(R.id.listview);
        listViewAdapter=new ListViewAdapter(this,listItems);
        listView.setAdapter(listViewAdapter);
        listView.deferNotifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into listItems because the adapter shows this same
                // list in the same order.
                Jibing jibing = listItems.get(position);
                // The toggle writes to the shared Jibing, so a disease unticked here has quezhen 0
                // for any later reader of ChangjianbingData.
                if(jibing.quezhen==1) {
                    jibing.setQuezhen(0);
                }else {
                    jibing.setQuezhen(1);
                }
                listViewAdapter.notifyDataSetChanged();
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(context);
        Map<String,String> map=new HashMap<>();
        map.put("CJB_yinxiangzhenduan",String.valueOf(1));
        Map<String,String> map1=new HashMap<>();
        map1.put("_CJB_yinxiangzhenduan",String.valueOf(1));
        // Same analytics split as the questionnaire screen: API 22 and lower use onEvent, newer
        // versions onEventValue with value 1.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            MobclickAgent.onEvent(context,"CJB_yinxiangzhenduan",map);
            MobclickAgent.onEvent(context,"_CJB_yinxiangzhenduan",map1);
        }
        else
        {
            MobclickAgent.onEventValue(context,"CJB_yinxiangzhenduan",map,1);
            MobclickAgent.onEventValue(context,"_CJB_yinxiangzhenduan",map1,1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike the questionnaire screen, this activity is not finished when paused.
        UMGameAgent.onPause(context);
    }
    public void onOkButton(View v){
        final Intent intent = new Intent(this,ChangjianbingResultActivity.class);


        final View dialogView = getLayoutInflater().inflate(R.layout.patient_info_dialog,
        (ViewGroup)findViewById(R.id.dialog));
        final EditText nameEdit = (EditText)dialogView.findViewById(R.id.etname);
        final EditText phoneEdit= (EditText) dialogView.findViewById(R.id.etphone);
        // The positive button gets an empty listener here only so that the button exists; the real
        // handler is attached in onShow to replace the default click, which would close the dialog
        // even on bad input.
        final AlertDialog dialog=new AlertDialog.Builder(this)
                .setTitle("请输入患者信息")
                .setView(dialogView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 无效操作
                    }
                }).setNegativeButton("取消",null).create();


        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                // The dialog's buttons can only be fetched once it is shown, which is why the
                // rewiring happens in onShow.
                Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        name = nameEdit.getText().toString();
                        phone = phoneEdit.getText().toString();
                        // The name only has to be non-empty, so a name made of spaces passes.
                        if(name.equals("")){
                            showToast("请输入姓名");
                            return;
                        }
                        // The phone must be 11 characters after trimming, so 11 digits with a
                        // leading space pass while 10 digits are rejected; the untrimmed text is
                        // what goes into the extra.
                        if(phone.trim().length()!=11){
                            showToast("请输入正确手机号码");
                            return;
                        }
                        intent.putExtra("name",name);
                        intent.putExtra("phone",phone);
                        // Starts the result screen and then closes the dialog; this activity
                        // itself stays open.
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                });
                // Cancel is rewired too and only dismisses.
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
            }
        });

        dialog.show();

    }

    /**
     * Adapter over the confirmed diseases; it shares the activity's list, so quezhen toggles show
     * after notifyDataSetChanged.
     */
    public class ListViewAdapter extends BaseAdapter {
        private LayoutInflater listContainer;//客户视图容器
        private List<Jibing> listItems;
        private Context context;

        public ListViewAdapter(Context context, List<Jibing> list) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            LeftListItemView listItemView = null;
            //自定义视图
            if (null == convertView) {
                // The holder is created and tagged only for new rows; recycled rows get it back
                // from the tag.
                listItemView = new LeftListItemView();
                convertView = listContainer.inflate(R.layout.item_xuewei_list, null);
                listItemView.name = (TextView)convertView.findViewById(
                        R.id.textview);
                listItemView.checkBoxImage = (ImageView)convertView.findViewById(
                        R.id.checkboxImage);
                convertView.setTag(listItemView);
            }else{
                listItemView = (LeftListItemView)convertView.getTag();
            }
            if(listItems.size()>0&&position<listItems.size()){
                Jibing jibing  = listItems.get(position);
                // Rows are numbered from 1, so position 0 shows "1、" before the disease name.
                listItemView.name.setText((position+1)+"、"+jibing.getName());
                // The check image follows quezhen directly, so the tap handler only has to flip
                // the flag and notify.
                if(jibing.quezhen==1){
                    listItemView.checkBoxImage.setImageResource(R.drawable.checkselected);
                }else{
                    listItemView.checkBoxImage.setImageResource(R.drawable.checkunselectde);
                }
            }
            return convertView;
        }
        public final class LeftListItemView{
            public TextView name;
            public ImageView checkBoxImage;
        }
    }

}
