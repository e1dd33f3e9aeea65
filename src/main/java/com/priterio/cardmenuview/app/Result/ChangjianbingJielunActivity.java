/*
 * Shows one common-disease detection record in a WebView. The list screen stores the chosen record
 * in the ChangjianbingJielunData holder before opening this screen. onCreate copies the record's
 * entry list and loads a bundled HTML page, and once the page has loaded, show() hands the record
 * to the page's functions through javascript: URLs. Every string passes through jsString, so it
 * arrives as a quoted JavaScript literal. Each resume and pause is also reported to the Umeng
 * analytics agents.
 */
package com.priterio.cardmenuview.app.Result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priterio.cardmenuview.app.Changjianbing.ChangjianbingResult;
import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangjianbingJielunActivity extends BaseActivity {
    WebView webView;

    String result = "";
    Context context = this;
    /**
     * Entries of the chosen record, copied in onCreate; show() adds one page row for each.
     */
    List<ChangjianbingResult> changjianbingResultList;


    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changjianbing_jielun);
        // The holder is empty when the system recreates this screen after killing the process; it
        // then closes, back to the list, which asks for the records again. The list is also
        // captured once here, so a later change to the holder is not seen.
        if (ChangjianbingJielunData.getData().getResultData() == null) {
            finish();
            return;
        }
        changjianbingResultList = ChangjianbingJielunData.getData().getResultData().getCjbArr();

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        //开放接口
        //此函数的第一个参数，表示的是被调用者暴露出去的对象，第二参数是映射到js里的变量
        webView.addJavascriptInterface(this, "Android");

        webView.loadUrl("file:///android_asset/changjianbingresult.htm");//加载asset目录下的html文件
        webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
        //显示数据
        // show() runs once the page has loaded, so its functions are defined by then.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(context);
        //检测结论查看数区分
        Map<String, String> map = new HashMap<>();
        map.put("CJB_jiancejielun", String.valueOf(1));
        Map<String, String> map1 = new HashMap<>();
        map1.put("_CJB_jiancejielun", String.valueOf(1));
        // Each resume counts one view under two event ids, each with a map holding "1". API 22 and
        // lower use onEvent; newer levels use onEventValue with a value of 1.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            MobclickAgent.onEvent(this, "CJB_jiancejielun", map);
            MobclickAgent.onEvent(this, "_CJB_jiancejielun", map1);
        } else {
            MobclickAgent.onEventValue(this, "CJB_jiancejielun", map, 1);
            MobclickAgent.onEventValue(this, "_CJB_jiancejielun", map1, 1);


        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(context);
    }

    /**
     * Calls showData with the record's xuewei text first, then addData once per entry in list
     * order. It calls addResult only when there are no entries, and calls showData1 with the
     * tongji text last. The holder is read again here, so it must still hold the record when the
     * page finishes loading.
     */
    public void show() {
        webView.loadUrl("javascript: showData(" + jsString(ChangjianbingJielunData.getData().getResultData().getXuewei()) + ")");
        for (int i = 0; i < changjianbingResultList.size(); i++) {
            ChangjianbingResult data = changjianbingResultList.get(i);
            LogUtils.e("----javascript: addData('"
                    + data.getName().replaceAll("(\r\n|\r|\n|\n\r)", "") + "','"
                    + data.getSystemName() + "','"
                    + data.getContent() + "','"
                    + data.getXiyichufang() + "','"
                    + data.getZhongyichufang() + "','"
                    + data.getZhongchengyao() + "','"
                    + data.getOther() + "')");
            // Only the name, system name and content go to the page. Content loses every CR and LF
            // first, so "a\r\nb" arrives as "ab"; jsString escapes any line breaks left in the
            // name.
            webView.loadUrl("javascript: addData("
                    + jsString(data.getName()) + ","
                    + jsString(data.getSystemName()) + ","
                    + jsString(data.getContent().replaceAll("(\r\n|\r|\n|\n\r)", "")) + ")");
        }
        if (changjianbingResultList.size() == 0) {
            LogUtils.e(result);
            webView.loadUrl("javascript: addResult(" + jsString(result) + ")");
        }
        webView.loadUrl("javascript: showData1(" + jsString(ChangjianbingJielunData.getData().getResultData().getTongji()) + ")");
    }

    /**
     * Builds a single-quoted JavaScript string literal; a null value becomes the text null. Each
     * character below 0x20, each quote, backslash, %, <, >, &, # and the two line-separator
     * characters U+2028 and U+2029 is written as a backslash-u escape with four hex digits. This
     * keeps the literal from ending early inside the javascript: URL; for example, the apostrophe
     * in it's becomes backslash, u, 0027.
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
