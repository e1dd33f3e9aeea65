/*
 * Shows a menu of four ear-point location entries. onCreate sets the layout, finds four text views
 * and gives each a click handler. Each handler opens its own activity and then reports two Umeng
 * analytics events. The four handlers differ only in the target activity and the event names.
 * onResume calls the inherited isLogin and getSetting and then UMGameAgent.onResume, which onPause
 * matches with UMGameAgent.onPause.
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
 * 耳穴定位活动
 */
public class Exxx_ErXueDingWeiActivity extends BaseActivity {
    /**
     * The four clickable entries; they stay null until onCreate looks them up.
     */
    TextView title_erxuedingwei01,title_erxuedingwei02,title_erxuedingwei03,title_erxuedingwei04_beimain;
    /**
     * Set to this activity when the instance is built, so the anonymous listeners can pass it to
     * the analytics calls without naming the outer class.
     */
    Context context=this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, because findViewById searches it. Each
        // ID must exist there, or the lookup returns null and the following setOnClickListener
        // throws.
        setContentView(R.layout.activity_exxx_erxuedingwei);
        title_erxuedingwei01= (TextView) findViewById(R.id.title_erxuedingwei01);
        title_erxuedingwei02= (TextView) findViewById(R.id.title_erxuedingwei02);
        title_erxuedingwei03= (TextView) findViewById(R.id.title_erxuedingwei03);
        title_erxuedingwei04_beimain= (TextView) findViewById(R.id.title_erxuedingwei04_beimain);
        title_erxuedingwei01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Exxx_ErXueDingWeiActivity.this,Exxx_Exdw_FenBuGuiLvActivity.class);
                // startActivity only queues the launch, so the analytics calls below still run in
                // this handler before the next screen appears.
                startActivity(intent);
                // Each click records two events: the plain name and the same name with a leading
                // underscore. Each event gets a one-entry map from its own name to "1".
                Map<String, String> map = new HashMap<>();
                map.put("EXXX_EXDW_erxuefenbu", String.valueOf(1));
                Map<String, String> _map = new HashMap<>();
                _map.put("_EXXX_EXDW_erxuefenbu", String.valueOf(1));
                // At API 22 and below the plain onEvent is used; from API 23 on, onEventValue also
                // sends the numeric value 1. For example, SDK_INT 22 makes the test true and takes
                // onEvent, while SDK_INT 23 goes to the else branch.
                if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                    MobclickAgent.onEvent(context, "EXXX_EXDW_erxuefenbu", map);
                    MobclickAgent.onEvent(context, "_EXXX_EXDW_erxuefenbu", _map);
                }else{
                    MobclickAgent.onEventValue(context, "EXXX_EXDW_erxuefenbu", map,1);
                    MobclickAgent.onEventValue(context, "_EXXX_EXDW_erxuefenbu", _map,1);
                }
            }
        });
        title_erxuedingwei02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Exxx_ErXueDingWeiActivity.this,Exxx_Exdw_BiaoZhunDingWeiGuoBiaoActivity.class);
                startActivity(intent);
                Map<String, String> map = new HashMap<>();
                map.put("EXXX_EXDW_guobiaoerxue", String.valueOf(1));
                Map<String, String> _map = new HashMap<>();
                _map.put("_EXXX_EXDW_guobiaoerxue", String.valueOf(1));
                if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                    MobclickAgent.onEvent(context, "EXXX_EXDW_guobiaoerxue", map);
                    MobclickAgent.onEvent(context, "_EXXX_EXDW_guobiaoerxue", _map);
                }else{
                    MobclickAgent.onEventValue(context, "EXXX_EXDW_guobiaoerxue", map,1);
                    MobclickAgent.onEventValue(context, "_EXXX_EXDW_guobiaoerxue", _map,1);
                }
            }
        });
        title_erxuedingwei03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Exxx_ErXueDingWeiActivity.this,Exxx_Exdw_BiaoZhunDingWeiActivity.class);
                startActivity(intent);

                Map<String, String> map = new HashMap<>();
                map.put("EXXX_EXDW_jiaoshouerxue", String.valueOf(1));
                Map<String, String> _map = new HashMap<>();
                _map.put("_EXXX_EXDW_jiaoshouerxue", String.valueOf(1));
                if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                    MobclickAgent.onEvent(context, "EXXX_EXDW_jiaoshouerxue", map);
                    MobclickAgent.onEvent(context, "_EXXX_EXDW_jiaoshouerxue", _map);
                }else{
                    MobclickAgent.onEventValue(context, "EXXX_EXDW_jiaoshouerxue", map,1);
                    MobclickAgent.onEventValue(context, "_EXXX_EXDW_jiaoshouerxue", _map,1);
                }

            }
        });
        // The fourth entry, under the _beimain ID, follows the same open-then-report steps as the
        // other three.
        title_erxuedingwei04_beimain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Exxx_ErXueDingWeiActivity.this,Exxx_Exdw_ErKuoBeiMianActivity.class);
                startActivity(intent);
                Map<String, String> map = new HashMap<>();
                map.put("EXXX_EXDW_erkuobeimian", String.valueOf(1));
                Map<String, String> _map = new HashMap<>();
                _map.put("_EXXX_EXDW_erkuobeimian", String.valueOf(1));
                if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                    MobclickAgent.onEvent(context, "EXXX_EXDW_erkuobeimian", map);
                    MobclickAgent.onEvent(context, "_EXXX_EXDW_erkuobeimian", _map);
                }else{
                    MobclickAgent.onEventValue(context, "EXXX_EXDW_erkuobeimian", map,1);
                    MobclickAgent.onEventValue(context, "_EXXX_EXDW_erkuobeimian", _map,1);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        // super.onResume runs first, so the base class has resumed before the inherited isLogin
        // and getSetting are called.
        super.onResume();
        isLogin();
        getSetting();
        // Pairs with UMGameAgent.onPause below, so each visible period of this screen starts and
        // ends one tracking pair.
        UMGameAgent.onResume(context);
    }
    @Override
    public void onPause () {
        // The superclass is paused first, then UMGameAgent is told the screen has left the
        // foreground.
        super.onPause();
        UMGameAgent.onPause(context);
    }
}
