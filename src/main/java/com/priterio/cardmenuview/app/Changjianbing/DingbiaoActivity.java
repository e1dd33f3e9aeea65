/*
 * Runs a calibration test over a list of points fetched from the server. onCreate posts the
 * request, stores the parsed points in the shared ChangjianbingData, builds the views and, when
 * the list is not empty, starts ReadThread, which asks the Bluetooth service every 250 ms to
 * deliver a reading to handler. handler runs on the UI thread. One message kind moves a gauge in
 * the web page and keeps the lowest reading; another saves that lowest reading as the current
 * point's score and moves the marker to the next point. onNextButton averages the scores into
 * ChangjianbingData's calibration value and opens ChangjianbingXuanzeActivity; leaving the screen
 * or confirming Back stops the poller.
 */
package com.priterio.cardmenuview.app.Changjianbing;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterio.cardmenuview.app.ErxueKeyan.Dingbiaoxue;
import com.priterio.cardmenuview.app.ErxueKeyan.Xuewei;
import com.priterio.cardmenuview.app.MainActivity;
import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.Tools.BlueTooth.BluetoothService;
import com.priterio.cardmenuview.app.Tools.Final;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定标测试
 */

public class DingbiaoActivity extends BaseActivity {

    WebView webView;
    ImageView xueweiImage;
    TextView point;

    String mark = "";
    Context context = this;
    String name = "";
    String scores = "";
    /**
     * Poll loop flags. The read thread checks them, and they are cleared when the test finishes,
     * the user confirms exit or the screen is left.
     */
    volatile boolean isRun = true;
    volatile Boolean getData = true;
    /**
     * Index of the point being measured. After each advance message it also equals the number of
     * points already scored, and refreshPage reads the list at this index.
     */
    int xueweiFlag = 0;

    public BluetoothService ble = BluetoothService.getBle();
    List<Dingbiaoxue> dingbiaoxueList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceshi_dingbiao);
        showLoading();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("requestType", "3");
        // The id and key come from the logged-in user and go in the query string along with
        // requestType 3.
        params.addQueryStringParameter("id", getLoginUser().getTrueId() + "");
        params.addQueryStringParameter("key", getLoginUser().getKey());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "PreventiveTreatmentOfDisease.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hiddenLoading();
                String LoginData = responseInfo.result.toString();
                LogUtils.e("LoginData--->>>" + LoginData);
                // An empty body ends here with the loading view hidden and nothing else done. A
                // JSONException is only printed, so a malformed reply also leaves the screen
                // without points.
                if (!LoginData.equals("")) {
                    LogUtils.e(LoginData);
                    try {
                        JSONObject obj = new JSONObject(LoginData);
                        String res = obj.getString("res");
                        // Only res 1001 fills the point list; any other code shows the server's
                        // msg text as a toast.
                        if (res.equals("1001")) {
                            String losetime = obj.getString("losetime");//剩余时间
                            MainActivity.shengyushijianTextView.setText(losetime);

                            JSONArray jsonArray = obj.getJSONArray("listDingBiao");
                            LogUtils.e("jsonArray.length()===" + jsonArray.length());
                            List<Xuewei> dingbiaoList = new ArrayList<>();
                            // Each entry needs name, x and y. A missing key throws JSONException
                            // before setDingbiaoList runs, so no partial list is stored.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject xueweiObj = (JSONObject) jsonArray.get(i);
                                Xuewei xuewei = new Xuewei();
                                xuewei.setSelected(false);
                                xuewei.setName(xueweiObj.getString("name"));
                                xuewei.setX(xueweiObj.getInt("x"));
                                xuewei.setY(xueweiObj.getInt("y"));
                                dingbiaoList.add(xuewei);
                                LogUtils.e(xuewei.getId() + "===" + xuewei.getName());
                            }
                            LogUtils.e("刷新页面");
                            ChangjianbingData.getChangjianbingData().setDingbiaoList(dingbiaoList);
                            initView();
                            // With an empty list neither the poller nor refreshPage runs, which
                            // matters because refreshPage reads the entry at index 0.
                            if ((ChangjianbingData.getChangjianbingData().getDingbiaoList().size()) > 0) {
                                requestDeviceData();
                                // refreshPage places the marker from xueweiImage's measured width
                                // and height, so it is posted 100 ms later on the UI thread
                                // instead of being called straight after initView.
                                new Handler().postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshPage();
                                            }
                                        }, 100);
                            }
                        } else {
                            String msg = obj.getString("msg");
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                hiddenLoading();
                showToast("网络请求失败！");
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(context);
    }

    /**
     * Leaving the screen ends the activity, so a calibration run cannot be resumed; clearing both
     * flags ends the polling thread.
     */
    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(context);
        getData = false;
        isRun = false;
        finish();
    }

    /**
     * Background poller. Every 250 ms it asks the Bluetooth service to send a reading to handler.
     * A Thread can be started only once, so requestDeviceData must be called at most once per
     * activity. Once both flags are cleared the looper is quit before loop(), so the thread ends.
     */
    Thread ReadThread = new Thread() {
        @Override
        public void run() {
            Looper.prepare();
            while (isRun) {
                while (getData) {
                    try {
                        sleep(250);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ble.sendData(handler);
                }
            }
            Looper.myLooper().quit();
            Looper.loop();//进入消息循环
        }
    };

    public void requestDeviceData() {
        ReadThread.start();
    }

    /**
     * score is the lowest clamped reading seen for the current point. It starts at the 2500
     * ceiling and is reset to it after every advance message.
     */
    int score = 2500;
    int flag = 0;
    int minNumber = 0;

    /**
     * Created while the activity is constructed, so it is bound to the UI thread's looper and
     * handleMessage may touch views even though ReadThread drives the sends.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            // The value under 第二位 picks the message kind; any value other than 242 or 245 is
            // ignored.
            String index = map.get("第二位").toString();
            if (index.equals("242")) {
                // Readings are divided by 1000 and capped at 2500, and the page shows 2500 minus
                // that. A raw 1,800,000 becomes 1800 and shows 700, while a raw 3,000,000 is
                // capped to 2500 and shows 0.
                int value = Integer.parseInt(map.get("生物电").toString()) / 1000;
                if (value > 2500) {
                    value = 2500;
                }
                webView.loadUrl("javascript: show(" + (2500 - value) + ")");
                if (value < score) {
                    score = value;
                }
            } else if (index.equals("245")) {
                LogUtils.d("===>>>下一个穴位");
                // Example with 3 points: the first three advance messages store score into entries
                // 0, 1 and 2. The third makes xueweiFlag 3, which is not below the size, so the
                // test ends and polling stops. A fourth advance message makes it 4, fails the size
                // + 1 check and only resets score.
                xueweiFlag = xueweiFlag + 1;
                if (xueweiFlag < ChangjianbingData.getChangjianbingData().getDingbiaoList().size() + 1) {
                    ChangjianbingData.getChangjianbingData().getDingbiaoList().get(xueweiFlag - 1).setScore(score);
                    if (xueweiFlag < ChangjianbingData.getChangjianbingData().getDingbiaoList().size()) {
                        refreshPage();
                    } else {
                        showToast("测试完成");
                        getData = false;
                        isRun = false;
                        for (int i = 0; i < ChangjianbingData.getChangjianbingData().getDingbiaoList().size(); i++) {
                            LogUtils.d(i + "===>>>" + ChangjianbingData.getChangjianbingData().getDingbiaoList().get(i).getScore());
                        }//测试数据
                    }
                }
                // Runs for every advance message, including ignored extra ones, so the next point
                // starts from the 2500 ceiling.
                score = 2500;
            }
        }
    };

    ImageView back_erxuejiance;
    TextView titleTextView;

    /**
     * Called first after loading and again for each advance while points remain. It shows progress
     * as position/total and the point's name, then positions the marker.
     */
    public void refreshPage() {
        Xuewei xuewei = ChangjianbingData.getChangjianbingData().getDingbiaoList().get(xueweiFlag);
        jindu_text.setText((xueweiFlag + 1) + "/" + ChangjianbingData.getChangjianbingData().getDingbiaoList().size());
        titleTextView.setText(xuewei.getName());
        LogUtils.d(xueweiImage.getWidth() + "----" + xueweiImage.getHeight());
        LogUtils.d(xuewei.getX() + "------" + xuewei.getY());
        // x and y are scaled by image height / 490, and x is shifted right by half the width left
        // after subtracting height * 300 / 490. For example, a 1000 x 490 image gives scale 1 and
        // shift 350, so a point at (100, 50) lands at (450, 50).
        point.setX(((float) xueweiImage.getWidth() - (float) xueweiImage.getHeight() * (float) 300 / (float) 490) / (float) 2 + xuewei.getX() * (float) xueweiImage.getHeight() / (float) 490);
        point.setY((float) xueweiImage.getHeight() * xuewei.getY() / (float) 490);
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        point = (TextView) findViewById(R.id.point);
        xueweiImage = (ImageView) findViewById(R.id.ex_xueweiImage);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The index.htm asset is loaded with JavaScript enabled and this activity is exposed to it
        // under the name Android; the show(...) calls made from handler run inside this page.
        webView.addJavascriptInterface(this, "Android");
        webView.loadUrl("file:///android_asset/index.htm");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // titleTextView and jingluo_xueweimingcheng are looked up from the same view id, so both
        // refer to one view.
        titleTextView = (TextView) findViewById(R.id.jingluo_xueweimingcheng);
        jindu_text = (TextView) findViewById(R.id.jindu);
        // Shows 1/total until the first refreshPage call replaces it.
        jindu_text.setText("1/" + ChangjianbingData.getChangjianbingData().getDingbiaoList().size());
        jingluo_xueweimingcheng = (TextView) findViewById(R.id.jingluo_xueweimingcheng);
        jingluojiance_commit = (LinearLayout) findViewById(R.id.jingluojiance_commit);
    }

    private TextView jindu_text;
    private LinearLayout jingluojiance_commit;
    private TextView jingluo_xueweimingcheng;

    /**
     * Refuses to continue while any point still has score -1. Otherwise it averages the scores
     * with integer division: 1200, 1300 and 1350 sum to 3850 and store 1283 as the calibration
     * value.
     */
    public void onNextButton(View v) {
        for (int i = 0; i < ChangjianbingData.getChangjianbingData().getDingbiaoList().size(); i++) {
            LogUtils.e((ChangjianbingData.getChangjianbingData().getDingbiaoList()).get(i).getScore() + "");//测试数据
            if ((ChangjianbingData.getChangjianbingData().getDingbiaoList()).get(i).getScore() == -1) {
                showToast("穴位没有测完");
                return;
            }
        }

        // Both analytics events carry the value 1. API 22 and below use onEvent; newer versions
        // use onEventValue.
        Map<String, String> map1 = new HashMap<>();
        map1.put("CJB_dingbiaozhi", String.valueOf(1));
        Map<String, String> map2 = new HashMap<>();
        map2.put("_CJB_dingbiaozhi", String.valueOf(1));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            MobclickAgent.onEvent(context, "CJB_dingbiaozhi", map1);
            MobclickAgent.onEvent(context, "_CJB_dingbiaozhi", map2);
        } else {
            MobclickAgent.onEventValue(context, "CJB_dingbiaozhi", map1, 1);
            MobclickAgent.onEventValue(context, "_CJB_dingbiaozhi", map2, 1);
        }

        int sum = 0;
        for (int i = 0; i < ChangjianbingData.getChangjianbingData().getDingbiaoList().size(); i++) {
            sum += ChangjianbingData.getChangjianbingData().getDingbiaoList().get(i).getScore();
        }
        LogUtils.e("Sum===" + sum);
        if ((ChangjianbingData.getChangjianbingData().getDingbiaoList().size()) != 0) {
            sum = sum / (ChangjianbingData.getChangjianbingData().getDingbiaoList().size());
        }
        LogUtils.e("avg===" + sum);
        ChangjianbingData.getChangjianbingData().setDingbiao(sum);
        LogUtils.e("定标值为：--->" + ChangjianbingData.getChangjianbingData().getDingbiao());
        Intent intent = new Intent(DingbiaoActivity.this, ChangjianbingXuanzeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held Back opens the dialog. Choosing 是 clears both poll flags
        // before leaving, and 否 only closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new AlertDialog.Builder(context)
                    .setTitle("是否退出?")
                    .setMessage("选择“是”将退出测试，测试数据无法保留")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getData = false;
                            isRun = false;
                            System.out.println("---------------onKeyDown---------------");
                            onBackPressed();
                            finish();
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
        return false;
    }
}
