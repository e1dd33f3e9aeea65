/*
 * Shows details for one disease chosen by the caller: its name, a description, and up to eight
 * acupoint markers laid over a picture, plus a list of acupoint names and their zhuzhi text.
 * onCreate reads the name and id from the intent extras and binds the views. After the picture's
 * first layout it posts a request, and the response callback fills InfoModel objects, moves the
 * marker TextViews and hands the acupoint list to ListViewAdapter. A RadioGroup switches between
 * the description text and that list, starting on the description. The fields modes, dats and the
 * x/y pairs are shared by the callback and the radio listener.
 */
package com.priterio.cardmenuview.app.FuzhuZhiliao;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.Tools.Final;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fzzl_ShiJieXiangqingActivity extends BaseActivity {


    /**
     * Marker views: the acupoint at position k of the response moves marker point(k+1), and
     * acupoints from position 8 onward get no marker.
     */
    TextView point1,point2,point3,point4,point5,point6,point7,point8;
    RadioButton rabtn_bingqingmiaoshu,rabtn_xueweijieshao;  //病情描述，，穴位介绍
    ImageView image_xuewei;
    ListView listview;
    RadioGroup radiogroup;

    TextView textview;
    int disease_id;
    /**
     * Last server coordinates for each marker, taken from the 300-wide, 490-tall frame that the
     * picture is mapped to.
     */
    int x1,y1,x2,y2,x3,y3,x4,y4,x5,y5,x6,y6,x7,y7,x8,y8;
    String name;

    //设置 int index控制显示出description还是ListView
    int index = 0;
    TextView text_jibing;

    /**
     * mode holds the acupoint being parsed; modes holds the last parsed description entry, which
     * the radio listener reads.
     */
    InfoModel mode,modes;
    /**
     * dat collects the description entries; dats holds the acupoints that are handed to the
     * adapter.
     */
    ArrayList<InfoModel> dats,dat;

    ListViewAdapter ad;
    Context context = this;//声明本文件上下文
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        modes = new InfoModel();      //穴位描述 textView显示  内含desc
        mode = new InfoModel();
        // A missing extras Bundle or "name" key throws NullPointerException here; Bundle.getInt
        // returns 0 for a missing disease_id, and that 0 is sent to the server as it is.
        name = getIntent().getExtras().get("name").toString();
        disease_id = getIntent().getExtras().getInt("disease_id");
        setContentView(R.layout.activity_fzzl_shijiexiangqing);
        // Views must be bound before the request starts and before the listener below uses
        // textview and listview. The request goes out after the first layout, so the callback
        // places the markers on the laid-out picture.
        initView();
        image_xuewei.post(new Runnable() {
            @Override
            public void run() {
                httplogin();
            }
        });


        // Reads modes when the selection changes, so switching back to the description after the
        // response shows the last parsed desc; before the response it shows the empty model
        // created in onCreate.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkID) {
                switch (checkID){
                    case R.id.rabtn_bingqingmiaoshu:
                        index = 0;  //设置index = 0 是显示病情描述的

                        String s = modes.getDesc();
                        textview.setText(s);
                        textview.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);

                        break;
                    case R.id.rabtn_xueweijieshao:
                        index = 1;  //设置index = 1 显示listview
                        textview.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // The listener must be registered first: check fires it, so the screen opens with the
        // description visible and the list gone.
        radiogroup.check(R.id.rabtn_bingqingmiaoshu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isLogin and getSetting come from BaseActivity and run on every resume, not only the
        // first one.
        isLogin();

        getSetting();
        //umeng
        UMGameAgent.onResume(context);

    }

    @Override
    public void onPause() {
        super.onPause();
        //umeng
        UMGameAgent.onPause(context);
    }

    /**
     * Posts disease_id as a query parameter to earStudy.do with requestType=5 and expects a JSON
     * array; on failure only a toast appears and every view keeps its current state.
     */
    private void httplogin() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("disease_id", disease_id + "");
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, Final.httpUrl+"earStudy.do?requestType=5", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();
                LogUtils.d("666666666666666666666666666返回数据：" + result);
                try {
                    // A body that is not a JSON array, or an entry missing desc, listEdAndAp,
                    // earName, zhuzhi, x1 or y1, throws JSONException. The catch prints the trace
                    // and skips setting the adapter, but markers already moved stay where they
                    // are.
                    JSONArray jsonArray = new JSONArray(result);

                    dat = new ArrayList<InfoModel>();
                    // Both lists start empty, so an empty array gives an empty acupoint list.
                    dats = new ArrayList<InfoModel>();
                    for(int i=0;i< jsonArray.length();i++) {  //此处一定要i++   不然永远只能取到一个。。。！
                        // Each outer entry replaces modes and the text, so with two entries the
                        // description shown is the second one's.
                        modes = new InfoModel();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String desc = jsonObject.getString("desc");
                        modes.setDesc(desc);   //描述问题
                        String s =modes.getDesc();
                        textview.setText(s);
                        dat.add(modes);

                        JSONArray jsonArray2 = jsonObject.getJSONArray("listEdAndAp");

                       // dats is rebuilt for each outer entry, so the adapter gets only the
                       // acupoints of the last entry: entries with 3 and 5 acupoints give a list
                       // of 5 rows.
                       dats = new ArrayList<InfoModel>();
                        for(int j=0;j< jsonArray2.length();j++){
                            mode = new InfoModel();
                            JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                            String ears = jsonObject2.getString("earName");
                            String zhuzhi = jsonObject2.getString("zhuzhi");
                            mode.setEarname(ears);
                            mode.setZhuzhi(zhuzhi);
                            String earname = mode.getEarname();

                            // j picks both the marker and the model's coordinate slot: j=0 uses
                            // point1 with x1_01/y1_01, and j=7 uses point8 with x1_08/y1_08. Each
                            // model fills only its own slot and its other slots stay 0.
                            if(j == 0) {
                                mode.setX1_01(jsonObject2.getInt("x1"));
                                mode.setY1_01(jsonObject2.getInt("y1"));
                                x1 = mode.getX1_01();
                                y1 = mode.getY1_01();
                                point1.setVisibility(View.VISIBLE);
                                // Centres a 300x490 frame in the ImageView, scaled to the view's
                                // height, then maps the server's x1 into it. Example: a 600x490
                                // view gives offset (600-300)/2 = 150 and scale 1, so x1=40 lands
                                // at 190. The view is laid out by now, as the request is sent
                                // after the first layout.
                                point1.setX(((image_xuewei.getWidth()-image_xuewei.getHeight()*300.0F/490.0F)/2.0F)+ (x1)*image_xuewei.getHeight()/490.0F);
                                // Y is scaled with no offset: in a view 980 pixels tall, y1=100
                                // maps to 100*980/490 = 200.
                                point1.setY(image_xuewei.getHeight() * (y1) / 490.0F);
                            }else if(j== 1){
                                mode.setX1_02(jsonObject2.getInt("x1"));
                                mode.setY1_02(jsonObject2.getInt("y1"));
                                x2 = mode.getX1_02();
                                y2 = mode.getY1_02();
                                point2.setVisibility(View.VISIBLE);
                                // Same centring and scaling as point1, applied to the second
                                // coordinate pair.
                                point2.setX(((image_xuewei.getWidth()-image_xuewei.getHeight()*300.0F/490.0F)/2.0F)+ (x2)*image_xuewei.getHeight()/490.0F);
                                point2.setY(image_xuewei.getHeight()*(y2)/490.0F);
                            }else if(j == 2){
                                mode.setX1_03(jsonObject2.getInt("x1"));
                                mode.setY1_03(jsonObject2.getInt("y1"));
                                x3 = mode.getX1_03();
                                y3 = mode.getY1_03();
                                point3.setVisibility(View.VISIBLE);
                                point3.setX(((image_xuewei.getWidth()-image_xuewei.getHeight()*300.0F/490.0F)/2.0F)+ (x3) *image_xuewei.getHeight()/490.0F);
                                point3.setY(image_xuewei.getHeight()*(y3)/490.0F);
                            }else if(j == 3){
                                mode.setX1_04(jsonObject2.getInt("x1"));
                                mode.setY1_04(jsonObject2.getInt("y1"));
                                x4 = mode.getX1_04();
                                y4 = mode.getY1_04();
                                point4.setVisibility(View.VISIBLE);
                                point4.setX(((image_xuewei.getWidth()-image_xuewei.getHeight()*300.0F/490.0F)/2.0F)+ (x4) *image_xuewei.getHeight()/490.0F);
                                point4.setY(image_xuewei.getHeight()*(y4)/490.0F);
                            }else if(j == 4){
                                mode.setX1_05(jsonObject2.getInt("x1"));
                                mode.setY1_05(jsonObject2.getInt("y1"));
                                x5 = mode.getX1_05();
                                y5 = mode.getY1_05();
                                point5.setVisibility(View.VISIBLE);
                                point5.setX(((image_xuewei.getWidth()-image_xuewei.getHeight()*300.0F/490.0F)/2.0F)+ (x5)*image_xuewei.getHeight()/490.0F);
                                point5.setY(image_xuewei.getHeight()*(y5)/490.0F);
                            }else if(j== 5){
                                mode.setX1_06(jsonObject2.getInt("x1"));
                                mode.setY1_06(jsonObject2.getInt("y1"));
                                x6 = mode.getX1_06();
                                y6 = mode.getY1_06();
                                point6.setVisibility(View.VISIBLE);
                                point6.setX(((image_xuewei.getWidth()-image_xuewei.getHeight()*300.0F/490.0F)/2.0F)+ (x6)*image_xuewei.getHeight()/490.0F);
                                point6.setY(image_xuewei.getHeight()*(y6)/490.0F);
                            }else if(j == 6){
                                mode.setX1_07(jsonObject2.getInt("x1"));
                                mode.setY1_07(jsonObject2.getInt("y1"));
                                x7 = mode.getX1_07();
                                y7 = mode.getY1_07();
                                point7.setVisibility(View.VISIBLE);
                                point7.setX(((image_xuewei.getWidth()-image_xuewei.getHeight()*300.0F/490.0F)/2.0F)+ (x7)*image_xuewei.getHeight()/490.0F);
                                point7.setY(image_xuewei.getHeight()*(y7)/490.0F);
                            }else if(j == 7) {
                                mode.setX1_08(jsonObject2.getInt("x1"));
                                mode.setY1_08(jsonObject2.getInt("y1"));
                                x8 = mode.getX1_08();
                                y8 = mode.getY1_08();
                                point8.setVisibility(View.VISIBLE);
                                point8.setX(((image_xuewei.getWidth()-image_xuewei.getHeight()*300.0F/490.0F)/2.0F)+ (x8)*image_xuewei.getHeight()/490.0F);
                                point8.setY(image_xuewei.getHeight()*(y8)/490.0F);
                            }

                            // Added for every j, including j of 8 or more, so the list can hold
                            // more rows than there are markers.
                            dats.add(mode);

                        }

                    }
                    // Built once after the loop ends, so no rows appear until the whole response
                    // has parsed.
                    ad = new ListViewAdapter(Fzzl_ShiJieXiangqingActivity.this,dats);
                    listview.setAdapter(ad);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only a message is shown; nothing is retried, and the description and list stay
                // as they were.
                showToast("网络请求失败！");
            }
        });
    }
    /**
     * text_jibing shows name immediately, so name must be read from the intent before this call,
     * as onCreate does.
     */
    private void initView() {
        text_jibing = (TextView) findViewById(R.id.text_jibing);
        text_jibing.setText(name);
        textview = (TextView) findViewById(R.id.textview); //这个textview是专门显示病情描述时的显示控件

        point1 = (TextView) findViewById(R.id.point1);
        point2 = (TextView) findViewById(R.id.point2);
        point3 = (TextView) findViewById(R.id.point3);
        point4 = (TextView) findViewById(R.id.point4);
        point5 = (TextView) findViewById(R.id.point5);
        point6 = (TextView) findViewById(R.id.point6);
        point7 = (TextView) findViewById(R.id.point7);
        point8 = (TextView) findViewById(R.id.point8);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        rabtn_bingqingmiaoshu = (RadioButton) findViewById(R.id.rabtn_bingqingmiaoshu);
        rabtn_xueweijieshao = (RadioButton) findViewById(R.id.rabtn_xueweijieshao);
        image_xuewei = (ImageView) findViewById(R.id.image_xuewei);
        listview = (ListView) findViewById(R.id.listview);
    }



    /**
     * Keeps a reference to the list it is given instead of copying it; count, items and ids all
     * follow list positions.
     */
    public class ListViewAdapter extends BaseAdapter {
        //填充数据的list
        private List<InfoModel> listItems;
        //上下文
        private Context context;
        //创建视图容器并设置上下文
        private LayoutInflater listContainer;
        public ListViewAdapter(Context context, List<InfoModel> listItems) {
            this.context = context;
            listContainer = LayoutInflater.from(context);
            this.listItems = listItems;
        }
        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, so ids change if the list order changes.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            InfoModel mode = listItems.get(position);
            ListItemView listItemView = new ListItemView();
            view = listContainer.inflate(R.layout.item_listview_xuewei, null);

            listItemView.names = (TextView) view.findViewById(R.id.name01);
            listItemView.zhuzhi = (TextView) view.findViewById(R.id.zhuzhi01);

            view.setTag(listItemView); //设置标签
            listItemView.names.setText(mode.getEarname());
            listItemView.zhuzhi.setText(mode.getZhuzhi());

            LogUtils.d("------>>>!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!names.....");

            return view;
        }
        /**
         * Holds the two TextViews of a row and is stored as that row's tag.
         */
        public final class ListItemView {
            public TextView names,zhuzhi;
        }
    }
    /**
     * Serves both kinds of entry: description entries set only desc, while acupoint entries set
     * earname, zhuzhi and the one coordinate pair that matches their position.
     */
    public class InfoModel{

        public String desc;

        public String earname,zhuzhi;
        /**
         * Coordinates are in the 300-by-490 frame that the markers are mapped from; the suffixes
         * _01 to _08 match the marker positions point1 to point8.
         */
        public int x1_01,y1_01,x1_02,y1_02,x1_03,y1_03,x1_04,y1_04,x1_05,y1_05,x1_06,y1_06,x1_07,y1_07,x1_08,y1_08;//穴位介绍~
        public InfoModel() {}

        public String getEarname() {
            return earname;
        }

        public void setEarname(String earname) {
            this.earname = earname;
        }

        public String getZhuzhi() {
            return zhuzhi;
        }

        public void setZhuzhi(String zhuzhi) {
            this.zhuzhi = zhuzhi;
        }


        public int getY1_05() {
            return y1_05;
        }

        public void setY1_05(int y1_05) {
            this.y1_05 = y1_05;
        }

        public int getX1_04() {
            return x1_04;
        }

        public void setX1_04(int x1_04) {
            this.x1_04 = x1_04;
        }

        public int getY1_04() {
            return y1_04;
        }

        public void setY1_04(int y1_04) {
            this.y1_04 = y1_04;
        }

        public int getX1_05() {
            return x1_05;
        }

        public void setX1_05(int x1_05) {
            this.x1_05 = x1_05;
        }

        public int getX1_06() {
            return x1_06;
        }

        public void setX1_06(int x1_06) {
            this.x1_06 = x1_06;
        }

        public int getY1_06() {
            return y1_06;
        }

        public void setY1_06(int y1_06) {
            this.y1_06 = y1_06;
        }

        public int getX1_07() {
            return x1_07;
        }

        public void setX1_07(int x1_07) {
            this.x1_07 = x1_07;
        }

        public int getY1_07() {
            return y1_07;
        }

        public void setY1_07(int y1_07) {
            this.y1_07 = y1_07;
        }

        public int getX1_08() {
            return x1_08;
        }

        public void setX1_08(int x1_08) {
            this.x1_08 = x1_08;
        }

        public int getY1_08() {
            return y1_08;
        }

        public void setY1_08(int y1_08) {
            this.y1_08 = y1_08;
        }

        public int getX1_03() {
            return x1_03;
        }

        public void setX1_03(int x1_03) {
            this.x1_03 = x1_03;
        }

        public int getX1_01() {
            return x1_01;
        }

        public void setX1_01(int x1_01) {
            this.x1_01 = x1_01;
        }

        public int getY1_01() {
            return y1_01;
        }

        public void setY1_01(int y1_01) {
            this.y1_01 = y1_01;
        }

        public int getX1_02() {
            return x1_02;
        }

        public void setX1_02(int x1_02) {
            this.x1_02 = x1_02;
        }

        public int getY1_02() {
            return y1_02;
        }

        public void setY1_02(int y1_02) {
            this.y1_02 = y1_02;
        }

        public int getY1_03() {
            return y1_03;
        }

        public void setY1_03(int y1_03) {
            this.y1_03 = y1_03;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }


    }

}
