/*
 * Opens a layout with two text views and keeps references to them; on resume it runs the base
 * activity's login and settings checks and starts a Umeng analytics session, which onPause ends.
 */
package com.priterio.cardmenuview.app.ErxueXuexi;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.umeng.analytics.game.UMGameAgent;

public class Exxx_Exscz_GeJueActivity extends BaseActivity {
    Context context = this;
    TextView text_linchuangyiyi, text_gejue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exxx_exscz_gejue);
        text_linchuangyiyi = (TextView)findViewById(R.id.text_linchuangyiyi);
        text_gejue = (TextView)findViewById(R.id.text_gejue);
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
