/*
 * Runs the research-test card, which lets the user calibrate either with a typed calibration value
 * or with stored calibration points. The choice lives in a flag on the KeyanData.getKeyanData()
 * object, which the two check images toggle. Each of the two start buttons records which flow it
 * began in mark, clears sendSuccess and calls ble.sendData(handler). A message reaching handler
 * sets sendSuccess and opens the next activity for that mark. If no message has arrived one second
 * after the send, the Bluetooth connection screen is opened instead, with the same mark.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priterio.cardmenuview.app.ErxueKeyan.CeshiDingbiaoActivity;
import com.priterio.cardmenuview.app.ErxueKeyan.Dingbiaoxue;
import com.priterio.cardmenuview.app.ErxueKeyan.KeyanData;
import com.priterio.cardmenuview.app.ErxueKeyan.KeyanDingbiaoActivity;
import com.priterio.cardmenuview.app.ErxueKeyan.KeyanFanganActivity;
import com.priterio.cardmenuview.app.ErxueKeyan.YangxingXueweiActivity;
import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.Tools.BlueTooth.BluetoothService;
import com.priterio.cardmenuview.app.Tools.BlueToothDeviceConnetActivity;
import com.priterio.cardmenuview.app.User.User;
import com.priterio.cardmenuview.app.base.BaseCardLayout;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeYanJianCe_Page extends BaseCardLayout {

	Context context;
	/**
	 * Bluetooth service fetched once when the page is constructed; its sendData is given handler
	 * as the target for the reply message.
	 */
	public BluetoothService ble = BluetoothService.getBle();
	/**
	 * Cleared by each start button just before sending and set by handler on any message; the
	 * one-second check reads it to decide whether to open the connection screen.
	 */
	boolean sendSuccess = false;
	/**
	 * Either "keyan" or "yangxing", set by the button that started the send. While it is still
	 * empty, handler matches neither branch and opens nothing.
	 */
	String mark = "";
	ImageView dingbiaozhiCheck,dingbiaoxueCheck;
	EditText dingbiaoEdit;
	/**
	 * Reloaded from the database on each message in point mode; only its size is used here.
	 */
	List<Dingbiaoxue> dingbiaoxueList = new ArrayList<Dingbiaoxue>();
	
	public KeYanJianCe_Page(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;

	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs this page.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			hiddenLoading();
			LogUtils.d("----------接收到了数据------------" + msg.obj.toString());
			sendSuccess = true;
			
			// Point mode needs at least one stored calibration point before either flow can go on.
			if(!KeyanData.getKeyanData().isDingbiaozhi()){
				try {
					// If the query throws, the assignment is skipped and the list keeps whatever
					// it held before.
					dingbiaoxueList = DbUtils.create(context).findAll(Dingbiaoxue.class);
				} catch (DbException e) {
					e.printStackTrace();
				}
				if(dingbiaoxueList==null||dingbiaoxueList.size()==0){
					showToast("请选择定标穴！");
					return;
				}
				// For example, mark "yangxing" in point mode skips this branch and opens the same
				// test screen with extra "yangxing".
				if(mark.equals("keyan")){
					Intent intent = new Intent();
					intent.setClass(context, CeshiDingbiaoActivity.class);
					intent.putExtra("mark","keyan");
					context.startActivity(intent);
					hiddenLoading();
					return;
				}
				if(mark.equals("yangxing")){
					Intent intent = new Intent();
					intent.setClass(context, CeshiDingbiaoActivity.class);
					intent.putExtra("mark","yangxing");
					context.startActivity(intent);
					hiddenLoading();
					return;
				}
			}
			// Reached in value mode, or in point mode when mark matched neither value above.
			if (mark.equals("keyan")) {
				Intent intent = new Intent();
				intent.setClass(context, KeyanFanganActivity.class);
				context.startActivity(intent);
				hiddenLoading();
			}else if(mark.equals("yangxing")){
				Intent intent = new Intent();
				intent.setClass(context, YangxingXueweiActivity.class);
				context.startActivity(intent);
				hiddenLoading();
			}
		};
	};
	
	/**
	 * Inflates the layout, wires the mode toggles and buttons, and puts the stored calibration
	 * value back into the text field.
	 */
	@Override
	protected void findViews() {
		View view = inflate(getContext(), R.layout.view_main_keyanjiance, this);
		dingbiaozhiCheck = (ImageView) view.findViewById(R.id.dingbiaozhiCheck);
		dingbiaoxueCheck = (ImageView) view.findViewById(R.id.dingbiaoxueCheck);
		dingbiaoEdit = (EditText) view.findViewById(R.id.dingbiaoedit);
		dingbiaozhiCheck.setImageResource(R.drawable.checkselected);
		dingbiaoxueCheck.setImageResource(R.drawable.checkunselectde);
		// The page always starts in value mode, matching the check images set just above, whatever
		// mode was chosen before.
		KeyanData.getKeyanData().setIsDingbiaozhi(true);
		dingbiaozhiCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyanData.getKeyanData().setIsDingbiaozhi(true);
				dingbiaozhiCheck.setImageResource(R.drawable.checkselected);
				dingbiaoxueCheck.setImageResource(R.drawable.checkunselectde);
			}
		});
		dingbiaoxueCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyanData.getKeyanData().setIsDingbiaozhi(false);
				dingbiaozhiCheck.setImageResource(R.drawable.checkunselectde);
				dingbiaoxueCheck.setImageResource(R.drawable.checkselected);
			}
		});
		// Zero counts as unset, so a stored value of 0 leaves the field empty.
		if (KeyanData.getKeyanData().getDingbiao() != 0) {
			dingbiaoEdit.setText(""+ KeyanData.getKeyanData().getDingbiao());
		}

		// Opens the calibration-point picker, always with mark "keyan", and records the tap as an
		// analytics event.
		LinearLayout dingbiaobutton = (LinearLayout) view.findViewById(R.id.dingbiaobutton);
		dingbiaobutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.e("进入  定标穴 选择界面");
				Intent intent = new Intent();
				intent.setClass(context, KeyanDingbiaoActivity.class);
				intent.putExtra("mark","keyan");
				context.startActivity(intent);
				hiddenLoading();
				// 科研检测的中的设置定标穴
				Map<String, String> ab = new HashMap<String, String>();
				ab.put("KY_shezhidingbiaoxue", String.valueOf(1));
				Map<String, String> _ab = new HashMap<String, String>();
				_ab.put("_KY_shezhidingbiaoxue", String.valueOf(1));
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
					// 使用 SDK 小于 23 的方法统计
					MobclickAgent.onEvent(context, "KY_shezhidingbiaoxue", ab);
					MobclickAgent.onEvent(context, "_KY_shezhidingbiaoxue", _ab);
				} else {
					// 使用 SDK 23 及以上的方法统计
					MobclickAgent.onEventValue(context, "KY_shezhidingbiaoxue",
							ab, 1);
					MobclickAgent.onEventValue(context, "_KY_shezhidingbiaoxue",
							_ab, 1);
				}

			}
		});
		Button startbutton = (Button) view.findViewById(R.id.kyjcstartbutton);
		startbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A remaining time of zero or less blocks the test before any state is changed.
				if (User.getUser().getLoseTime()<=0) {
					showToast("剩余时间不足，请充值");
					return;
				}
				hiddenLoading();
				showToast("开始");
				// Must be set before sendData, because both handler and the delayed check read
				// mark.
				mark = "keyan";
				sendSuccess = false;
				if(KeyanData.getKeyanData().isDingbiaozhi()){//用定标值定标
					// An empty field is rejected, and so is a number beyond the int range.
					if(dingbiaoEdit.getText().toString().equals("")){
						showToast("请输入定标值");
						return;
					}
					int s;
					try {
						// For example, "-5" parses and is stored as -5, while " 12" with a leading
						// space throws and is rejected.
						s = Integer.parseInt(dingbiaoEdit.getText().toString());
					} catch (NumberFormatException e) {
						showToast("请输入正确定标值");
						return;
					}
					LogUtils.e("定标值:--->>>" + s);
					// In point mode this step is skipped, and the previously stored calibration
					// value stays unchanged.
					KeyanData.getKeyanData().setDingbiao(s);
				}
				// The calibration value is stored before sending.
				ble.sendData(handler);
				showLoading();
				// 科研检测开始
				Map<String, String> ab = new HashMap<String, String>();
				// Each tap is counted twice, under a plain event ID and under the same ID with a
				// leading underscore.
				ab.put("KY_erxuekeyananniu", String.valueOf(1));

				Map<String, String> _ab = new HashMap<String, String>();
				_ab.put("_KY_erxuekeyananniu", String.valueOf(1));
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
					// 使用 SDK 小于 23 的方法统计
					MobclickAgent.onEvent(context, "KY_erxuekeyananniu", ab);
					MobclickAgent.onEvent(context, "_KY_erxuekeyananniu", _ab);
				} else {
					// 使用 SDK 23 及以上的方法统计
					MobclickAgent.onEventValue(context, "KY_erxuekeyananniu",
							ab, 1);
					MobclickAgent.onEventValue(context, "_KY_erxuekeyananniu",
							_ab, 1);
				}
				// If handler has not run within 1000 ms, sendSuccess is still false, so the
				// connection screen opens and receives the current mark.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!sendSuccess) {
							Intent intent = new Intent();
							intent.setClass(context,BlueToothDeviceConnetActivity.class);
							intent.putExtra("mark",mark);
							context.startActivity(intent);
							hiddenLoading();
						}
					}
				}, 1000);
			}
		});
		Button yangxingxuewei = (Button) view.findViewById(R.id.yangxingxuewei);
		// Same flow as the start button, but with mark "yangxing", so a reply leads to the
		// positive-point screen.
		yangxingxuewei.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (User.getUser().getLoseTime()<=0) {
					showToast("剩余时间不足，请充值");
					return;
				}
				hiddenLoading();
				showToast("阳性穴位");
				mark = "yangxing";
				sendSuccess = false;
				if(KeyanData.getKeyanData().isDingbiaozhi()){//用定标值定标
					if(dingbiaoEdit.getText().toString().equals("")){
						showToast("请输入定标值");
						return;
					}
					int s;
					try {
						s = Integer.parseInt(dingbiaoEdit.getText().toString());
					} catch (NumberFormatException e) {
						showToast("请输入正确定标值");
						return;
					}
					LogUtils.e("定标值:--->>>" + s);
					KeyanData.getKeyanData().setDingbiao(s);
				}
				// Here the loading indicator is shown before sending, while the start button shows
				// it after.
				showLoading();
				ble.sendData(handler);
				// 科研检测阳性穴位检测
				Map<String, String> ab = new HashMap<String, String>();
				ab.put("KY_yangxingxuewei", String.valueOf(1));

				Map<String, String> _ab = new HashMap<String, String>();
				_ab.put("_KY_yangxingxuewei", String.valueOf(1));
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
					// 使用 SDK 小于 23 的方法统计
					MobclickAgent.onEvent(context, "KY_yangxingxuewei", ab);
					MobclickAgent.onEvent(context, "_KY_yangxingxuewei", _ab);
				} else {
					// 使用 SDK 23 及以上的方法统计

					MobclickAgent.onEventValue(context, "KY_yangxingxuewei", ab,
							1);
					MobclickAgent.onEventValue(context, "_KY_yangxingxuewei",
							_ab, 1);
				}
				// Same one-second check as the start button, passing "yangxing" as the mark.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!sendSuccess) {
							Intent intent = new Intent();
							intent.setClass(context,BlueToothDeviceConnetActivity.class);
							intent.putExtra("mark",mark);
							context.startActivity(intent);
							hiddenLoading();
						}
					}
				}, 1000);
			}
		});
	}

}
