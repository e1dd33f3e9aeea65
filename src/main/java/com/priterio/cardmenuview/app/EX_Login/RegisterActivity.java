/*
 * Registers a phone number in two steps. The code button checks for an 11-character phone and a
 * password of more than 5 characters, then posts the phone to sendCode.do; success sets isOk and
 * starts a 60-second MyCount countdown on that button. The register button refuses to submit until
 * isOk is set and the code field is non-empty. It then posts the phone, the md5 of the password
 * and the code to memberMobileReg.do. The activity closes only when the reply has res "1001" and a
 * msg equal to a fixed success text, and msg is shown as a toast for every parsed reply.
 */
package com.priterio.cardmenuview.app.EX_Login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.Tools.Final;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	EditText register_username, register_yzm, register_password;
	Button yzm_btn, register_btn;
	/**
	 * Set once any sendCode.do call completes and never reset in this class. A later failed resend
	 * therefore still allows submitting.
	 */
	private boolean isOk = false;
	private MyCount mc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mc.cancel();
	}

	private void initView() {
		register_username = (EditText) findViewById(R.id.register_username);
		register_password = (EditText) findViewById(R.id.register_password);
		register_yzm = (EditText) findViewById(R.id.register_yzm);
		yzm_btn = (Button) findViewById(R.id.yzm_btn);
		register_btn = (Button) findViewById(R.id.register_btn);
		mc = new MyCount(60000, 1000);
		register_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommitRegister();
			}
		});
		yzm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getYanZhengMa();
			}
		});
	}

	private void getYanZhengMa() {
		if (register_username.getText().toString().trim().length() == 11) {
			// Only a minimum of 6 trimmed characters is checked, with no upper bound. A short
			// password is cleared so the user types it again.
			if (register_password.getText().toString().trim().length() > 5) {
				yzm_btn.setText("正在获取..");
				httpGetYanZhengMa();
			} else {
				showToast("密码过短，请重新输入！");
				register_password.setText(null);
			}
		} else {
			showToast("请输入正确手机号码！");
		}
	}

	private void httpGetYanZhengMa() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", register_username.getText()
				.toString());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,Final.httpUrl + "sendCode.do", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The body is not inspected: any completed response sets isOk and starts the
				// countdown, whose ticks replace the pending button text.
				responseInfo.result.toString();
				isOk=true;
				mc.start();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				yzm_btn.setText("获取失败");
			}
		});
	}

	private void CommitRegister() {

		if (isOk == true) {
			// Only an empty string is rejected, and the text is not trimmed, so a code of spaces
			// passes and no length is required.
			if (!register_yzm.getText().toString().equals("")) {
				httpRegister();
			} else {
				showToast("请输入验证码！");
			}
		} else {
			showToast("请先获取手机验证码！");
		}
	}

	private void httpRegister() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", register_username.getText()
				.toString());
		// The password is read again at submit time, so edits made after the length check in
		// getYanZhengMa are sent unchecked.
		params.addQueryStringParameter("password",
				md5(register_password.getText().toString()));
		params.addQueryStringParameter("code", register_yzm.getText()
				.toString());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "memberMobileReg.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String change_data = responseInfo.result.toString();
						// 网络解析
						try {
							JSONObject o = new JSONObject(change_data);
							String res = o.getString("res");
							String msg = o.getString("msg");
							showToast(msg);
							// Both conditions must hold. A reply of res "1001" with any other msg
							// shows the toast but keeps the form open.
							if (res.equals("1001")) {
								if (msg.equals("注册成功")) {
									finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("数据解析失败！");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showToast("网络请求失败！");
					}
				});
	}
	/**
	 * Countdown bound to yzm_btn. Each tick makes the button unclickable and shows the whole
	 * seconds left at text size 20. Finishing makes it clickable again at size 13.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 计时完毕时触发
			yzm_btn.setText("请重新获取");
			yzm_btn.setTextSize(13);
			yzm_btn.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程显示
			yzm_btn.setText(millisUntilFinished / 1000 + "s");
			yzm_btn.setTextSize(20);
			yzm_btn.setClickable(false);
		}
	}
}
