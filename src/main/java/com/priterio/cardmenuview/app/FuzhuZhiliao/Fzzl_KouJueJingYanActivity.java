/*
 * Shows a static layout with no data loading. onResume runs the base class's isLogin and
 * getSetting before reporting to the UMeng game agent, and onPause reports the pause.
 */
package com.priterio.cardmenuview.app.FuzhuZhiliao;

import android.content.Context;
import android.os.Bundle;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.umeng.analytics.game.UMGameAgent;

public class Fzzl_KouJueJingYanActivity extends BaseActivity {
	Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fzzl_koujuejingyan);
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
