/*
 * Shows a research test's result in a WebView page loaded from a bundled HTML asset, and reports
 * result-page visits to the analytics SDK on resume and pause. One second after onCreate, show
 * reads the shared KeyanData singleton and sorts each point's score into one of three bands using
 * the dingbiao reference value. It then passes three strings to the page's JavaScript functions:
 * the per-point rows, a statistics summary, and chart data. The fixed delay is the only thing that
 * makes the page's functions exist before show calls them.
 */
package com.priterio.cardmenuview.app.ErxueKeyan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class KeyanResultActivity extends BaseActivity {
    WebView webView;
    /**
     * Collects name,score,label triples across show's loop and is never reset, so show is meant to
     * run once per instance.
     */
    String resultText = "";
    Context context = this;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyan_result);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Exposes this activity to page scripts under the name "Android".
        webView.addJavascriptInterface(this, "Android");
        webView.loadUrl("file:///android_asset/keyanResult.htm");
        //禁止横向滚动
        webView.setHorizontalScrollBarEnabled(false);
        //禁止纵向滚动
        webView.setVerticalScrollBarEnabled(false);
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                //页面加载后填充数据
                show();
            }
        };
        // Gives the asset page 1000 ms to load, because calling showData before the page defines
        // it would do nothing.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(context);
        Map<String, String> value0 = new HashMap<>();
        value0.put("KY_jiancejieguo", String.valueOf(1));
        Map<String, String> value = new HashMap<>();
        value.put("_KY_jiancejieguo", String.valueOf(1));
        // On API 22 and below the two events are sent with onEvent; newer versions use
        // onEventValue with a value of 1. Each branch sends the same two event ids, with and
        // without a leading underscore.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            MobclickAgent.onEvent(context, "KY_jiancejieguo", value0);
            MobclickAgent.onEvent(context, "_KY_jiancejieguo", value);
        } else {
            MobclickAgent.onEventValue(context, "KY_jiancejieguo", value0, 1);
            MobclickAgent.onEventValue(context, "_KY_jiancejieguo", value, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(context);
    }

    public void show() {
        KeyanData keyan = KeyanData.getKeyanData();
        int dingbiao = KeyanData.getKeyanData().getDingbiao();
        // scoreSumMin starts at the sentinel 3001 and scoreSumMax at 0, so the first score
        // replaces each of them. The plain counters count points in each band, and the counters
        // ending in 1 sum those points' scores.
        int scoreSumAll = 0, scoreSumMax = 0, scoreSumMin = 3001, jigan = 0, shangban = 0, shen = 0, jigan1 = 0, shangban1 = 0, shen1 = 0;
        for (int i = 0; i < keyan.getFangan().getXueweiList().size(); i++) {
            Xuewei xuewei = keyan.getFangan().getXueweiList().get(i);
            resultText += xuewei.getName() + ",";
            resultText += xuewei.getScore() + ",";
            scoreSumAll += xuewei.getScore();
            //MAX
            if (xuewei.getScore() > scoreSumMax) {
                scoreSumMax = xuewei.getScore();
            }
            //min
            if (xuewei.getScore() < scoreSumMin) {
                scoreSumMin = xuewei.getScore();
            }
            //阳性 60%
            if (xuewei.getScore() < dingbiao * 0.6) {
                resultText += "阳性,";
                shangban++;
                shangban1 += xuewei.getScore();
            } else if (xuewei.getScore() < dingbiao * 0.8) {
                resultText += "亚健康,";
                shen++;
                shen1 += xuewei.getScore();
            } else {
                resultText += "阴性,";
                jigan++;
                jigan1 += xuewei.getScore();
            }
        }
        // Drops the trailing comma. An empty point list leaves resultText empty.
        if (resultText.length() > 0) {
            resultText = resultText.substring(0, resultText.length() - 1);
        }
        // This call goes through jsString, so names with quotes, newlines or percent signs
        // reach showData intact.
        webView.loadUrl("javascript: showData(" + jsString(resultText) + ")");
        String statsText = "";
        statsText += "统计穴位数量,";
        statsText += keyan.getFangan().getXueweiList().size() + ",";
        statsText += "均值,";
        // Integer division truncates the mean: scores 500, 700 and 850 sum to 2050, and 2050/3
        // gives 683. The mean shows "--" when the list is empty.
        statsText += keyan.getFangan().getXueweiList().size() == 0 ? "--," : scoreSumAll / keyan.getFangan().getXueweiList().size() + ",";
        statsText += "最大值,";
        // A maximum of 0 reads as no data, so a list whose scores are all 0 also shows "--".
        statsText += (scoreSumMax == 0 ? "--," : scoreSumMax + ",");
        statsText += "最小值,";
        statsText += (scoreSumMin == 3001 ? "--," : scoreSumMin + ",");
        statsText += "最大差值,";
        // For the scores above, the spread is 850-500=350. It shows "--" if either sentinel is
        // still unchanged.
        statsText += (scoreSumMin == 3001 || scoreSumMax == 0 ? "--," : (scoreSumMax - scoreSumMin) + ",");
        statsText += "阴性穴位数量,";
        statsText += jigan + ",";
        statsText += "阴性穴位均值,";
        // Each band's mean also uses integer division and shows "--" when the band is empty.
        statsText += jigan == 0 ? "--," : jigan1 / jigan + ",";
        statsText += "阳性穴位数量,";
        statsText += shangban + ",";
        statsText += "阳性穴位均值,";
        statsText += shangban == 0 ? "--," : shangban1 / shangban + ",";
        statsText += "亚健康穴位数量,";
        statsText += shen + ",";
        statsText += "亚健康穴位均值,";
        statsText += shen == 0 ? "--," : shen1 / shen + ",";
        // statsText always ends with a comma here, so stripping the last character is always valid.
        statsText = statsText.substring(0, statsText.length() - 1);
        // statsText is embedded raw in single quotes, so its contents must never contain a quote or a
        // backslash.
        webView.loadUrl("javascript: showData1('" + statsText + "')");
        String data = "";
        data += "[";
        // Builds a JavaScript array literal with unquoted keys, not strict JSON, and passes it to
        // showData2 as an escaped string literal.
        data += "{value:" + jigan + ", name:'阴性'},";
        data += "{value:" + shangban + ", name:'阳性'},";
        data += "{value:" + shen + ", name:'亚健康'}";
        data += "]";
        // Logs the chart data at error level, which makes it visible in release logcat as well.
        LogUtils.e(data);
        webView.loadUrl("javascript: showData2(" + jsString(data) + ")");
    }

    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }
}
