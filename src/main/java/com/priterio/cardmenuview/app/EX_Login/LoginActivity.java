/*
 * Logs a member in by posting the phone and the md5 of the typed password to memberMobileLogin.do.
 * Two text views open ChangePasswordActivity and RegisterActivity. When the reply's msg equals a
 * fixed success string, it fills the login user from getLoginUser() with id, losetime and key from
 * the JSON plus the typed phone. It then stores that user with DbUtils saveOrUpdate, writes into
 * static views on MainActivity and closes. Any other msg is only shown as a toast.
 */
package com.priterio.cardmenuview.app.EX_Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priterio.cardmenuview.app.MainActivity;
import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.Tools.Final;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	EditText login_username, login_password;
	Button login_btn;
	TextView wangjimima_text_login, lijizhuce_text_login;
	/**
	 * Holds the activity for DbUtils.create inside the anonymous callback, where this would refer
	 * to the callback.
	 */
	Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		login_username = (EditText) findViewById(R.id.login_username);
		login_password = (EditText) findViewById(R.id.login_password);
		login_btn = (Button) findViewById(R.id.login_btn);
		wangjimima_text_login = (TextView) findViewById(R.id.wangjimima_text_login);
		lijizhuce_text_login = (TextView) findViewById(R.id.lijizhuce_text_login);
		login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No field checks run before the request, so empty fields are sent as they are.
				httplogin();
			}
		});

		wangjimima_text_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						ChangePasswordActivity.class);
				startActivity(intent);
			}
		});
		lijizhuce_text_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
			}
		});
	}

	private void httplogin() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", login_username.getText()
				.toString());
		params.addQueryStringParameter("password",
				md5(login_password.getText().toString()));
		HttpUtils http = new HttpUtils();
		// The logged URL carries only the phone, not the password hash.
		Log(Final.httpUrl + "memberMobileLogin.do?" + "phone="
				+ login_username.getText().toString());
		http.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "memberMobileLogin.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String LoginData = responseInfo.result.toString();
						LogUtils.d("LoginData--->>>"+LoginData);
						try {
							JSONObject o = new JSONObject(LoginData);
							String msg = o.getString("msg");
							showToast(msg);
							// Success is decided by comparing the msg text, not a res code. The
							// msg toast has already been shown either way.
							if (msg.equals("登录成功")) {
								// getInt and getString throw JSONException if id, losetime or key
								// is missing or cannot be converted. That skips saving and finish,
								// but values set before the failing one stay on the user object.
								getLoginUser().setTrueId(o.getInt("id"));
								getLoginUser().setLoseTime(o.getInt("losetime"));
								getLoginUser().setKey(o.getString("key"));
								getLoginUser().setPhone(
										login_username.getText().toString());
								Log("phone:" + getLoginUser().getPhone());
								// A DbException is printed and ignored, so the views still update
								// and the activity still closes when saving fails.
								DbUtils db = DbUtils.create(context);
								try {
									db.saveOrUpdate(getLoginUser());
									Log(getLoginUser().toString());
								} catch (DbException e) {
									e.printStackTrace();
								}
								// Updates static views held by MainActivity directly: the
								// remaining-time text gets losetime read again from the JSON, the
								// login label gets the typed phone, and the avatar gets another
								// drawable.
								MainActivity.shengyushijianTextView.setText(""
										+ o.getInt("losetime"));
								MainActivity.click_login.setText(login_username
										.getText());
								MainActivity.touxiangImageView
										.setBackgroundResource(R.drawable.touxiang_deng);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showToast("网络请求失败！");
					}
				});
	}
}
