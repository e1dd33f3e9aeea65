/*
 * Shows fifteen fixed sentences as a plain list under a scroll view. onCreate wraps each string of
 * names in a one-key map under "names", and a SimpleAdapter binds that key to the jieshao text
 * view of each row, in array order. onResume and onPause run the base activity's login and
 * settings checks and Umeng analytics session calls.
 */
package com.priterio.cardmenuview.app.ErxueXuexi;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class Exxx_Exdw_FenBuGuiLvActivity extends BaseActivity {
    ListView listview_fenbuguilv;
    ScrollView scroll;
    Context context = this;
    /**
     * Each string becomes one list row, in this order.
     */
    String[] names = {
            "耳垂相当于头、面部。",
            "对耳屏相当于头和脑部。",
            "轮屏切迹相当于脑干。",
            "耳屏相当于鼻、咽喉部。",
            "屏上切迹相当于外耳。",
            "对耳轮体相当于脊柱。",
            "对耳轮下脚相当于臀部。",
            "对耳轮上脚相当于下肢。",
            "耳舟相当于上肢。",
            "三角窝相当于下腹部。",
            "耳轮脚相当于膈肌。",
            "耳轮脚周围相当于消化道。",
            "耳甲艇相当于腹腔。",
            "耳甲腔相当于胸腔。",
            "屏间切迹相当于内分泌系统。"
    };
    ArrayList<HashMap<String, String>> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exxx_exdw_fenbuguilv);
        listview_fenbuguilv = (ListView)findViewById(R.id.listview_fenbuguilv);
        scroll= (ScrollView)findViewById(R.id.scroll );
        //将scrollview滚动条移至最上方
        scroll.smoothScrollTo(0,0);
        list = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < names.length; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("names", names[i]);
            list.add(map);
        }
        // The "names" key must match the key used in the loop; a mismatch leaves rows blank.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, list, R.layout.item_listview_center1, new String[] { "names" }, new int[] {R.id.jieshao});
        listview_fenbuguilv.setAdapter(simpleAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isLogin();
        getSetting();
        UMGameAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(context);
    }
}
