/*
 * A card page that reads an age and a sex, stores them in the shared ChangjianbingData object and
 * asks the BluetoothService to send, handing over its own handler for the reply. A click goes
 * ahead only if the user's remaining time is above zero and the age field is not empty. A reply on
 * the handler sets sendSuccess and opens DingbiaoActivity. A runnable posted 2000 ms after the
 * send checks that same flag and, if it is still false, opens BlueToothDeviceConnetActivity with
 * mark "changjianbing". Each accepted click also reports two analytics events.
 */
package com.priterio.cardmenuview.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.priterio.cardmenuview.app.Changjianbing.ChangjianbingData;
import com.priterio.cardmenuview.app.Changjianbing.DingbiaoActivity;
import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.Tools.BlueTooth.BluetoothService;
import com.priterio.cardmenuview.app.Tools.BlueToothDeviceConnetActivity;
import com.priterio.cardmenuview.app.User.User;
import com.priterio.cardmenuview.app.base.BaseCardLayout;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ChangJianBing_Page extends BaseCardLayout {
	EditText ageEdit;
	RadioButton nanRadio;
	RadioButton nvRadio;
	public BluetoothService ble=BluetoothService.getBle();
	/**
	 * Reset to false before each send and set to true only by handler; the delayed runnable reads
	 * it to decide whether to open the connection screen.
	 */
	boolean sendSuccess=false;
	Context context;
	public ChangJianBing_Page(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	@Override
	protected void findViews() {
		View view = inflate(getContext(), R.layout.view_main_changjianbing, this);
		nanRadio=(RadioButton) view.findViewById(R.id.nanRadio);
		nvRadio=(RadioButton) view.findViewById(R.id.nvRadio);
		ageEdit=(EditText) view.findViewById(R.id.age_edit);
		Button cjb_start=(Button) view.findViewById(R.id.cjbstartbutton);
		cjb_start.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Zero counts as no time left, so a value of 0 stops here before anything is
				// stored or sent.
				if (User.getUser().getLoseTime()<=0) {
					showToast("剩余时间不足，请充值");
				}else{
				// Clears any earlier spinner first, so returning on an empty age leaves none
				// showing.
				hiddenLoading();
				ChangjianbingData cjb=ChangjianbingData.getChangjianbingData();
				// The field takes digits only, at most three, so only an empty age is turned away
				// here, before anything is sent.
				if(ageEdit.getText().toString().equals("")){
					showToast("请输入年龄");
					return;
				}
				cjb.setAge(Integer.parseInt(ageEdit.getText().toString()));
				// 0 when nanRadio is checked; any other state, including neither button checked,
				// gives 1.
				cjb.setSex(nanRadio.isChecked()?0:1);
				showLoading();
				// Without this reset, a success from an earlier click would stop the timeout below
				// from opening the connection screen for this click.
				sendSuccess=false;
				ble.sendData(handler);
				Map<String, String> CJB_start = new HashMap<String, String>();  
				CJB_start.put("CJB_start", String.valueOf(1));
				Map<String, String> _CJB_start = new HashMap<String, String>();  
				_CJB_start.put("_CJB_start", String.valueOf(1));
				if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
					MobclickAgent.onEvent(context, "CJB_start", CJB_start);
					MobclickAgent.onEvent(context, "_CJB_start", _CJB_start);
				}else{
					MobclickAgent.onEventValue(context, "CJB_start", CJB_start, 1);
					MobclickAgent.onEventValue(context, "_CJB_start", _CJB_start,1);
				}
				// If no data arrived within 2 seconds, open the Bluetooth device connection screen
				Handler han=new Handler();
				han.postDelayed(new Runnable() {
					@Override
					public void run() {
						LogUtils.d("asd");
						if (!sendSuccess) {
							hiddenLoading();
							Intent intent=new Intent();
							intent.setClass(context, BlueToothDeviceConnetActivity.class);
							intent.putExtra("mark","changjianbing");
							context.startActivity(intent);
						}
					}
				}, 2000);
			}
			}
		});
		
	}
	/**
	 * Built in a field initializer, so it runs on the looper of the thread that constructs this
	 * view. msg.obj must be non-null for the log line. Every message, whatever it holds, opens
	 * DingbiaoActivity.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			LogUtils.d("----------接收到了数据------------"+msg.obj.toString());
			hiddenLoading();
			sendSuccess=true;
			
			Intent intent=new Intent();
			intent.setClass(context, DingbiaoActivity.class);
			context.startActivity(intent);
		}
	};

}
