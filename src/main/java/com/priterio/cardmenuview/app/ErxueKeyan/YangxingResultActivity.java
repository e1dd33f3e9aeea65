package com.priterio.cardmenuview.app.ErxueKeyan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.Tools.Final;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a name, phone, point string and statistics string from the Intent, shows the points and
 * statistics in a WebView page after a one-second delay, and at the same time posts them with the
 * login id and key to ScientificResearch.do using requestType 2. The outcome is shown as a toast:
 * a fixed message when res is "1001", otherwise the server's msg. The page display and the network
 * request run independently of each other.
 */
public class YangxingResultActivity extends BaseActivity {
    WebView webView;
    public String tongji = "";
    public String xuewei = "";
    public String name = "";
    public String phone = "";
    String result = "";
    Context context = this;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changjianbing_jielun);
        Intent intent = getIntent();
        // Callers must supply the name and phone extras, using an empty string to omit one,
        // because they are later compared with equals.
        tongji = intent.getStringExtra("tongji");
        xuewei = intent.getStringExtra("xuewei");
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        LogUtils.e(tongji);
        LogUtils.e(xuewei);
        LogUtils.e(phone);
        LogUtils.e(name);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "Android");
        webView.loadUrl("file:///android_asset/changjianbingresult.htm");
        //禁止横向滚动
        webView.setHorizontalScrollBarEnabled(false);
        //禁止纵向滚动
        webView.setVerticalScrollBarEnabled(false);
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                show();
            }
        };
        // Waits 1000 ms so the asset page can define showData and showData1 before show calls
        // them.
        handler.postDelayed(runnable, 1000);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("requestType", "2");
        params.addQueryStringParameter("id", getLoginUser().getTrueId() + "");
        params.addQueryStringParameter("key", getLoginUser().getKey());
        // An empty name or phone is left out of the request instead of being sent as an empty
        // value.
        if (!name.equals("")) {
            params.addQueryStringParameter("name", name);
        }
        if (!phone.equals("")) {
            params.addQueryStringParameter("phone", phone);
        }
        params.addQueryStringParameter("xuewei", xuewei);
        params.addQueryStringParameter("tongji", tongji);
        // Logs a summary with the key masked as ***. The phone here comes from the login user, not
        // from the extra.
        LogUtils.e(Final.httpUrl + "ScientificResearch.do?requestType=2&id=" + getLoginUser().getTrueId() + "&key=***" + "&phone" + getLoginUser().getPhone() + "&tongji" + tongji + "&xuewei" + xuewei);
        httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "ScientificResearch.do", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        String Data = info.result.toString();
                        LogUtils.e("Data--->>>" + Data);
                        // An empty body is ignored without a toast.
                        if (!Data.equals("")) {
                            LogUtils.e(Data);
                            try {
                                JSONObject jsonObject = new JSONObject(Data);
                                // A body without res, or without msg on a non-1001 result, throws
                                // JSONException, which only prints a stack trace.
                                if (jsonObject.getString("res").equals("1001")) {
                                    showToast("结论保存成功！");
                                } else {
                                    String reason = jsonObject.getString("msg");
                                    showToast(reason);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Every transport failure shows the same generic message, whatever the
                        // cause.
                        showToast("网络请求失败！");
                    }
                });
    }

    public void show() {
        // Both strings go through jsString, so commas, quotes and percent signs reach the page
        // intact.
        webView.loadUrl("javascript: showData(" + jsString(xuewei) + ")");
        webView.loadUrl("javascript: showData1(" + jsString(tongji) + ")");
    }

    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }
}
