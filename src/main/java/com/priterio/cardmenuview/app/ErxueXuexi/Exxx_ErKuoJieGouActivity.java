/*
 * A menu screen whose two text entries each open a detail screen and log analytics events. The
 * first entry opens Exxx_Ekjg_ErKuoZhengMianActivity and the second opens
 * Exxx_Ekjg_ErKuoBeiMianActivity, and each click logs two Umeng events. onResume and onPause
 * bracket Umeng game-analytics session calls, and onResume also calls the base class's isLogin and
 * getSetting.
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

public class Exxx_ErKuoJieGouActivity extends BaseActivity{
	TextView text_erkuozhengmian;
	TextView text_erkuobeimian;
	Context context = this;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exxx_erkuojiegou);
        text_erkuozhengmian=(TextView) findViewById(R.id.text_erkuozhengmian);
        text_erkuobeimian=(TextView) findViewById(R.id.text_erkuobeimian);
        text_erkuozhengmian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(Exxx_ErKuoJieGouActivity.this, Exxx_Ekjg_ErKuoZhengMianActivity.class);
				startActivity(intent);
				// Each event gets its own map, keyed by the event id with the value "1".
				Map<String,String> ma=new HashMap<String, String>();
				ma.put("EXXX_EKJG_erkuozhengmian", String.valueOf(1));
				Map<String,String> map=new HashMap<String, String>();
				map.put("_EXXX_EKJG_erkuozhengmian", String.valueOf(1));
				// On API level 22 (LOLLIPOP_MR1) or lower the events go through onEvent, while
				// newer levels use onEventValue with a numeric value of 1.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
				MobclickAgent.onEvent(context, "EXXX_EKJG_erkuozhengmian", ma);
				MobclickAgent.onEvent(context, "_EXXX_EKJG_erkuozhengmian", map);
				}else{
				MobclickAgent.onEventValue(context, "EXXX_EKJG_erkuozhengmian", ma,1);	
				MobclickAgent.onEventValue(context, "_EXXX_EKJG_erkuozhengmian", map,1);
				}
			}
		});
        
        text_erkuobeimian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(Exxx_ErKuoJieGouActivity.this, Exxx_Ekjg_ErKuoBeiMianActivity.class);
				startActivity(intent);
				// Same two-map layout as the first listener, using the back-view event ids.
				Map<String,String> ma=new HashMap<String, String>();
				ma.put("EXXX_EKJG_erkuobeimian", String.valueOf(1));
				Map<String,String> map=new HashMap<String, String>();
				map.put("_EXXX_EKJG_erkuobeimian", String.valueOf(1));
				// Same API-level split as the first listener.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
					MobclickAgent.onEvent(context, "EXXX_EKJG_erkuobeimian", ma);
					MobclickAgent.onEvent(context, "_EXXX_EKJG_erkuobeimian", map);
				}else{
					MobclickAgent.onEventValue(context, "EXXX_EKJG_erkuobeimian", ma,1);
					MobclickAgent.onEventValue(context, "_EXXX_EKJG_erkuobeimian", map,1);
				}
			}
		});
        
        

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, ahead of the Umeng session call.
		isLogin();
		getSetting();
		UMGameAgent.onResume(context);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Closes the session resumed in onResume.
		UMGameAgent.onPause(context);
	}
}
