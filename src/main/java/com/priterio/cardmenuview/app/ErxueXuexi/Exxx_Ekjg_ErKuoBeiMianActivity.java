/*
 * Shows the back-of-ear regions listed in an embedded JSON string. Tapping a region highlights it,
 * swaps in a matching picture and shows its description. onCreate binds the views through
 * initView, then parses questionsJson into InfoModel items and hands them to ListViewAdapter. The
 * click listener stores the tapped position in the adapter, whose getView enlarges that row and
 * writes its answer into text01. onResume and onPause pair UMGameAgent calls so play time is
 * tracked per visible session.
 */
package com.priterio.cardmenuview.app.ErxueXuexi;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Exxx_Ekjg_ErKuoBeiMianActivity extends BaseActivity {

    ListView listview_erkuojiegou;
    ImageView img_erlun;
    TextView text01;

    ListViewAdapter adapter;
    ArrayList<InfoModel> infoList;
    /**
     * Holds the activity itself, captured when the instance is built; it is passed to the
     * UMGameAgent calls in onResume and onPause.
     */
    Context context = this;
    /**
     * Only used as the loop counter while parsing in onCreate; after parsing it equals the number
     * of entries.
     */
    int index;
    /**
     * Reused for each parsed entry, so after the loop it refers to the last item added to
     * infoList.
     */
    InfoModel infoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exxx_ekjg_erkuobeimian);
        initView();

        // questionsJson is an instance field initialized during construction, so it already holds
        // the full string when onCreate parses it here.
        try {
            // 将字符串转换为JSONObject对象
            JSONObject jsonObject = new JSONObject(questionsJson);

            // 创建一个空的ArrayList来存放从解析后的json中提取的数据
            infoList = new ArrayList<>();

            // 获取JSONObject中的questions数组
            JSONArray questionsArray = jsonObject.getJSONArray("questions");

            // 循环遍历questions数组中的每个元素
            for (index = 0; index < questionsArray.length(); index++) {
                // 创建一个新的InfoModel对象来填充数据
                infoModel = new InfoModel();

                // 获取数组中的当前JSONObject
                JSONObject questionObject = questionsArray.getJSONObject(index);

                // 从JSONObject中提取数据并设置到InfoModel对象中
                infoModel.setText(questionObject.getString("text"));
                // getString throws JSONException when a key is absent. That aborts the loop and
                // skips the setAdapter call, so the catch below only prints the trace and the list
                // shows no rows.
                infoModel.setAnswer_1(questionObject.getString("answer"));

                // 将新的InfoModel对象添加到infoList中
                infoList.add(infoModel);
            }

            // 创建一个新的ListViewAdapter对象，并传递上下文和infoList列表
            adapter = new ListViewAdapter(this, infoList);

            // 将adapter设置为listview_erkuojiegou的适配器
            listview_erkuojiegou.setAdapter(adapter);

        } catch (JSONException e) {
            // 处理JSON解析异常
            e.printStackTrace();
        }

        // Registered outside the try block, so it is attached whether or not parsing succeeded.
        listview_erkuojiegou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

                // The redraw requested here runs after this handler returns, so getView reads the
                // position stored on the next line.
                adapter.notifyDataSetChanged();
                adapter.setSelectedposition(position);
                // Positions follow the order of the JSON entries. For example, tapping the third
                // row (position 2) loads erbei_03_duierlungou. A position above 12 leaves the
                // current image unchanged.
                if (position == 0) {
                    img_erlun.setImageResource(R.drawable.erbei_01_erlunbeimian);
                } else if (position == 1) {
                    img_erlun.setImageResource(R.drawable.erbei_02_erchuibeimian);
                } else if (position == 2) {
                    img_erlun.setImageResource(R.drawable.erbei_03_duierlungou);
                } else if (position == 3) {
                    img_erlun.setImageResource(R.drawable.erbei_04_duierlunshangjiaogou);
                } else if (position == 4) {
                    img_erlun.setImageResource(R.drawable.erbei_05_duierlunxiajiaogou);
                } else if (position == 5) {
                    img_erlun.setImageResource(R.drawable.erbei_06_erlunjiaogou);
                } else if (position == 6) {
                    img_erlun.setImageResource(R.drawable.erbei_07_duierpinggou);
                } else if (position == 7) {
                    img_erlun.setImageResource(R.drawable.erbei_08_erzhoulongqi);
                } else if (position == 8) {
                    img_erlun.setImageResource(R.drawable.erbei_09_sanjiaowolongqi);
                } else if (position == 9) {
                    img_erlun.setImageResource(R.drawable.erbei_10_erjiatinglongqi);
                } else if (position == 10) {
                    img_erlun.setImageResource(R.drawable.erbei_11_erjiaqianglongqi);
                } else if (position == 11) {
                    img_erlun.setImageResource(R.drawable.erbei_12_shangergen);
                } else if (position == 12) {
                    img_erlun.setImageResource(R.drawable.erbei_13_xiaergen);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so login state and settings are rechecked each
        // time the screen becomes visible.
        isLogin();// 是否登录

        getSetting();// 获取设置

        /*********************友盟统计**********************/
        // 游戏时长统计
        UMGameAgent.onResume(context);
        /*********************友盟统计**********************/
    }

    @Override
    public void onPause() {
        super.onPause();

        /*********************友盟统计**********************/
        // 游戏时长统计
        UMGameAgent.onPause(context);
        /*********************友盟统计**********************/
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Must run before the adapter and listener are set up in onCreate, since both use these
        // fields.
        listview_erkuojiegou = (ListView) findViewById(R.id.listview_erkuojiegou);//耳廓结构
        img_erlun = (ImageView) findViewById(R.id.img_erlun);//耳轮背面
        // text01 is filled by the adapter with the selected item's answer, not by this activity
        // directly.
        text01 = (TextView) findViewById(R.id.text01);//简介
    }


    //自定义适配器的设计，适配器是BaseAdapter的子类
    //1.继承BaseAdapter
    public class ListViewAdapter extends BaseAdapter {
        /**
         * Shares the same list object passed in from onCreate; the adapter reads it but never
         * changes it.
         */
        private List<InfoModel> listItems;//这个就是用来存储数据源。这里的InfoModel是自己设计的一个简单的数据Model用来存放数据
        private LayoutInflater listContainer;//这个就是获取XML界面的。
        private Context context;//这个context是实例化适配器时传进来的

        /**
         * Reports the row most recently chosen by the click listener.
         */
        public int getSelectedposition() {
            return selectedposition;
        }

        public void setSelectedposition(int selectedposition) {
            this.selectedposition = selectedposition;
        }

        /**
         * Defaults to 0, so before any tap the first row is drawn highlighted and its answer
         * already appears in text01.
         */
        int selectedposition;

        //自适应器的构造方法：
        public ListViewAdapter(Context context, List<InfoModel> listItems) {
            this.context = context;
            // The inflater comes from the context given here, which is the activity in onCreate.
            listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文
            this.listItems = listItems;
        }

        //重写BaseAdapter需要的方法
        @Override
        public int getCount() {
            // Row count equals the number of parsed entries; a failed parse means no adapter and
            // so no rows.
            return listItems.size();//这个就是告诉Android这个list里面多少个item
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);//这个确定每个item
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as its id, since items have no other key.
            return position;
        }

        //单独定义一个类，用来存放获取到的TextView
        public final class ListItemView {
            /**
             * Holds the row's label view; one is created per getView call and stored as the row's
             * tag.
             */
            public TextView xuewei;
        }

        //加载item_listview_center1的界面并设置每个item的内容
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InfoModel info = listItems.get(position); //1.数据源
            ListItemView listItemView = new ListItemView();
            // Each call inflates a fresh row from item_listview_center1 without attaching it to a
            // parent.
            convertView = listContainer.inflate(R.layout.item_listview_center1, null);   //2.寻找XML文件
            listItemView.xuewei = (TextView) convertView.findViewById(R.id.jieshao);//3.寻找TextView的ID
            convertView.setTag(listItemView);
            //4.设置TextView的内容
            listItemView.xuewei.setText(info.getText());


            //5.改变初始颜色
            InfoModel infotext = listItems.get(position);// 1.数据源
            // 选中项改变文字大小和颜色，并显示对应的简介
            if (position == selectedposition) {
                // 5.1 选中时的代码
                listItemView.xuewei.setTextSize(20);
                // The selected row gets size 20 in the exxx_blue color, set against the 15
                // lightgray used for other rows.
                listItemView.xuewei.setTextColor(getResources().getColor(R.color.exxx_blue));
                text01.setText(infotext.getAnswer_1());
                // Lets answers longer than text01's height scroll inside the view rather than be
                // cut off.
                text01.setMovementMethod(ScrollingMovementMethod.getInstance());
            } else { // 5.2 未选中时的代码
                // Every unselected row is given its size and color explicitly, so the previous
                // selection loses its highlight on the next redraw.
                listItemView.xuewei.setTextSize(15);
                listItemView.xuewei.setTextColor(getResources().getColor(R.color.lightgray));
            }
            return convertView;
        }
    }


    //构造一个自定义的类，用于存放各种信息的数据，这里面包含问题（text）和答案（answer_1）
    public class InfoModel {
        /**
         * text is the short region name shown in the list row; answer_1 is the longer description
         * shown in text01.
         */
        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String text;

        public String getAnswer_1() {
            return answer_1;
        }

        public void setAnswer_1(String answer_1) {
            this.answer_1 = answer_1;
        }

        /**
         * Filled from the JSON "answer" key.
         */
        public String answer_1;
    }


    //这里放的是JSON.
    String questionsJson = "{\n" +
            "            \"questions\": [\n" +
            "                {\n" +
            "                    \"text\": \"耳轮背面\",\n" +
            "                    \"answer\": \"耳轮背面：耳轮背部的平坦部分。\"   \n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"耳垂背面\",\n" +
            "                    \"answer\": \"耳垂背面：耳垂背部的平坦部分。\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"对耳轮沟\",\n" +
            "                    \"answer\": \"对耳轮沟：对耳轮体在耳背呈现的凹沟。\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"对耳轮上脚沟\",\n" +
            "                    \"answer\": \"对耳轮上脚沟：对耳轮上脚在耳背呈现的凹陷。\" \n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"对耳轮下脚沟\",\n" +
            "                    \"answer\": \"对耳轮下脚沟：对耳轮下脚在耳背呈现的凹陷。\"  \n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"耳轮脚沟\",\n" +
            "                    \"answer\": \"耳轮脚沟：耳轮脚在耳背呈现的凹沟。\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"对耳屏沟\",\n" +
            "                    \"answer\": \"对耳屏沟：对耳屏在耳背呈现的凹沟。\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"耳舟隆起\",\n" +
            "                    \"answer\": \"耳舟隆起：耳舟在耳背呈现的隆起。\" \n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"三角窝隆起\",\n" +
            "                    \"answer\": \"三角窝隆起：三角窝在耳背呈现的隆起。\" \n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"耳甲艇隆起\",\n" +
            "                    \"answer\": \"耳甲艇隆起：耳甲艇在耳背呈现的隆起。\" \n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"耳甲腔隆起\",\n" +
            "                    \"answer\": \"耳甲腔隆起：耳甲腔在耳背呈现的隆起。\" \n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"上耳根\",\n" +
            "                    \"answer\": \"上耳根：耳廓与头部相连的最上部。\" \n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"下耳根\",\n" +
            "                    \"answer\": \"下耳根：耳廓与头面部相连的最下部。\" \n" +
            "                }    \n" +
            "           ]\n" +
            "      }";


}
