/*
 * Switches between a small and a large image view by tapping: a tap on either one hides it and
 * shows the other, so one of the two is visible at a time if only one starts out visible in the
 * layout. The lifecycle methods run the base activity's login and settings checks and Umeng
 * analytics session calls.
 */
package com.priterio.cardmenuview.app.ErxueXuexi;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.umeng.analytics.game.UMGameAgent;

public class Exxx_XueGuanShenJingActivity extends BaseActivity {
    Context context = this;
    ImageView img_erxueshenjing,img_erxueshenjing_big;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exxx_xueguanshenjing);
        img_erxueshenjing = (ImageView)findViewById(R.id.img_erxueshenjing);
        img_erxueshenjing_big = (ImageView)findViewById(R.id.img_erxueshenjing_big);
        img_erxueshenjing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The large image is shown before the small one is removed; the large image's own
                // listener reverses the swap.
                img_erxueshenjing_big.setVisibility(View.VISIBLE);
                img_erxueshenjing.setVisibility(View.GONE);
            }
        });
        img_erxueshenjing_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_erxueshenjing_big.setVisibility(View.GONE);
                img_erxueshenjing.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Runs on every return to the foreground, repeating the checks before the analytics session
     * opens.
     */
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
