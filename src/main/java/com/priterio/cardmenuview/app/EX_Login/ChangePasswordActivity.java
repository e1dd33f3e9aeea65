/*
 * Lets a user reset a password by phone. One button checks for an 11-character number and posts it
 * to sendCode.do; on success it starts a 60-second MyCount countdown that keeps that button
 * unclickable until the countdown ends. A second button checks the lengths of the code and the
 * password, then posts the phone, the md5 of the password and the code to updateMemberPwd.do.
 * Every parsed reply's msg is shown as a toast, and the activity closes only when res is "1001".
 * Both requests run asynchronously through HttpUtils, so their callbacks update the screen after
 * the click handler has returned.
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

public class ChangePasswordActivity extends BaseActivity {
	EditText change_username, change_yzm_edit, change_password;
	Button change_yzm_btn, queren_btn;
	/**
	 * The countdown is created in initView and started only from the sendCode.do success callback.
	 * onDestroy cancels it so no further ticks touch the button after the activity ends.
	 */
	private MyCount mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This runs even if the countdown was never started.
		mc.cancel();
	}

	private void initView() {
		change_username = (EditText) findViewById(R.id.change_username);
		change_yzm_edit = (EditText) findViewById(R.id.change_yzm_edit);
		change_password = (EditText) findViewById(R.id.change_password);
		change_yzm_btn = (Button) findViewById(R.id.change_yzm_btn);
		queren_btn = (Button) findViewById(R.id.queren_btn);
		// Counts 60000 ms in 1000 ms ticks. onTick shows the whole seconds left, so 45999 ms left
		// gives "45s". onFinish makes the button clickable again after one minute.
		mc = new MyCount(60000, 1000);
		queren_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setPassword();
			}
		});
		change_yzm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getYanZhengMa();
			}
		});
	}

	private void getYanZhengMa() {
		// Only the trimmed length is checked, so any 11 characters pass. The untrimmed text is
		// what gets sent.
		if (change_username.getText().toString().trim().length() == 11) {
			change_yzm_btn.setText("正在获取..");
			httpGetYanZhengMa();
		} else {
			showToast("请输入正确手机号");
		}
	}

	private void httpGetYanZhengMa() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", change_username.getText()
				.toString());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "sendCode.do", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						change_yzm_btn.setText("获取成功");
						// The body is not inspected, so any completed HTTP response counts as
						// success.
						responseInfo.result.toString();

						// The countdown starts only after a successful send. The button therefore
						// stays clickable while the request is in flight and after a failure.
						mc.start();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						change_yzm_btn.setText("获取失败");
					}
				});
	}

	private void setPassword() {
		// The code must be exactly 6 trimmed characters. The password must be 6 to 12 (length > 5
		// and < 13), so 12 characters pass and 13 fail. The code is checked first, so a bad code
		// hides any password message.
		if (change_yzm_edit.getText().toString().trim().length() == 6) {
			if (change_password.getText().toString().trim().length() > 5
					&& change_password.getText().toString().trim().length() < 13) {
				httpSetPassword();
			} else {
				showToast("请输入6~12位密码");
			}
		} else {
			showToast("请输入正确验证码");
		}
	}

	private void httpSetPassword() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", change_username.getText()
				.toString());
		// The untrimmed password is hashed, so spaces around it that passed the trimmed length
		// check become part of the hash.
		params.addQueryStringParameter("password",
				md5(change_password.getText().toString()));
		params.addQueryStringParameter("code", change_yzm_edit.getText()
				.toString());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "updateMemberPwd.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String change_data = responseInfo.result.toString();
						System.out.println(change_data
								+ "----------------修改密码返回的数据");
						// 网络解析
						try {
							JSONObject o = new JSONObject(change_data);
							// getString throws JSONException if res or msg is missing. That goes
							// to the catch, which shows the parse-failure toast instead of msg.
							String res = o.getString("res");
							String msg = o.getString("msg");
							showToast(msg);
							// Only res "1001" closes the screen; any other value leaves the form
							// open for another attempt.
							if (res.equals("1001")) {
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("数据解析失败！");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showToast("网络请求失败。");
					}
				});
	}

	/**
	 * Countdown bound to change_yzm_btn. Each tick makes the button unclickable and shows the
	 * whole seconds left at text size 20. Finishing makes it clickable again at size 13.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 计时完毕时触发
			change_yzm_btn.setText("请重新获取");
			change_yzm_btn.setTextSize(13);
			change_yzm_btn.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程显示
			change_yzm_btn.setText(millisUntilFinished / 1000 + "s");
			change_yzm_btn.setTextSize(20);
			change_yzm_btn.setClickable(false);
		}
	}
}
