/*
 * A form whose button sends the typed code along with the logged-in user's trueId and key. The
 * reply's msg is toasted whatever res is; only res "1001" updates the in-memory user, saves it to
 * the local database and closes the screen. Any other res, a malformed reply or a network failure
 * leaves the screen open and the stored time unchanged.
 */
package com.priterio.cardmenuview.app.Tools;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priterio.cardmenuview.app.R;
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

/**
 * Verification screen: sends the entered code to systemSetting.do?requestType=5 with code_type=1
 * (the refresh in BaseActivity.onResume uses code_type=0) and shows the server's msg; on "1001" the
 * returned losetime becomes the user's remaining time, stored as the refresh does.
 */
public class YanzhengActivity extends BaseActivity {
	EditText yanzheng_code;
	Button yanzheng_btn;
	/**
	 * Kept because inside the request callback this refers to the callback, not the activity.
	 */
	Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yanzheng);
		yanzheng_code = (EditText) findViewById(R.id.yanzheng_code);
		yanzheng_btn = (Button) findViewById(R.id.yanzheng_btn);
		yanzheng_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				httpYanzheng();
			}
		});
	}

	private void httpYanzheng() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", "" + getLoginUser().getTrueId());
		params.addQueryStringParameter("key", getLoginUser().getKey());
		// Sent exactly as typed, with no length or empty check before the request.
		params.addQueryStringParameter("code", yanzheng_code.getText().toString());
		params.addQueryStringParameter("code_type", "1");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "systemSetting.do?requestType=5",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result.toString();
						LogUtils.d("yanzheng--->>>" + result);
						try {
							JSONObject o = new JSONObject(result);
							// Shown before res is checked, so the server's text appears on success
							// and on refusal alike.
							showToast(o.getString("msg"));
							if (o.getString("res").equals("1001")) {
								// getInt throws if losetime is missing; the catch below then
								// leaves the user unchanged and the screen open.
								getLoginUser().setLoseTime(o.getInt("losetime"));
								try {
									DbUtils db = DbUtils.create(context);
									// Writes the same singleton the app reads, so the new time
									// survives a restart.
									db.saveOrUpdate(getLoginUser());
								} catch (DbException e) {
									e.printStackTrace();
								}
								// Reached even when the save failed, since a DbException is only
								// printed; the in-memory time is already updated either way.
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A fixed message; error and msg are not shown.
						showToast("网络请求失败！");
					}
				});
	}
}
