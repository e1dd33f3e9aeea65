package com.priterio.cardmenuview.app.ErxueXuexi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 标准定位（国标）: the same screen as Exxx_Exdw_BiaoZhunDingWeiActivity, except that the overview
 * image opens the national-standard chart ImageDisplayPageGuoBiao.
 */
public class Exxx_Exdw_BiaoZhunDingWeiGuoBiaoActivity extends Exxx_Exdw_BiaoZhunDingWeiActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This replaces any click listener that super.onCreate set on img_ex, because a view holds
		// only one.
		img_ex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Exxx_Exdw_BiaoZhunDingWeiGuoBiaoActivity.this, ImageDisplayPageGuoBiao.class);
				startActivity(intent);
			}
		});
	}
}
