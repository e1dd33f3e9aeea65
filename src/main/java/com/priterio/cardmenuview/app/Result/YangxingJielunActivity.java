/*
 * Shows one yangxing detection result in a WebView, using the same bundled HTML page as the
 * common-disease conclusion screen. The xuewei and tongji texts come as intent extras from
 * YangxingResultListActivity. After the page loads, show() passes them to showData and showData1;
 * no per-entry rows are added.
 */
package com.priterio.cardmenuview.app.Result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.base.BaseActivity;

public class YangxingJielunActivity extends BaseActivity {
    WebView webView;
    String result = "";
    Context context = this;
    String xuewei = "", tongji = "";


    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yangxing_jielun);
        // An absent extra leaves null, which jsString turns into the text null on the page.
        xuewei = getIntent().getStringExtra("xuewei");
        tongji = getIntent().getStringExtra("tongji");

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        //开放接口
        //此函数的第一个参数，表示的是被调用者暴露出去的对象，第二参数是映射到js里的变量
        webView.addJavascriptInterface(this, "Android");

        webView.loadUrl("file:///android_asset/changjianbingresult.htm");//加载asset目录下的html文件
        webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        //显示数据
        // As on the common-disease screen, show() runs once the page has loaded and its functions
        // are defined.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                show();
            }
        });
    }

    /**
     * Only the base behaviour runs on resume and pause; this screen sends no analytics events.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void show() {
        webView.loadUrl("javascript: showData(" + jsString(xuewei) + ")");
        webView.loadUrl("javascript: showData1(" + jsString(tongji) + ")");
    }

    /**
     * Same escaping as ChangjianbingJielunActivity.jsString. It builds a single-quoted literal in
     * which quotes, backslash, control characters, URL-significant characters and the two
     * line-separator characters are written as four-digit hex escapes.
     */
    private static String jsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2).append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>'
                    || c == '&' || c == '#' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }
}
