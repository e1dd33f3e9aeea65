/*
 * Shows a list of nine entries parsed from an embedded JSON string; tapping a row highlights it,
 * swaps the picture in img_erlun and fills text01 with that entry's location and introduce
 * strings. onCreate inflates the layout, binds the three views through initView, parses res into
 * InfoModel objects and hands them to the inner ListViewAdapter. The click listener and the
 * adapter share selectedposition: the listener stores the tapped index, and getView styles the
 * matching row and writes its details into text01 while drawing it. onResume and onPause pair the
 * base activity's login and settings checks with Umeng game analytics session calls.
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

public class Exxx_Exdw_ErKuoBeiMianActivity extends BaseActivity {
    ListView listview_erkuojiegou;
    ImageView img_erlun;
    Context context = this;
    TextView text01;
    /**
     * JSON source for the list: an object whose "questions" array holds nine objects, each with
     * "text", "location" and "introduce" string keys; array order becomes list position, which the
     * click listener maps to images by index.
     */
    String res = " {\n" +
            "            \"questions\": [\n" +
            "                {\n" +
            "                    \"text\": \"耳背心\",\n" +
            " \t\t    \"location\": \"定位：耳背上部\",\n" +
            "                    \"introduce\": \"主治：心悸、失眠、多梦\"   \n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"耳背肝\",\n" +
            " \t\t    \"location\": \"定位：在耳背脾的耳轮侧\",\n" +
            "                    \"introduce\": \"主治：胆囊炎、胆石症、肋痛\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"耳背脾\",\n" +
            " \t\t    \"location\": \"定位：耳轮脚消失处的耳背部\",\n" +
            "                    \"introduce\": \"主治：胃痛、消化不良、食欲不振\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"耳背肺\",\n" +
            " \t\t    \"location\": \"定位：在耳背脾的耳根侧\",\n" +
            "                    \"introduce\": \"主治：咳喘、皮肤瘙痒症\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"耳背肾\" ,\n" +
            " \t\t    \"location\": \"定位：耳背下部\",\n" +
            "                    \"introduce\": \"主治：头痛、头晕、神经衰弱\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"上耳根\",\n" +
            " \t\t    \"location\": \"定位：耳根最上处\",\n" +
            "                    \"introduce\": \"主治：鼻衄\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"下耳根\",\n" +
            " \t\t    \"location\": \"定位：耳根最下处\",\n" +
            "                    \"introduce\": \"主治：低血压\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"耳背沟\",\n" +
            " \t\t    \"location\": \"定位：在对耳轮沟和对耳轮上、下脚沟处\",\n" +
            "                    \"introduce\": \"主治：高血压，皮肤瘙痒症\"\n" +
            "                },\n" +
            "                {\n" +
            "                    \"text\": \"耳迷根\",\n" +
            " \t\t    \"location\": \"定位：在耳轮脚后沟的耳根处\",\n" +
            "                    \"introduce\": \"主治：胆囊炎，胆石症，胆道蛔虫症，鼻塞，心动过速，腹痛，腹泻\"\n" +
            "                }\n" +
            "                   \n" +
            "           ]\n" +
            "      }";
    /**
     * Parsed entries in array order; the adapter holds this same list, not a copy.
     */
    ArrayList<InfoModel> dat;
    ListViewAdapter ad;
    /**
     * Reassigned to a fresh InfoModel on every loop pass, so after parsing it only refers to the
     * last entry.
     */
    InfoModel mode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exxx_exdw_erkuobeimian);
        initView();
        try {
            // Any malformed JSON or missing key throws JSONException, which skips the rest of this
            // block, so no adapter is set and the list stays empty.
            JSONObject json =new JSONObject(res);
            dat = new ArrayList<InfoModel>();
            JSONArray array = json.getJSONArray("questions"); // 取得JSONAarray
            for (int i = 0; i < array.length(); i++) {
                 mode = new InfoModel();
                 JSONObject obj = array.getJSONObject(i);        
                // getString throws if a key is absent, so every entry must carry all three keys.
                mode.setText(obj.getString("text"));//获取text对应的值  
                mode.setLocation(obj.getString("location"));
                mode.setIntroduce(obj.getString("introduce"));
                dat.add(mode);
            }
            // The activity is passed as the context the adapter uses to build its LayoutInflater.
            ad = new ListViewAdapter(this, dat);
            listview_erkuojiegou.setAdapter(ad);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs in onCreate after the adapter is set, and reads ad when a row is tapped.
        listview_erkuojiegou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 遍历监听item
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 更新listview
                ad.notifyDataSetChanged();
                // Stores the tapped index so the next getView pass draws that row as selected and
                // copies its details into text01.
                ad.setSelectedposition(position);
                // Positions 0 to 8 match the nine JSON entries in order; a tap on any other index
                // leaves the current image unchanged, so adding entries needs a new branch here.
                if (position == 0) {
                    img_erlun.setImageResource(R.drawable.erbeifenqu_01_erbeixin);
                } else if (position == 1) {
                    img_erlun.setImageResource(R.drawable.erbeifenqu_02_erbeigan);
                } else if (position == 2) {
                    img_erlun.setImageResource(R.drawable.erbeifenqu_03_erbeipi);
                } else if (position == 3) {
                    img_erlun.setImageResource(R.drawable.erbeifenqu_04_erbeifei);
                } else if (position == 4) {
                    img_erlun.setImageResource(R.drawable.erbeifenqu_05_erbeishen);
                } else if (position == 5) {
                    img_erlun.setImageResource(R.drawable.erbeifenqu_06_shangergen);
                } else if (position == 6) {
                    img_erlun.setImageResource(R.drawable.erbeifenqu_07_xiaergen);
                } else if (position == 7) {
                    img_erlun.setImageResource(R.drawable.erbeifenqu_08_erbeigou);
                } else if (position == 8) {
                    img_erlun.setImageResource(R.drawable.erbeifenqu_09_ermigen);
                }

            }
        });
    }

    /**
     * Runs on every return to the foreground, not only the first start, so the login and settings
     * checks repeat each time; the analytics session opens after them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isLogin();
        getSetting();
        UMGameAgent.onResume(context);
    }

    /**
     * Closes the analytics session opened in onResume; the two calls must stay paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(context);
    }

    // listview_adapter
    public class ListViewAdapter extends BaseAdapter {
        private Context context; // 运行上下文
        private List<InfoModel> listItems; // 信息集合
        private LayoutInflater listContainer; // 视图容器
        /**
         * Defaults to 0, so the first row is drawn highlighted and fills text01 before any tap.
         */
        int selectedposition; // 选中的位置

        // 返回选中的位置
        public int getSelectedposition() {
            return selectedposition;
        }

        // 设置选中的位置
        public void setSelectedposition(int selectedposition) {
            this.selectedposition = selectedposition;
        }

        // ListItemView类
        public final class ListItemView { // 自定义控件集合
            public TextView xuewei;
        }

        /**
         * Keeps a reference to the caller's list, so later changes to that list show up on the
         * next redraw.
         */
        public ListViewAdapter(Context context, List<InfoModel> listItems) {
            this.context = context;
            listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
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
            return position;
        }

        /**
         * Inflates a new row on every call and ignores convertView for reuse; the row text comes
         * from the entry's text field.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InfoModel model = listItems.get(position);
            ListItemView listItemView = new ListItemView();
            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(R.layout.item_listview_center1, null);
            // 获取控件对象
            listItemView.xuewei = (TextView) convertView.findViewById(R.id.jieshao);
            // 设置控件集到convertView
            convertView.setTag(listItemView);
            // 设置数据
            listItemView.xuewei.setText(model.getText());
            InfoModel item = listItems.get(position);

            // The selected row gets size 20 and the blue color, the others size 15 and light gray;
            // for example, after a tap on position 3, row 3 is blue and rows 0 to 2 and 4 to 8 are
            // gray.
            if(position == selectedposition) {
                listItemView.xuewei.setTextSize(20);
                listItemView.xuewei.setTextColor(getResources().getColor(R.color.exxx_blue));
                String location = item.getLocation();
                String introduce = item.getIntroduce();
                // Location and introduce are joined by a blank line; this runs only while the
                // selected row is being drawn, so text01 follows the highlight.
                text01.setText(location + "\n\n" + introduce);
                //设置滚动条响应事件
                text01.setMovementMethod(ScrollingMovementMethod.getInstance());
            } else {
                listItemView.xuewei.setTextSize(15);
                listItemView.xuewei.setTextColor(getResources().getColor(R.color.lightgray));
            }
            return convertView;
        }
    }
    /**
     * Must run after setContentView, because findViewById searches the inflated layout, and before
     * the fields are used in onCreate.
     */
    private void initView() {
        listview_erkuojiegou=(ListView) findViewById(R.id.listview_erkuojiegou);
        img_erlun = (ImageView)findViewById(R.id.img_erlun);
        text01   = (TextView) findViewById(R.id.text01);
    }
    /**
     * Mutable holder for one JSON entry: text is shown in the row, and location and introduce are
     * combined into the detail panel.
     */
    public  class InfoModel {
        public String text;
        public String location;
        public String introduce;

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getText() {
            return text;
        }
        public void setText(String text) {
            this.text = text;
        }


    }

}
