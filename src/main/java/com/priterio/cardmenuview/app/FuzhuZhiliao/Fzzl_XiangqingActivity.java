/*
 * Shows a detail screen for one disease_id: a title from the name extra, a picture with up to
 * eight positioned markers, and three tabs that switch between description text, technique text
 * and a list of points. onCreate reads the extras, binds the views, attaches the tab listener and
 * posts a POST request that runs after the first layout. The response callback parses a JSON array
 * into InfoModel objects, places each marker by scaling server coordinates to the picture's size,
 * and hands the point models to ListViewAdapter. The field modes is shared between the callback
 * and the tab listener, so the tabs show whatever model the callback assigned last.
 */
package com.priterio.cardmenuview.app.FuzhuZhiliao;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Fzzl_XiangqingActivity extends BaseActivity {
    /**
     * textview shows the desc or shoufa text of the first two tabs; the third tab hides it and
     * shows listview instead.
     */
    TextView text_jibing,textview;
    /**
     * Eight marker views, one for each of the first eight ear_acupoint entries by array position;
     * code here only ever makes them visible, moves them and may swap their background.
     */
    TextView point1,point2,point3,point4,point5,point6,point7,point8;
    RadioGroup radiogroup;
    RadioButton rabtn_bingqingmiaoshu,rabtn_anyashoufa,rabtn_xueweijieshao;
    /**
     * Set by the tab listener to 0, 1 or 2 to match the selected tab.
     */
    int index = 0;
    String name;
    int disease_id;
    ImageView image_xuewei;
    ListView listview;
    ListViewAdapter ad;
    /**
     * dat collects the disease-level models and dats the point models; both are rebuilt on each
     * successful response.
     */
    ArrayList<InfoModel> dat;
    ArrayList<InfoModel> dats;
    /**
     * modes starts as an empty model so the tab listener can read it before the response arrives;
     * the callback then replaces it once per array object, leaving the last one.
     */
    InfoModel modes;
    /**
     * mode is the point model being filled inside the callback's inner loop; it is reassigned for
     * each entry.
     */
    InfoModel mode;
    /**
     * The activity itself, passed to the analytics calls in onResume and onPause.
     */
    Context context = this;
    int x1,x2,x3,x4,x5,x6,x7,x8;
    int y1,y2,y3,y4,y5,y6,y7,y8;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Created before the listener is attached, so the check at the end of onCreate reads a
        // non-null model instead of throwing.
        modes = new InfoModel();
        mode = new InfoModel();
        // Both extras are required in practice: a missing extras bundle or a missing name throws
        // here, while a missing disease_id reads as 0.
        name = getIntent().getExtras().get("name").toString();
        disease_id = getIntent().getExtras().getInt("disease_id");
        // The layout must be set before initView looks up the views.
        setContentView(R.layout.activity_fzzl_xiangqing);
        initView();

        // The request goes out after the first layout, so the callback places the markers on the
        // laid-out picture; the listener and the default tab are set up before it.
        image_xuewei.post(new Runnable() {
            @Override
            public void run() {
                httplogin();
            }
        });
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case reads modes at click time, so after the response it shows the last
                // parsed object's text and before it the empty initial model's value.
                switch (checkedId) {
                    case R.id.rabtn_bingqingmiaoshu:

                        index = 0;
                        String shuoming = modes.getDesc();
                        textview.setText(shuoming);

                        textview.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);

                        break;
                    case R.id.rabtn_anyashoufa:
                        // Same as the first tab, but with the shoufa text.
                        index = 1;
                        String shufa = modes.getShoufa();
                        textview.setText(shufa);

                        textview.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);

                        break;
                    case R.id.rabtn_xueweijieshao:
                        // Only swaps visibility; the list's rows come from the adapter set in the
                        // response callback.
                        index = 2;

                        textview.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);

                        break;
                }
            }
        });
        // Checking after the listener is attached makes the listener run once, so the first tab's
        // visibility and text are set at start.
        radiogroup.check(R.id.rabtn_bingqingmiaoshu);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The base class checks run on every resume, before the page statistics call.
        isLogin();
        getSetting();
        //友盟页面统计
        UMGameAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟页面统计
        UMGameAgent.onPause(context);
    }
    /**
     * Sends disease_id as a query parameter on a POST to the AdjuvantTherapy endpoint with
     * requestType=3; the callback expects the body to be a JSON array of objects.
     */
    private void httplogin(){

        HttpUtils httpUtils = new HttpUtils();
        RequestParams param = new RequestParams();
        String url = Final.httpUrl + "AdjuvantTherapy.do?requestType=3";
        param.addQueryStringParameter("disease_id", disease_id + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body is parsed as a JSONArray; a top-level object or other text throws
                // JSONException, which is caught at the end.
                String Body = responseInfo.result.toString();
                LogUtils.d("666666666666666666666666666返回数据：" + Body + "");
                try {
                    JSONArray array = new JSONArray(Body);
                    dat = new ArrayList<InfoModel>();
                    dats = new ArrayList<InfoModel>();
                    // Each object yields one disease-level model; since modes and textview are
                    // overwritten on each pass, only the last object's text survives.
                    for (int j = 0; j < array.length(); j++) {
                        modes = new InfoModel();
                        JSONObject obj = array.getJSONObject(j);
                        modes.setDesc(obj.getString("desc"));
                        modes.setShoufa(obj.getString("shoufa"));
                        String shuoming = modes.getDesc();
                        // Sets textview whatever tab is selected, so the desc text can replace the
                        // shoufa text shown by the second tab.
                        textview.setText(shuoming);
                        dat.add(modes);

                        // ear_acupoint must be present; if it is missing, getJSONArray throws and
                        // the parse stops at this object.
                        JSONArray array1 = obj.getJSONArray("ear_acupoint");
                        // dats is recreated for each object, so the adapter ends up holding only
                        // the last object's entries.
                        dats = new ArrayList<InfoModel>();
                        for (int i = 0; i < array1.length(); i++) {
                            mode = new InfoModel();
                            JSONObject obj1 = array1.getJSONObject(i);
                            // earName, zhuzhi and qushi are required strings; getString throws on
                            // a missing key.
                            mode.setEarname(obj1.getString("earName"));
                            mode.setZhuzhi(obj1.getString("zhuzhi"));
                            mode.setQushi(obj1.getString("qushi"));

                            String str = mode.getEarname();

                            // The entry's position in the array, not a field of it, picks the
                            // marker: i from 0 to 7 maps to point1 to point8, and entries past the
                            // eighth are listed but get no marker.
                            if (i == 0) {

                                // Only the slot matching i is filled, so each point model carries
                                // one set of coordinates and its other slots stay 0.
                                mode.setX1_01(obj1.getInt("x1"));
                                mode.setY1_01(obj1.getInt("y1"));
                                mode.setChaoxiang01(obj1.getInt("chaoxiang"));

                                x1 = mode.getX1_01();
                                y1 = mode.getY1_01();
                                // chaoxiang 1 swaps the marker background to the purple triangle;
                                // any other value keeps the background from the layout.
                                if (mode.getChaoxiang01() == 1){
                                    point1.setBackgroundResource(R.drawable.point_triangle_purple);
                                }


                                point1.setVisibility(View.VISIBLE);

                                // Centres a strip 300/490 of the image height wide inside the
                                // image width, then scales x1 by height/490. Example: width 800,
                                // height 490 gives left offset (800-300)/2 = 250, so x1 = 100
                                // lands at 350 and y1 = 100 at 100. image_xuewei is laid out by
                                // now, as the request is sent after the first layout.
                                point1.setX((image_xuewei.getWidth()-(float)image_xuewei.getHeight() * 300f / 490f)/ (float)2
                                        + x1 * (float)image_xuewei.getHeight() / 490f);
                                // y is scaled by the same height/490 factor with no offset, so y1
                                // = 245 on a 980-high picture lands at 245 * 980 / 490 = 490.
                                point1.setY(y1 * (float)image_xuewei.getHeight() / 490f);

                            } else if (i==1) {
                                // Same mapping as the first entry, into slot 02 and onto point2.
                                mode.setX1_02(obj1.getInt("x1"));
                                mode.setY1_02(obj1.getInt("y1"));
                                mode.setChaoxiang02(obj1.getInt("chaoxiang"));

                                x2 = mode.getX1_02();
                                y2 = mode.getY1_02();
                                if (mode.getChaoxiang02() == 1){
                                    point2.setBackgroundResource(R.drawable.point_triangle_purple);
                                }
                                point2.setVisibility(View.VISIBLE);

                                point2.setX((image_xuewei.getWidth()-(float)image_xuewei.getHeight() * 300f / 490f)/ (float)2
                                        + x2 * (float)image_xuewei.getHeight() / 490f);
                                point2.setY(y2 * (float)image_xuewei.getHeight() / 490f);
                            } else if (i==2) {
                                // Slot 03 and point3, with the same offset and scale.
                                mode.setX1_03(obj1.getInt("x1"));
                                mode.setY1_03(obj1.getInt("y1"));
                                mode.setChaoxiang03(obj1.getInt("chaoxiang"));

                                x3 = mode.getX1_03();
                                y3 = mode.getY1_03();
                                if (mode.getChaoxiang03() == 1){
                                    point3.setBackgroundResource(R.drawable.point_triangle_purple);
                                }
                                point3.setVisibility(View.VISIBLE);

                                point3.setX((image_xuewei.getWidth()-(float)image_xuewei.getHeight() * 300f / 490f)/ (float)2
                                        + x3 * (float)image_xuewei.getHeight() / 490f);
                                point3.setY(y3 * (float)image_xuewei.getHeight() / 490f);
                            } else if (i==3) {
                                mode.setX1_04(obj1.getInt("x1"));
                                mode.setY1_04(obj1.getInt("y1"));
                                mode.setChaoxiang04(obj1.getInt("chaoxiang"));

                                x4 = mode.getX1_04();
                                y4 = mode.getY1_04();
                                if (mode.getChaoxiang04() == 1){
                                    point4.setBackgroundResource(R.drawable.point_triangle_purple);
                                }
                                point4.setVisibility(View.VISIBLE);

                                point4.setX((image_xuewei.getWidth()-(float)image_xuewei.getHeight() * 300f / 490f)/ (float)2
                                        + x4 * (float)image_xuewei.getHeight() / 490f);
                                point4.setY(y4 * (float)image_xuewei.getHeight() / 490f);
                            } else if (i==4) {
                                mode.setX1_05(obj1.getInt("x1"));
                                mode.setY1_05(obj1.getInt("y1"));
                                mode.setChaoxiang05(obj1.getInt("chaoxiang"));

                                x5 = mode.getX1_05();
                                y5 = mode.getY1_05();
                                if (mode.getChaoxiang05() == 1){
                                    point5.setBackgroundResource(R.drawable.point_triangle_purple);
                                }
                                point5.setVisibility(View.VISIBLE);

                                point5.setX((image_xuewei.getWidth()-(float)image_xuewei.getHeight() * 300f / 490f)/ (float)2
                                        + x5 * (float)image_xuewei.getHeight() / 490f);
                                point5.setY(y5 * (float)image_xuewei.getHeight() / 490f);
                            }else if (i==5) {
                                // Slot 06 and point6, with the same offset and scale.
                                mode.setX1_06(obj1.getInt("x1"));
                                mode.setY1_06(obj1.getInt("y1"));
                                mode.setChaoxiang06(obj1.getInt("chaoxiang"));

                                x6 = mode.getX1_06();
                                y6 = mode.getY1_06();
                                if (mode.getChaoxiang06() == 1){
                                    point6.setBackgroundResource(R.drawable.point_triangle_purple);
                                }
                                point6.setVisibility(View.VISIBLE);

                                point6.setX((image_xuewei.getWidth()-(float)image_xuewei.getHeight() * 300f / 490f)/ (float)2
                                        + x6 * (float)image_xuewei.getHeight() / 490f);
                                point6.setY(y6 * (float)image_xuewei.getHeight() / 490f);
                            }
                            else if (i==6) {
                                mode.setX1_07(obj1.getInt("x1"));
                                mode.setY1_07(obj1.getInt("y1"));
                                mode.setChaoxiang07(obj1.getInt("chaoxiang"));

                                x7 = mode.getX1_07();
                                y7 = mode.getY1_07();
                                if (mode.getChaoxiang07() == 1){
                                    point7.setBackgroundResource(R.drawable.point_triangle_purple);
                                }
                                point7.setVisibility(View.VISIBLE);

                                point7.setX((image_xuewei.getWidth()-(float)image_xuewei.getHeight() * 300f / 490f)/ (float)2
                                        + x7 * (float)image_xuewei.getHeight() / 490f);
                                point7.setY(y7 * (float)image_xuewei.getHeight() / 490f);
                            }
                            else if (i==7) {
                                // Index 7 is the last position that gets a marker, into slot 08
                                // and onto point8.
                                mode.setX1_08(obj1.getInt("x1"));
                                mode.setY1_08(obj1.getInt("y1"));
                                mode.setChaoxiang08(obj1.getInt("chaoxiang"));

                                x8 = mode.getX1_08();
                                y8 = mode.getY1_08();
                                if (mode.getChaoxiang08() == 1){
                                    point8.setBackgroundResource(R.drawable.point_triangle_purple);
                                }
                                point8.setVisibility(View.VISIBLE);

                                point8.setX((image_xuewei.getWidth()-(float)image_xuewei.getHeight() * 300f / 490f)/ (float)2
                                        + x8 * (float)image_xuewei.getHeight() / 490f);
                                point8.setY(y8 * (float)image_xuewei.getHeight() / 490f);
                            }

                            // Every entry is added to the list, including those past the eighth
                            // that have no marker.
                            dats.add(mode);
                        }
                    }
                    // With an empty array the list stays empty; this also runs before the first
                    // tab shows anything.
                    ad = new ListViewAdapter(Fzzl_XiangqingActivity.this, dats);
                    listview.setAdapter(ad);
                } catch (JSONException e) {
                    // A parse error leaves any markers already placed in this call visible, and
                    // because it is thrown before the adapter line, listview gets no adapter from
                    // this response.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure no markers are shown and listview has no adapter; textview keeps what
                // the tab listener set from the initial model.
                showToast("网络请求失败！");
            }
        });

    }
    /**
     * Must run after setContentView and before the tab listener and the posted request, which both
     * use these fields.
     */
    private void initView() {
        text_jibing = (TextView) findViewById(R.id.text_jibing);
        // name is read from the intent in onCreate before initView is called, so the title is
        // filled at once.
        text_jibing.setText(name);
        textview = (TextView)findViewById(R.id.textview);
        point1 = (TextView)findViewById(R.id.point1);
        point2 = (TextView)findViewById(R.id.point2);
        point3 = (TextView)findViewById(R.id.point3);
        point4 = (TextView)findViewById(R.id.point4);
        point5 = (TextView)findViewById(R.id.point5);
        point6 = (TextView)findViewById(R.id.point6);
        point7 = (TextView)findViewById(R.id.point7);
        point8 = (TextView)findViewById(R.id.point8);

        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        rabtn_bingqingmiaoshu = (RadioButton) findViewById(R.id.rabtn_bingqingmiaoshu);
        rabtn_anyashoufa = (RadioButton) findViewById(R.id.rabtn_bingqingmiaoshu);
        rabtn_xueweijieshao = (RadioButton) findViewById(R.id.rabtn_xueweijieshao);
        image_xuewei = (ImageView) findViewById(R.id.image_xuewei);
        listview = (ListView) findViewById(R.id.listview);
    }
    /**
     * Adapter for the point list. It keeps a reference to the list it is given rather than a copy,
     * and each row shows one point model's earname, zhuzhi and qushi.
     */
    public class ListViewAdapter extends BaseAdapter {
        private Context context;  //上下文环境载体
        private LayoutInflater listContainer;  //视图容器
        private List<InfoModel> listItems;  //存放显示信息的集合

        public ListViewAdapter(Context context, List<InfoModel> listItems) {
            this.context = context;
            listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文
            this.listItems = listItems;
        }

        @Override
        public int getCount() {
            // The count comes straight from the list httplogin passes, which is created before the
            // parse loop and so is non-null even for an empty array.
            return listItems.size();   //返回集合的大小
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);   //获取数据集合中的每一项
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ListView asks only for positions below getCount, so this lookup stays in range.
            InfoModel mode = listItems.get(position);

            ListItemView listItemView = new ListItemView();  //创建元素对象
            //获取item_listview_xuewei布局文件的视图
            convertView = listContainer.inflate(R.layout.item_listview_xuewei, null);

            //获取布局中的name控件
            listItemView.names = (TextView) convertView.findViewById(R.id.name01);
            //获取布局中的zhuzhi控件
            listItemView.zhuzhi = (TextView) convertView.findViewById(R.id.zhuzhi01);
            //获取布局中的qushi控件
            listItemView.qushi = (TextView) convertView.findViewById(R.id.qushi01);
            //获取布局中的linear_qushi控件
            listItemView.linear_qushi = (LinearLayout) convertView.findViewById(R.id.linear_qushi);

            // Stores the holder on the row as its tag.
            convertView.setTag(listItemView);


            // qushi comes from getString in httplogin, so it is non-null there; an empty string
            // hides the qushi block and any other value shows it.
            String qushi = mode.getQushi();

            if (!qushi.equals("")) {
                listItemView.linear_qushi.setVisibility(View.VISIBLE);
            }else if (qushi.equals("")) {
                listItemView.linear_qushi.setVisibility(View.GONE);
            }

            listItemView.names.setText(mode.getEarname()); //设置name
            listItemView.zhuzhi.setText(mode.getZhuzhi());  //设置zhuzhi
            listItemView.qushi.setText(mode.getQushi());    //设置qushi

            LogUtils.d("------>>>!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!names.....");


            return convertView;
        }

        //元素控件
        public final class ListItemView {
            /**
             * Holder for the four views of one row, filled in getView.
             */
            public TextView names;
            public TextView zhuzhi;
            public TextView qushi;
            public LinearLayout linear_qushi;
        }
    }
    /**
     * One class serves two roles: disease-level models use desc and shoufa, while point models use
     * earname, zhuzhi, qushi and one coordinate slot. As an inner class, each instance is created
     * through the activity instance.
     */
    public class InfoModel {


        /**
         * desc feeds the first tab and shoufa the second.
         */
        public String desc;
        public String shoufa;

        /**
         * Per-point texts shown in a list row; qushi also decides whether its block is visible.
         */
        public String earname;
        public String zhuzhi;
        public String qushi;

        /**
         * Slot NN holds x, y and chaoxiang for the entry at array index NN-1, in the reference
         * space that the placement formula scales by the picture height over 490.
         */
        public int x1_01,y1_01,chaoxiang01;
        public int x1_02,y1_02,chaoxiang02;
        public int x1_03,y1_03,chaoxiang03;

        public int x1_04,y1_04,chaoxiang04;
        public int x1_05,y1_05,chaoxiang05;
        public int x1_06,y1_06,chaoxiang06;
        public int x1_07,y1_07,chaoxiang07;
        public int x1_08,y1_08,chaoxiang08;

        /**
         * The accessors below are plain field reads and writes in no fixed order; httplogin sets
         * each slot and reads it back at once.
         */
        public int getChaoxiang06() {
            return chaoxiang06;
        }

        public void setChaoxiang06(int chaoxiang06) {
            this.chaoxiang06 = chaoxiang06;
        }

        public int getChaoxiang01() {
            return chaoxiang01;
        }

        public void setChaoxiang01(int chaoxiang01) {
            this.chaoxiang01 = chaoxiang01;
        }

        public int getChaoxiang02() {
            return chaoxiang02;
        }

        public void setChaoxiang02(int chaoxiang02) {
            this.chaoxiang02 = chaoxiang02;
        }

        public int getChaoxiang04() {
            return chaoxiang04;
        }

        public void setChaoxiang04(int chaoxiang04) {
            this.chaoxiang04 = chaoxiang04;
        }

        public int getChaoxiang03() {
            return chaoxiang03;
        }

        public void setChaoxiang03(int chaoxiang03) {
            this.chaoxiang03 = chaoxiang03;
        }

        public int getChaoxiang05() {
            return chaoxiang05;
        }

        public void setChaoxiang05(int chaoxiang05) {
            this.chaoxiang05 = chaoxiang05;
        }

        public int getChaoxiang07() {
            return chaoxiang07;
        }

        public void setChaoxiang07(int chaoxiang07) {
            this.chaoxiang07 = chaoxiang07;
        }

        public int getChaoxiang08() {
            return chaoxiang08;
        }

        public void setChaoxiang08(int chaoxiang08) {
            this.chaoxiang08 = chaoxiang08;
        }

        /**
         * Read by getView for the row title.
         */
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

        /**
         * Read by getView both to fill the text and to choose the block's visibility.
         */
        public String getQushi() {
            return qushi;
        }

        public void setQushi(String qushi) {
            this.qushi = qushi;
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

        /**
         * Slot 01 accessors, used only for the entry at index 0.
         */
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

        /**
         * Read by the first tab and by the response callback when it fills textview.
         */
        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * Read by the second tab only.
         */
        public String getShoufa() {
            return shoufa;
        }

        public void setShoufa(String shoufa) {
            this.shoufa = shoufa;
        }
    }


}
