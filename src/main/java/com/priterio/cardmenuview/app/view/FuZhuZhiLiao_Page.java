/*
 * A card page of four rows, rel_fzzl_01 to rel_fzzl_04, each opening one activity and reporting
 * two analytics events. findViews inflates view_main_fuzhuzhiliao into the page, finds the rows
 * and attaches a listener to each. Each listener starts its activity from getContext() and then
 * reports a plain id and an underscore-prefixed id through MobclickAgent, choosing the call by API
 * level.
 */
package com.priterio.cardmenuview.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.priterio.cardmenuview.app.FuzhuZhiliao.Fzzl_ChangJianBing;
import com.priterio.cardmenuview.app.FuzhuZhiliao.Fzzl_GuangPuXueActivity;
import com.priterio.cardmenuview.app.FuzhuZhiliao.Fzzl_KouJueJingYanActivity;
import com.priterio.cardmenuview.app.FuzhuZhiliao.Fzzl_ShiJieWeiShengZuZhiActivity;
import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.base.BaseCardLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class FuZhuZhiLiao_Page extends BaseCardLayout {

	/**
	 * Assigned in findViews and used only to attach listeners; null before that call.
	 */
	RelativeLayout rel_fzzl_01;
	RelativeLayout rel_fzzl_02;
	RelativeLayout rel_fzzl_03;
	RelativeLayout rel_fzzl_04;
	/**
	 * Kept from the constructor for the MobclickAgent calls; the intents use getContext().
	 */
	Context context;
	public FuZhuZhiLiao_Page(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	@Override
	protected void findViews() {
		inflate(getContext(), R.layout.view_main_fuzhuzhiliao, this);
		// The four ids must be present in the inflated layout; a missing one leaves its field null
		// and the matching setOnClickListener call throws.
		rel_fzzl_01=(RelativeLayout) findViewById(R.id.rel_fzzl_01);
		rel_fzzl_02=(RelativeLayout) findViewById(R.id.rel_fzzl_02);
		rel_fzzl_03=(RelativeLayout) findViewById(R.id.rel_fzzl_03);
		rel_fzzl_04=(RelativeLayout) findViewById(R.id.rel_fzzl_04);
		//口诀经验
		rel_fzzl_01.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(), Fzzl_KouJueJingYanActivity.class);
				getContext().startActivity(intent);
				// One entry per map, keyed by the event id with value "1"; the underscore map gets
				// the same treatment under its own id.
				Map<String, String> FZZL_koujuejingyan = new HashMap<String, String>();  
				FZZL_koujuejingyan.put("FZZL_koujuejingyan", String.valueOf(1));
				Map<String, String> _FZZL_koujuejingyan = new HashMap<String, String>();  
				_FZZL_koujuejingyan.put("_FZZL_koujuejingyan", String.valueOf(1));
				// API 22 and lower report with onEvent; API 23 and up use onEventValue with a
				// numeric value of 1 as well as the map.
				if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
					MobclickAgent.onEvent(context, "FZZL_koujuejingyan", FZZL_koujuejingyan);
					MobclickAgent.onEvent(context, "_FZZL_koujuejingyan", _FZZL_koujuejingyan);
				}else{
					MobclickAgent.onEventValue(context, "FZZL_koujuejingyan", FZZL_koujuejingyan, 1);
					MobclickAgent.onEventValue(context, "_FZZL_koujuejingyan", _FZZL_koujuejingyan,1);
				}
			}
		});
		//光谱学
		rel_fzzl_02.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(), Fzzl_GuangPuXueActivity.class);
				getContext().startActivity(intent);
				Map<String, String> FZZL_guangpuxue = new HashMap<String, String>();  
				FZZL_guangpuxue.put("FZZL_guangpuxue", String.valueOf(1));
				Map<String, String> _FZZL_guangpuxue = new HashMap<String, String>();  
				_FZZL_guangpuxue.put("_FZZL_guangpuxue", String.valueOf(1));
				if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
					MobclickAgent.onEvent(context, "FZZL_guangpuxue", FZZL_guangpuxue);
					MobclickAgent.onEvent(context, "_FZZL_guangpuxue", _FZZL_guangpuxue);
				}else{
					MobclickAgent.onEventValue(context, "FZZL_guangpuxue", FZZL_guangpuxue, 1);
					MobclickAgent.onEventValue(context, "_FZZL_guangpuxue", _FZZL_guangpuxue,1);
				}
			}
		});
		//常见病症
		rel_fzzl_03.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This row's target class has no Activity suffix, unlike the other three; it is
				// passed to the Intent the same way.
				Intent intent=new Intent(getContext(), Fzzl_ChangJianBing.class);
				getContext().startActivity(intent);
				Map<String, String> FZZL_changjianbing = new HashMap<String, String>();  
				FZZL_changjianbing.put("FZZL_changjianbing", String.valueOf(1));
				Map<String, String> _FZZL_changjianbing = new HashMap<String, String>();  
				_FZZL_changjianbing.put("_FZZL_changjianbing", String.valueOf(1));
				// Same split as the other rows: with SDK_INT 22 the first branch runs, with 23 the
				// second.
				if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
					MobclickAgent.onEvent(context, "FZZL_changjianbing", FZZL_changjianbing);
					MobclickAgent.onEvent(context, "_FZZL_changjianbing", _FZZL_changjianbing);
				}else{
					MobclickAgent.onEventValue(context, "FZZL_changjianbing", FZZL_changjianbing, 1);
					MobclickAgent.onEventValue(context, "_FZZL_changjianbing", _FZZL_changjianbing,1);
				}
			}
		});
		//世界卫生组织
		rel_fzzl_04.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starting the activity comes first here too; startActivity returns without
				// waiting for the new screen, and the two events are then reported.
				Intent intent=new Intent(getContext(), Fzzl_ShiJieWeiShengZuZhiActivity.class);
				getContext().startActivity(intent);
				Map<String, String> FZZL_shijieweishengzuzhi = new HashMap<String, String>();  
				FZZL_shijieweishengzuzhi.put("FZZL_shijieweishengzuzhi", String.valueOf(1));
				Map<String, String> _FZZL_shijieweishengzuzhi = new HashMap<String, String>();  
				_FZZL_shijieweishengzuzhi.put("_FZZL_shijieweishengzuzhi", String.valueOf(1));
				if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
					MobclickAgent.onEvent(context, "FZZL_shijieweishengzuzhi", FZZL_shijieweishengzuzhi);
					MobclickAgent.onEvent(context, "_FZZL_shijieweishengzuzhi", _FZZL_shijieweishengzuzhi);
				}else{
					MobclickAgent.onEventValue(context, "FZZL_shijieweishengzuzhi", FZZL_shijieweishengzuzhi, 1);
					MobclickAgent.onEventValue(context, "_FZZL_shijieweishengzuzhi", _FZZL_shijieweishengzuzhi,1);
				}
			}
		});
	}
}
