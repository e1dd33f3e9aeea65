/*
 * Shows a list of ear acupoints built from a JSON string held in this class. Tapping a row
 * highlights it, shows its location and introduction in a scrollable text view, and swaps the ear
 * images. onCreate binds views through initView, wires the image click in Listening, parses the
 * JSON into InfoModel objects, and hands them to ListViewAdapter. The adapter's selectedposition
 * is the state it shares with the item click handler. getView styles each row from that index and
 * writes the selected row's details into text01, so the text pane follows whatever index the
 * adapter last stored.
 */
package com.priterio.cardmenuview.app.ErxueXuexi;

import android.content.Context;
import android.content.Intent;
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

public class Exxx_Exzlb_ChangYongXueWeiActivity extends BaseActivity {
    /**
     * Kept so the analytics calls in onResume and onPause receive this activity as their Context.
     */
    Context context = this;
    /**
     * img always shows the picture for the tapped point and img2 a second picture, which only
     * position 21 makes visible; img_zhong is the tap target that opens ImageDisplayPage.
     */
    ImageView img,img2, img_zhong;
    /**
     * JSON source for the list: a "questions" array whose entries each carry "text" (row label),
     * "location" and "introduce" strings. Array order becomes list position, and the click handler
     * maps positions 0 through 26 to drawables in that same order, so inserting or reordering
     * entries here means updating that if-chain too.
     */
    String res = "{\n" +
            "    \"questions\": [\n" +
            "        {\n" +
            "            \"text\": \"心\",\n" +
            "            \"location\": \"定位：在耳甲腔正中凹陷处\",\n" +
            "            \"introduce\": \"介绍：该穴位为重点之重点耳穴，具有多种功能。“心主血脉”，“气行则血行”，“气为血之帅，血为气之母 ”，故心穴具有诊断心脏疾患的功能。如冠心病、风心病、肺心病、心律失常、脑动脉供血不足等；“心藏神”，故心穴能诊断神经衰弱、多梦、神经官能症、植物神经功能紊乱等疾病。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"肺\",\n" +
            "            \"location\": \"定位：在心穴区周围\",\n" +
            "            \"introduce\": \"介绍：该穴是呼吸系统的主穴，“肺主气、司呼吸、主肃降”，“肺朝百脉”，故可诊断气管炎、支气管哮喘、肺炎、肺结核病。另外肺穴还有“补肺气、通血脉”等运气行血的作用，所以还是诊断心血管系统的主穴。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"气管\",\n" +
            "            \"location\": \"定位：在心穴与外耳门之间\",\n" +
            "            \"introduce\": \"介绍：该穴为诊断气管疾病的主要穴。与口、肺穴一起诊断气管炎、哮喘。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"口\",\n" +
            "            \"location\": \"定位：在耳孔的上缘与耳轮脚的交汇处\",\n" +
            "            \"introduce\": \"介绍：主要诊断呼吸系统疾病。如咽喉炎、扁桃体炎、口腔炎、气管炎等。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"贲门\",\n" +
            "            \"location\": \"定位：在耳轮脚下方后1/3处\",\n" +
            "            \"introduce\": \"介绍：该穴是胃的上口，有解经和胃、降逆除烦、增进食欲的作用，故能诊断贲门痉挛、胃炎等。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"十二指肠\",\n" +
            "            \"location\": \"定位：在耳轮脚上方1/3处\",\n" +
            "            \"introduce\": \"介绍：该穴为诊断肠胃疾病的主穴。该穴是胃穴和肠穴的连接部位，所以与贲门穴一起可以诊断胃部疾病；与阑尾、大肠、直肠穴一起可以诊断肠部疾患，如胃炎、胃肠功能紊乱、胆囊炎、消化不良、十二指肠溃疡等病症。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"小肠\",\n" +
            "            \"location\": \"定位：在耳轮脚上方中1/3处\",\n" +
            "            \"introduce\": \"介绍：该穴是诊断肠道疾病与心脏病患的重点穴之一。小肠有补脾健胃、清热利湿、通便止泻的作用，主要诊断肠炎、便秘、便溏等；“心与小肠相表里”，所以该穴由养血宁心的作用，它是区分心脏器质性疾病与功能性疾病的主穴。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"艇角\",\n" +
            "            \"location\": \"定位：在对耳轮下脚下方前部\",\n" +
            "            \"introduce\": \"介绍：是泌尿系统病症主穴，主要诊断前列腺炎、前列腺肥大、尿道炎、性功能障碍、女性附件炎等疾病。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"膀胱\",\n" +
            "            \"location\": \"定位：大肠穴直上方(大肠穴在耳轮脚上方前1/3处)\",\n" +
            "            \"introduce\": \"介绍：该学为诊断膀胱疾患及泌尿系统疾病的参考穴。主要诊断膀胱炎、遗尿症、尿路结石等病症。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"肾\",\n" +
            "            \"location\": \"定位：在小肠穴的直上方\",\n" +
            "            \"introduce\": \"介绍：肾穴为重点穴。“肾为先天之本”、“肾藏精，主命门相火”、肾为“生命之根本”，故有补肾固精，滋阴壮阳之功，可诊断阳痿、肾阳不足所致不寐、头晕；“肾主骨”故可诊断骨质病如，颈椎病、腰椎病等；“肾开窍于耳”可诊断耳鸣、耳聋及听力减退；“肾与膀胱相表里”固有滋水生发、通利水道之功，可诊断肾孟肾炎、月经不调，尿路感染、便溏等病症。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"胰胆\",\n" +
            "            \"location\": \"定位：在耳甲艇后上部\",\n" +
            "            \"introduce\": \"介绍：该穴是诊断胆囊炎，胆结石症的主穴。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"肝\",\n" +
            "            \"location\": \"定位：在耳轮脚延伸与对耳轮的交汇处\",\n" +
            "            \"introduce\": \"介绍：肝穴在疏肝利胆、镇静安神、除烦解郁、祛风除痰、养肝益血和清肝明目作用。是诊断肝炎、肝肿大的主要穴位，还可诊断中风偏瘫、月经不调，胆石症的病征症。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"内分泌\",\n" +
            "            \"location\": \"定位：在耳孔下方\",\n" +
            "            \"introduce\": \"介绍：该穴为内分泌、免疫系统的代表区，具有调节内分泌的作用。比穴一般人测试都已出现阳性性反应，特别是年轻女性和处于生长发育期的人，该穴有调理冲任、痛经活血的作用，主要诊断痛经、月经不调、更年期综合症、糖尿病等病症。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"皮质下\",\n" +
            "            \"location\": \"定位：对耳屏内侧面\",\n" +
            "            \"introduce\": \"介绍：主要诊断神经系统的疾病，如神经衰弱弱、植物神经功能紊乱等。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"内生殖器\",\n" +
            "            \"location\": \"定位：三角窝前方内侧中点\",\n" +
            "            \"introduce\": \"介绍：该穴主要是下腹部的代表区，主要诊断下腹部的疾病，如泌尿系统疾病，阑尾炎，前列腺炎等；女性诊断附件炎、痛经、月经不调、白带过多等病症。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"膝\",\n" +
            "            \"location\": \"定位：对耳轮上脚中1/3处\",\n" +
            "            \"introduce\": \"介绍：该穴是诊断膝关节疾病的主穴。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"腹\",\n" +
            "            \"location\": \"定位：对耳轮体前部上2/5处\",\n" +
            "            \"introduce\": \"介绍：该穴有祛瘀止痛的作用，主要诊断与痛经有关的疾病，如胆囊炎、胆结石、阑尾炎、痛经等。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"腕\",\n" +
            "            \"location\": \"定位：指穴下方，耳轮结节处（指穴与耳舟上方处）\",\n" +
            "            \"introduce\": \"介绍：该穴有祛风止痒、养血安神的作用。主要诊断过敏性疾病或脾气急躁。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"肩\",\n" +
            "            \"location\": \"定位：肘区下方\",\n" +
            "            \"introduce\": \"介绍：该穴主要诊断肩周炎。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"直肠\",\n" +
            "            \"location\": \"定位：在耳轮脚前上方的耳轮处\",\n" +
            "            \"introduce\": \"介绍：该穴是诊断直肠疾病的参考穴。如肠炎、痢疾、便秘、便溏等。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"肛门\",\n" +
            "            \"location\": \"定位：三角窝前方的耳轮处\",\n" +
            "            \"introduce\": \"介绍：主要诊断痔疮、肛裂等。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"肝阳\",\n" +
            "            \"location\": \"定位：在耳轮结节处\",\n" +
            "            \"introduce\": \"介绍：该穴是诊断肝炎、肝功能正常与否的重点穴，如有肝脏病患，该穴多有压痛、压痕等反应。此穴有疏肝利胆、平肝潜阳、阵痛熄风的作用，主要诊断肝阳上亢、慢性肝炎、肝硬化等疾病。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"垂前\",\n" +
            "            \"location\": \"定位：耳垂正面中部\",\n" +
            "            \"introduce\": \"介绍：本穴可以作为诊断神经衰弱的主要穴位之一，主要诊断神经衰弱、第二觉入睡困难。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"上屏尖\",\n" +
            "            \"location\": \"定位：在耳屏外侧上1/2处\",\n" +
            "            \"introduce\": \"介绍：该穴可控制饮水量，主要诊断糖尿病。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"外耳\",\n" +
            "            \"location\": \"定位：耳屏上方近耳轮部\",\n" +
            "            \"introduce\": \"介绍：该穴是诊治耳部疾患的参考穴。具有止晕、止鸣、助听的功能。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"咽喉\",\n" +
            "            \"location\": \"定位：耳屏内侧面下1/2处\",\n" +
            "            \"introduce\": \"介绍：该穴有清热解毒、通利咽喉的作用，为诊治咽喉疾病的参考穴。\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"text\": \"内鼻\",\n" +
            "            \"location\": \"定位：耳屏内侧面上1/2处\",\n" +
            "            \"introduce\": \"介绍：该穴有通经利窍的作用，为诊断鼻炎的参考穴。\"\n" +
            "        }\n" +
            "    ]\n" +
            "}";
    /**
     * Scratch reference reused by the parsing loop; each iteration assigns a new InfoModel, so
     * every list entry is a distinct object even though this field ends up pointing at the last
     * one.
     */
    InfoModel mode ;
    ListView listview_erkuojiegou;
    /**
     * Filled once in onCreate and passed to the adapter, which keeps this same list as its data
     * and reads from it on every getView.
     */
    ArrayList<InfoModel> dat;
    ListViewAdapter ad;
    /**
     * Detail pane; only the adapter writes it, when it binds the selected row.
     */
    TextView text01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exxx_exzlb_changyongxuewei);
        // Must run before Listening and the adapter setup, because both dereference the views it
        // looks up; reversing the order would throw a NullPointerException.
        initView();
        Listening();

        // getJSONArray and getString throw JSONException when a key is missing; the catch only
        // prints the trace, so the adapter is never set and the list stays empty.
        try {
            JSONObject jso = new JSONObject(res);
            dat = new ArrayList<InfoModel>();
            JSONArray jsal = jso.getJSONArray("questions");
            // One InfoModel per array element, copying the three string fields; an empty array
            // gives an adapter with zero rows.
            for(int i = 0; i < jsal.length(); i++){
                mode = new InfoModel();
                JSONObject jso2 = jsal.getJSONObject(i);
                String l1 = jso2.getString("text");
                String l2 = jso2.getString("location");
                String l3 = jso2.getString("introduce");
                mode.setText(l1);
                mode.setLocation(l2);
                mode.setIntroduce(l3);
                dat.add(mode);
            }
            ad = new ListViewAdapter(this, dat); //创建自定义适配器
            // Once attached, the adapter's selectedposition starts at 0, so on first layout the
            // first row is drawn highlighted and its location and introduction fill text01 before
            // any tap.
            listview_erkuojiegou.setAdapter(ad);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each tap stores the row index in the adapter and picks the drawables for that index. For
        // example, tapping the third row gives position 2, which loads zhong_03_qiguan into img
        // and hides img2.
        listview_erkuojiegou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Asks the list to rebind its rows; getView then restyles them against the
                // adapter's selectedposition and rewrites text01 for that row.
                ad.notifyDataSetChanged();
                ad.setSelectedposition(position);
                // Every branch except position 21 sets img2 to GONE, so a second image shown by an
                // earlier tap on position 21 does not linger after another row is chosen.
                if(position == 0){
                    img.setImageResource(R.drawable.zhong_01_xin);
                    img2.setVisibility(View.GONE);
                }else if(position == 1){
                    img.setImageResource(R.drawable.zhong_02_fei);
                    img2.setVisibility(View.GONE);
                }else if(position == 2){
                    img.setImageResource(R.drawable.zhong_03_qiguan);
                    img2.setVisibility(View.GONE);
                }else if(position == 3){
                    img.setImageResource(R.drawable.zhong_04_kou);
                    img2.setVisibility(View.GONE);
                }else if(position == 4){
                    img.setImageResource(R.drawable.zhong_05_benmen);
                    img2.setVisibility(View.GONE);
                }else if(position == 5){
                    img.setImageResource(R.drawable.zhong_06_shierzhichang);
                    img2.setVisibility(View.GONE);
                }else if(position == 6){
                    img.setImageResource(R.drawable.zhong_07_xiaochang);
                    img2.setVisibility(View.GONE);
                }else if(position == 7){
                    img.setImageResource(R.drawable.zhong_08_tingjiao);
                    img2.setVisibility(View.GONE);
                }else if(position == 8){
                    img.setImageResource(R.drawable.zhong_09_pangguang);
                    img2.setVisibility(View.GONE);
                }else if(position == 9){
                    img.setImageResource(R.drawable.zhong_10_shen);
                    img2.setVisibility(View.GONE);
                }else if(position == 10){
                    img.setImageResource(R.drawable.zhong_11_yidan);
                    img2.setVisibility(View.GONE);
                }else if(position == 11){
                    img.setImageResource(R.drawable.zhong_12_gan);
                    img2.setVisibility(View.GONE);
                }else if(position == 12){
                    img.setImageResource(R.drawable.zhong_13_neifenmi);
                    img2.setVisibility(View.GONE);
                }else if(position == 13){
                    img.setImageResource(R.drawable.zhong_14_pizhixia);
                    img2.setVisibility(View.GONE);
                }else if(position == 14){
                    img.setImageResource(R.drawable.zhong_15_neishengzhiqi);
                    img2.setVisibility(View.GONE);
                }else if(position == 15){
                    img.setImageResource(R.drawable.zhong_16_xi);
                    img2.setVisibility(View.GONE);
                }else if(position == 16){
                    img.setImageResource(R.drawable.zhong_17_fu);
                    img2.setVisibility(View.GONE);
                }else if(position == 17){
                    img.setImageResource(R.drawable.erzhou_wan);
                    img2.setVisibility(View.GONE);
                }else if(position == 18){
                    img.setImageResource(R.drawable.zhong_19_jian);
                    img2.setVisibility(View.GONE);
                }else if(position == 19){
                    img.setImageResource(R.drawable.zhong_20_zhichang);
                    img2.setVisibility(View.GONE);
                }else if(position == 20){
                    img.setImageResource(R.drawable.zhong_21_gangmen);
                    img2.setVisibility(View.GONE);
                }else if(position == 21){
                    // The only case with two images: img gets the first picture, and img2 is made
                    // visible and given the second.
                    img.setImageResource(R.drawable.zhong_22_ganyang1);
                    img2.setVisibility(View.VISIBLE);
                    img2.setImageResource(R.drawable.zhong_22_ganyang2);
                }else if(position == 22){
                    img.setImageResource(R.drawable.zhong_23_chuiqian);
                    img2.setVisibility(View.GONE);
                }else if(position == 23){
                    img.setImageResource(R.drawable.zhong_24_shangpingjian);
                    img2.setVisibility(View.GONE);
                }else if(position == 24){
                    img.setImageResource(R.drawable.zhong_25_waier);
                    img2.setVisibility(View.GONE);
                }else if(position == 25){
                    img.setImageResource(R.drawable.zhong_26_yanhou);
                    img2.setVisibility(View.GONE);
                }else if(position == 26){
                    img.setImageResource(R.drawable.zhong_27_neibi);
                    img2.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Called once from onCreate after initView, so img_zhong is already bound when the listener is
     * attached.
     */
    private void Listening() {
        img_zhong.setOnClickListener(new imageView_01Clcik());
    }

    /**
     * Launches ImageDisplayPage with a bare Intent carrying no extras, so the opened page receives
     * nothing about the currently selected point.
     */
    public class imageView_01Clcik implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Exxx_Exzlb_ChangYongXueWeiActivity.this, ImageDisplayPage.class);
            startActivity(intent);
        }
    }
    /**
     * isLogin and getSetting run on every return to the foreground, not just at creation;
     * UMGameAgent.onResume here pairs with UMGameAgent.onPause below to bracket the visible period
     * for analytics.
     */
    @Override
    protected void onResume(){
        super.onResume();
        isLogin();
        getSetting();
        UMGameAgent.onResume(context);
    }
    @Override
    public void onPause(){
        super.onPause();
        UMGameAgent.onPause(context);
    }
    /**
     * Looks up every view the activity touches; all later code assumes these fields are non-null,
     * which holds only if the layout set in onCreate contains these ids.
     */
    private void initView() {
        listview_erkuojiegou = (ListView) findViewById(R.id.listview_erkuojiegou);
        img = (ImageView) findViewById(R.id.img);
        img2 = (ImageView) findViewById(R.id.img2);
        img_zhong = (ImageView) findViewById(R.id.img_zhong);
        text01 = (TextView) findViewById(R.id.text01);
    }

    /**
     * Binds InfoModel rows to item_listview_center1 and tracks one selected index that controls
     * both row styling and the shared detail pane.
     */
    public class ListViewAdapter extends BaseAdapter {
        private Context context;					//运行上下文
        private List<InfoModel> listItems;			//数据集合
        private LayoutInflater listContainer;		//视图容器
        /**
         * Index of the highlighted row; it defaults to 0 and is only changed by
         * setSelectedposition from the item click handler.
         */
        int selectedposition;
        public int getSelectedposition(){
            return selectedposition;
        }
        public void setSelectedposition(int selectedposition){
            this.selectedposition =selectedposition;
        }
        public ListViewAdapter(Context context, List<InfoModel> listItems) {
            this.context = context;
            listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文
            this.listItems = listItems;
        }

        /**
         * Row count follows the list passed in, so a failed parse giving an empty list yields no
         * rows.
         */
        public int getCount() {
            return listItems.size();
        }

        public Object getItem(int position) {
            return listItems.get(position);
        }

        /**
         * The position doubles as the id, which is the same value onItemClick receives as its id
         * argument.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on each call instead of reusing convertView, then fills the label
         * from the model's text. As a side effect it writes text01 whenever the selected row is
         * bound, so the detail pane is refreshed during layout rather than directly by the click.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            InfoModel info = listItems.get(position);
            ListItemView viewHolder = new ListViewAdapter.ListItemView();
            //获取列表项布局文件的视图
            convertView = listContainer.inflate(R.layout.item_listview_center1, null);

            viewHolder.xuewei = (TextView) convertView.findViewById(R.id.jieshao);
            convertView.setTag(viewHolder);
            viewHolder.xuewei.setText(info.getText());

            InfoModel info2 = listItems.get(position);
            // Selected row: 20sp blue label, and text01 gets location, a blank line, then
            // introduction. For position 10 this yields "定位：在耳甲艇后上部", two newlines, then its
            // introduce text. A null introduction is replaced with "" so the word null never
            // appears; location has no such guard.
            if (position == selectedposition) {
                viewHolder.xuewei.setTextSize(20);
                viewHolder.xuewei.setTextColor(getResources().getColor(R.color.exxx_blue));

                String Location = info2.getLocation();
                String Introduce = info2.getIntroduce() == null ? "" : info2.getIntroduce();

                text01.setText(Location + "\n\n" + Introduce);
                // Lets long introductions scroll inside text01 instead of being cut off at the
                // view's height.
                text01.setMovementMethod(ScrollingMovementMethod.getInstance());
            }else{
                // Unselected rows are drawn at 15sp in light gray, giving a visible contrast with
                // the 20sp blue selected row.
                viewHolder.xuewei.setTextSize(15);
                viewHolder.xuewei.setTextColor(getResources().getColor(R.color.lightgray));
            }

            return convertView;
        }

        /**
         * Holder attached as the row's tag; it carries only the label TextView.
         */
        public final class ListItemView{
            public TextView xuewei;
        }
    }

    /**
     * Plain data holder for one list entry, filled through the setters during parsing. Its fields
     * are also public, so they can be read or written directly as well as through the getters.
     */
    public class InfoModel {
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
