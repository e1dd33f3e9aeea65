/*
 * Shows a menu of two ear-point treatment entries. Each click opens the matching activity and then
 * reports a plain and an underscore-prefixed Umeng event. onResume calls the inherited isLogin and
 * getSetting, and UMGameAgent tracking starts in onResume and stops in onPause.
 */
package com.priterio.cardmenuview.app.ErxueXuexi;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 耳穴施诊法
 */
public class Exxx_ErXueShiChuZhenActivity extends BaseActivity {
    TextView text_linchuangyiyi,text_gejue;
    /**
     * Set to this activity during construction; the click handlers pass it to MobclickAgent.
     */
    Context context=this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exxx_erxueshichuzhen);
        // Both IDs must be present in the layout set just above, or the setOnClickListener calls
        // below throw on null.
        text_linchuangyiyi= (TextView) findViewById(R.id.text_linchuangyiyi);
        text_gejue= (TextView) findViewById(R.id.text_gejue);
        text_linchuangyiyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Exxx_ErXueShiChuZhenActivity.this,Exxx_Exscz_LinChuangYiYiActivity.class);
                // The launch is only queued, so both events below are still sent from this
                // handler.
                startActivity(intent);

                // Each click sends its event name and an underscore-prefixed copy, each with a
                // single entry mapping that name to "1".
                Map<String, String> map = new HashMap<>();
                map.put("EXXX_EXSCZ_linchuangyiyi", String.valueOf(1));
                Map<String, String> _map = new HashMap<>();
                _map.put("_EXXX_EXSCZ_linchuangyiyi", String.valueOf(1));
                // Below API 23 the event is sent without a value; at API 23 or higher,
                // onEventValue attaches the count 1.
                if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                    MobclickAgent.onEvent(context, "EXXX_EXSCZ_linchuangyiyi", map);
                    MobclickAgent.onEvent(context, "_EXXX_EXSCZ_linchuangyiyi", _map);
                }else{
                    MobclickAgent.onEventValue(context, "EXXX_EXSCZ_linchuangyiyi", map,1);
                    MobclickAgent.onEventValue(context, "_EXXX_EXSCZ_linchuangyiyi", _map,1);
                }

            }
        });
        // The second entry repeats the open-then-report steps under the EXSCZ_gejue event names.
        text_gejue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Exxx_ErXueShiChuZhenActivity.this,Exxx_Exscz_GeJueActivity.class);
                startActivity(intent);
                Map<String, String> map = new HashMap<>();
                map.put("EXXX_EXSCZ_gejue", String.valueOf(1));
                Map<String, String> _map = new HashMap<>();
                _map.put("_EXXX_EXSCZ_gejue", String.valueOf(1));
                if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                    MobclickAgent.onEvent(context, "EXXX_EXSCZ_gejue", map);
                    MobclickAgent.onEvent(context, "_EXXX_EXSCZ_gejue", _map);
                }else{
                    MobclickAgent.onEventValue(context, "EXXX_EXSCZ_gejue", map,1);
                    MobclickAgent.onEventValue(context, "_EXXX_EXSCZ_gejue", _map,1);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isLogin();
        getSetting();
        UMGameAgent.onResume(context);
    }
    @Override
    public void onPause () {
        // The superclass is paused before UMGameAgent is told the screen has left the foreground.
        super.onPause();
        UMGameAgent.onPause(context);
    }
}
