/*
 * A card page of six tappable rows, each of which opens one activity and then reports two
 * analytics events for the tap. findViews inflates the layout into this view, looks up the six
 * rows by id and attaches one listener to each; the listeners share no state beyond the stored
 * context. Every listener follows the same steps: build an Intent from the view's context, start
 * it, build two one-entry maps and report them under an API-level branch.
 */
package com.priterio.cardmenuview.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.priterio.cardmenuview.app.ErxueXuexi.Exxx_ErKuoJieGouActivity;
import com.priterio.cardmenuview.app.ErxueXuexi.Exxx_ErXueDingWeiActivity;
import com.priterio.cardmenuview.app.ErxueXuexi.Exxx_ErXueShiChuZhenActivity;
import com.priterio.cardmenuview.app.ErxueXuexi.Exxx_ErXueZhiLiaoActivity;
import com.priterio.cardmenuview.app.ErxueXuexi.Exxx_XueGuanShenJingActivity;
import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.base.BaseCardLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ErXueXueXi_Page extends BaseCardLayout {
	
	/**
	 * Null until findViews runs; each row is assigned once there and then only used to attach its
	 * listener.
	 */
	LinearLayout erkuojiegou;
	LinearLayout xueguanshenjing;
	LinearLayout erxuedingwei;
	LinearLayout erxueshichuzhen;
	LinearLayout erxuezhenliaobi;
	LinearLayout erxuezhiliao;
	/**
	 * The constructor's context, used for analytics reporting; the intents are built from
	 * getContext() instead.
	 */
	Context context;
	public ErXueXueXi_Page(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	@Override
	protected void findViews() {
		// Passing this as the root attaches the inflated layout to the page, which is why the
		// lookups below run on this view itself rather than on a returned view.
		inflate(getContext(), R.layout.view_main_erxuexuexi, this);
		// Each id must exist in view_main_erxuexuexi, or the lookup returns null and the matching
		// setOnClickListener call below throws. The id here is erkuojieguo while the field is
		// erkuojiegou.
		erkuojiegou=(LinearLayout) findViewById(R.id.erkuojieguo);
		xueguanshenjing=(LinearLayout) findViewById(R.id.xueguanshenjing);
		erxuedingwei=(LinearLayout) findViewById(R.id.erxuedingwei);
		erxueshichuzhen=(LinearLayout) findViewById(R.id.erxueshichuzhen);
		erxuezhenliaobi=(LinearLayout) findViewById(R.id.erxuezhenliaobi);
		erxuezhiliao=(LinearLayout) findViewById(R.id.erxuezhiliao);
		//耳廓结构
		erkuojiegou.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(),Exxx_ErKuoJieGouActivity.class);
				// The activity is started before the events are reported, so navigation is
				// requested first and analytics follow.
				getContext().startActivity(intent);
				// Each event carries a one-entry map whose key equals the event id and whose value
				// is the string "1"; a second id with a leading underscore is reported alongside
				// it.
				Map<String, String> EXXX_erkuojiegou = new HashMap<String, String>();  
		        EXXX_erkuojiegou.put("EXXX_erkuojiegou", String.valueOf(1));
				Map<String, String> _EXXX_erkuojiegou = new HashMap<String, String>();  
				_EXXX_erkuojiegou.put("_EXXX_erkuojiegou", String.valueOf(1));
				// LOLLIPOP_MR1 is API 22: on an API 22 device this branch calls onEvent with the
				// map only, while on API 23 the else branch calls onEventValue with the same map
				// and a value of 1.
				if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
					MobclickAgent.onEvent(context, "EXXX_erkuojiegou", EXXX_erkuojiegou);
					MobclickAgent.onEvent(context, "_EXXX_erkuojiegou", _EXXX_erkuojiegou);
				}else{
					MobclickAgent.onEventValue(context, "EXXX_erkuojiegou", EXXX_erkuojiegou, 1);
					MobclickAgent.onEventValue(context, "_EXXX_erkuojiegou", _EXXX_erkuojiegou,1);
				}
		        
			}
		});
		//血管与神经
		xueguanshenjing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(),Exxx_XueGuanShenJingActivity.class);
				getContext().startActivity(intent);
				// The event id says xueguanyushenjing while the field is xueguanshenjing; the id
				// string is what the analytics report carries.
				Map<String, String> EXXX_xueguanyushenjing = new HashMap<String, String>();  
				EXXX_xueguanyushenjing.put("EXXX_xueguanyushenjing", String.valueOf(1));
				Map<String, String> _EXXX_xueguanyushenjing = new HashMap<String, String>();  
				_EXXX_xueguanyushenjing.put("_EXXX_xueguanyushenjing", String.valueOf(1));
				if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
					MobclickAgent.onEvent(context, "EXXX_xueguanyushenjing", EXXX_xueguanyushenjing);
					MobclickAgent.onEvent(context, "_EXXX_xueguanyushenjing", _EXXX_xueguanyushenjing);
				}else{
					MobclickAgent.onEventValue(context, "EXXX_xueguanyushenjing", EXXX_xueguanyushenjing, 1);
					MobclickAgent.onEventValue(context, "_EXXX_xueguanyushenjing", _EXXX_xueguanyushenjing,1);
				}
			}
		});
		//耳穴定位
		erxuedingwei.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(), Exxx_ErXueDingWeiActivity.class);
				getContext().startActivity(intent);
				Map<String, String> EXXX_erxuedingwei = new HashMap<String, String>();  
				EXXX_erxuedingwei.put("EXXX_erxuedingwei", String.valueOf(1));
				Map<String, String> _EXXX_erxuedingwei = new HashMap<String, String>();  
				_EXXX_erxuedingwei.put("_EXXX_erxuedingwei", String.valueOf(1));
				if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
					MobclickAgent.onEvent(context, "EXXX_erxuedingwei", EXXX_erxuedingwei);
					MobclickAgent.onEvent(context, "_EXXX_erxuedingwei", _EXXX_erxuedingwei);
				}else{
					MobclickAgent.onEventValue(context, "EXXX_erxuedingwei", EXXX_erxuedingwei, 1);
					MobclickAgent.onEventValue(context, "_EXXX_erxuedingwei", _EXXX_erxuedingwei,1);
				}
			}
		});
		//耳穴视触诊
		erxueshichuzhen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(),Exxx_ErXueShiChuZhenActivity.class);
				getContext().startActivity(intent);
				Map<String, String> EXXX_erxueshichuzhen = new HashMap<String, String>();  
				EXXX_erxueshichuzhen.put("EXXX_erxueshichuzhen", String.valueOf(1));
				Map<String, String> _EXXX_erxueshichuzhen = new HashMap<String, String>();  
				_EXXX_erxueshichuzhen.put("_EXXX_erxueshichuzhen", String.valueOf(1));
				if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
					MobclickAgent.onEvent(context, "EXXX_erxueshichuzhen", EXXX_erxueshichuzhen);
					MobclickAgent.onEvent(context, "_EXXX_erxueshichuzhen", _EXXX_erxueshichuzhen);
				}else{
					MobclickAgent.onEventValue(context, "EXXX_erxueshichuzhen", EXXX_erxueshichuzhen, 1);
					MobclickAgent.onEventValue(context, "_EXXX_erxueshichuzhen", _EXXX_erxueshichuzhen,1);
				}
			}
		});
		//耳穴诊疗笔
		erxuezhenliaobi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens a nested class of Exxx_ErXueZhiLiaoActivity, not that activity itself,
				// which the erxuezhiliao row opens below.
				Intent intent=new Intent(getContext(), Exxx_ErXueZhiLiaoActivity.Exxx_ErXueZhenLiaoBiActivity.class);
				getContext().startActivity(intent);
				Map<String, String> EXXX_erxuezhenliaobi = new HashMap<String, String>();  
				EXXX_erxuezhenliaobi.put("EXXX_erxuezhenliaobi", String.valueOf(1));
				Map<String, String> _EXXX_erxuezhenliaobi = new HashMap<String, String>();  
				_EXXX_erxuezhenliaobi.put("_EXXX_erxuezhenliaobi", String.valueOf(1));
				if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
					MobclickAgent.onEvent(context, "EXXX_erxuezhenliaobi", EXXX_erxuezhenliaobi);
					MobclickAgent.onEvent(context, "_EXXX_erxuezhenliaobi", _EXXX_erxuezhenliaobi);
				}else{
					MobclickAgent.onEventValue(context, "EXXX_erxuezhenliaobi", EXXX_erxuezhenliaobi, 1);
					MobclickAgent.onEventValue(context, "_EXXX_erxuezhenliaobi", _EXXX_erxuezhenliaobi,1);
				}
			}
		});
		//耳穴治疗
		erxuezhiliao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getContext(), Exxx_ErXueZhiLiaoActivity.class);
				getContext().startActivity(intent);
				// The reported ids use zhiliaobaojian rather than the field name, so tracking for
				// this row is found under those strings.
				Map<String, String> EXXX_zhiliaobaojian = new HashMap<String, String>();  
				EXXX_zhiliaobaojian.put("EXXX_zhiliaobaojian", String.valueOf(1));
				Map<String, String> _EXXX_zhiliaobaojian = new HashMap<String, String>();  
				_EXXX_zhiliaobaojian.put("_EXXX_zhiliaobaojian", String.valueOf(1));
				if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
					MobclickAgent.onEvent(context, "EXXX_zhiliaobaojian", EXXX_zhiliaobaojian);
					MobclickAgent.onEvent(context, "_EXXX_zhiliaobaojian", _EXXX_zhiliaobaojian);
				}else{
					MobclickAgent.onEventValue(context, "EXXX_zhiliaobaojian", EXXX_zhiliaobaojian, 1);
					MobclickAgent.onEventValue(context, "_EXXX_zhiliaobaojian", _EXXX_zhiliaobaojian,1);
				}
				
			}
		});
	}
}
