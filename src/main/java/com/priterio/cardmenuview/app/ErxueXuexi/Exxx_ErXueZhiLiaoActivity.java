/*
 * Holds two menu screens for ear-point treatment: an outer activity and a nested static activity,
 * each with two entries. In both, onCreate binds text views from its own layout. Each click opens
 * a detail activity and then reports a plain and an underscore-prefixed Umeng event, choosing the
 * call by API level. Only the outer activity overrides onResume and onPause. These overrides call
 * the inherited isLogin and getSetting and keep UMGameAgent in step with the screen; the nested
 * activity defines neither override.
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
 * 耳穴治疗
 */
public class Exxx_ErXueZhiLiaoActivity extends BaseActivity {
    /**
     * The two entries bound in onCreate; they are null until setContentView and the lookups have
     * run.
     */
    TextView text_zhenzhitedian,text_tieyafa;
    Context context=this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both IDs below must exist in this layout, or setOnClickListener is called on null and
        // throws.
        setContentView(R.layout.activity_exxx_erxuezhiliao);
        text_zhenzhitedian= (TextView) findViewById(R.id.text_zhenzhitedian);
        text_tieyafa= (TextView) findViewById(R.id.text_tieyafa);
        text_zhenzhitedian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Exxx_ErXueZhiLiaoActivity.this,Exxx_Exzl_ZhenZhiTeDianActivity.class);
                // The new screen is only queued here, so both events are still sent from this
                // handler.
                startActivity(intent);

                // Event names in this screen use the ZLBJ segment, and each map key repeats its
                // event name with the value "1".
                Map<String, String> map = new HashMap<>();
                map.put("EXXX_ZLBJ_zhenzhitedian", String.valueOf(1));
                Map<String, String> _map = new HashMap<>();
                _map.put("_EXXX_ZLBJ_zhenzhitedian", String.valueOf(1));
                // On an API 22 device the test is true and onEvent sends the map alone. On API 23
                // the else branch adds the numeric value 1 through onEventValue.
                if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                    MobclickAgent.onEvent(context, "EXXX_ZLBJ_zhenzhitedian", map);
                    MobclickAgent.onEvent(context, "_EXXX_ZLBJ_zhenzhitedian", _map);
                }else{
                    MobclickAgent.onEventValue(context, "EXXX_ZLBJ_zhenzhitedian", map,1);
                    MobclickAgent.onEventValue(context, "_EXXX_ZLBJ_zhenzhitedian", _map,1);
                }

            }
        });
        text_tieyafa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Exxx_ErXueZhiLiaoActivity.this,Exxx_Exzl_TieYaFaActivity.class);
                startActivity(intent);


                Map<String, String> map = new HashMap<>();
                map.put("EXXX_ZLBJ_tieyafa", String.valueOf(1));
                Map<String, String> _map = new HashMap<>();
                _map.put("_EXXX_ZLBJ_tieyafa", String.valueOf(1));
                if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                    MobclickAgent.onEvent(context, "EXXX_ZLBJ_tieyafa", map);
                    MobclickAgent.onEvent(context, "_EXXX_ZLBJ_tieyafa", _map);
                }else{
                    MobclickAgent.onEventValue(context, "EXXX_ZLBJ_tieyafa", map,1);
                    MobclickAgent.onEventValue(context, "_EXXX_ZLBJ_tieyafa", _map,1);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called after super.onResume and before UMGameAgent.onResume, the same order the other
        // two screens in this package use.
        isLogin();
        getSetting();
        UMGameAgent.onResume(context);
    }
    @Override
    public void onPause () {
        super.onPause();
        UMGameAgent.onPause(context);
    }

    /**
     * 耳穴治疗笔
     */
    public static class Exxx_ErXueZhenLiaoBiActivity extends BaseActivity {
        /**
         * As a static nested class it keeps no reference to an outer instance, so it runs as its
         * own activity. These fields mirror the outer class's fields but belong to this activity.
         */
        TextView text_shiyongshuoming,text_changyongxuewei;
        Context context=this;
        /**
         * onCreate is the only override in this nested activity, so its own code makes none of the
         * isLogin, getSetting or UMGameAgent calls the outer class makes on resume and pause.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This layout must contain both IDs found below, or the listener setup throws on null.
            setContentView(R.layout.activity_exxx_erxuezhenliaobi);
            text_shiyongshuoming= (TextView) findViewById(R.id.text_shiyongshuoming);
            text_changyongxuewei= (TextView) findViewById(R.id.text_changyongxuewei);
            text_shiyongshuoming.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(Exxx_ErXueZhenLiaoBiActivity.this,Exxx_Exzlb_ShiYongShuoMingActivity.class);
                    startActivity(intent);


                    // This screen's events use the EXZLB segment; each map holds its event name
                    // mapped to "1".
                    Map<String, String> map = new HashMap<>();
                    map.put("EXXX_EXZLB_shiyongshuoming", String.valueOf(1));
                    Map<String, String> _map = new HashMap<>();
                    _map.put("_EXXX_EXZLB_shiyongshuoming", String.valueOf(1));
                    // Same API 22 cut-off as elsewhere: onEvent at or below it, and onEventValue
                    // with value 1 above it.
                    if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                        MobclickAgent.onEvent(context, "EXXX_EXZLB_shiyongshuoming", map);
                        MobclickAgent.onEvent(context, "_EXXX_EXZLB_shiyongshuoming", _map);
                    }else{
                        MobclickAgent.onEventValue(context, "EXXX_EXZLB_shiyongshuoming", map,1);
                        MobclickAgent.onEventValue(context, "_EXXX_EXZLB_shiyongshuoming", _map,1);
                    }

                }
            });
            // The second entry repeats the open-then-report steps with the changyongxuewei event
            // names.
            text_changyongxuewei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(Exxx_ErXueZhenLiaoBiActivity.this,Exxx_Exzlb_ChangYongXueWeiActivity.class);
                    startActivity(intent);


                    Map<String, String> map = new HashMap<>();
                    map.put("EXXX_EXZLB_changyongxuewei", String.valueOf(1));
                    Map<String, String> _map = new HashMap<>();
                    _map.put("_EXXX_EXZLB_changyongxuewei", String.valueOf(1));
                    if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                        MobclickAgent.onEvent(context, "EXXX_EXZLB_changyongxuewei", map);
                        MobclickAgent.onEvent(context, "_EXXX_EXZLB_changyongxuewei", _map);
                    }else{
                        MobclickAgent.onEventValue(context, "EXXX_EXZLB_changyongxuewei", map,1);
                        MobclickAgent.onEventValue(context, "_EXXX_EXZLB_changyongxuewei", _map,1);
                    }

                }
            });
        }
    }
}
