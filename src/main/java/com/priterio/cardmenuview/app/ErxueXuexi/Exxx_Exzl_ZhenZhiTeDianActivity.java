/*
 * Shows a fixed layout; on resume it runs the base activity's login and settings checks and starts
 * a Umeng analytics session, which onPause ends.
 */
package com.priterio.cardmenuview.app.ErxueXuexi;

import android.content.Context;
import android.os.Bundle;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.umeng.analytics.game.UMGameAgent;

public class Exxx_Exzl_ZhenZhiTeDianActivity extends BaseActivity {
    Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exxx_exzl_zhenzhitedian);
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
