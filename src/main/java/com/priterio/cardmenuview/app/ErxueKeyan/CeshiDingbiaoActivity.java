/*
 * Runs a calibration test over a set of saved points and turns their readings into one average
 * value. onCreate loads saved Dingbiaoxue records and fetches the full point list from the server.
 * It keeps the points whose ids match those records, stores both lists in KeyanData and, if any
 * matched, starts ReadThread and shows the first point. ReadThread calls ble.sendData(handler)
 * every 250 ms; handler keeps the lowest reading for each point and moves to the next point on a
 * step message. onNextButton averages the per-point scores into KeyanData's calibration value and
 * opens the next screen chosen by the mark extra.
 */
package com.priterio.cardmenuview.app.ErxueKeyan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priterio.cardmenuview.app.MainActivity;
import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.Tools.BlueTooth.BluetoothService;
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
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试定标
 */
public class CeshiDingbiaoActivity extends BaseActivity{
    ImageView xueweiImage,back_erxuejiance;
    WebView webView;
    private TextView jindu_text,jingluo_xueweimingcheng;
    private LinearLayout jingluojiance_commit;
    TextView titleTextView;
    TextView point;
    /**
     * Filled from the "mark" intent extra in onCreate; onNextButton compares it to choose the next
     * screen.
     */
    String mark="";

    Context  context=this;
    String name="";
    String scores="";
    /**
     * Both flags are written on the main thread and read by ReadThread, and volatile makes those
     * writes visible to it. isRun guards the outer loop and getData the inner polling loop.
     */
    volatile boolean isRun=true;
    volatile Boolean getData=true;

    /**
     * Index of the point now being measured in KeyanData's calibration list; each step message in
     * handler advances it, and refreshPage reads it.
     */
    int xueweiFlag=0;
public BluetoothService ble=BluetoothService.getBle();

    /**
     * Records from the local database; their trueId values choose which server points join the
     * calibration list.
     */
    List<Dingbiaoxue> dingbiaoxueList=new ArrayList<>();
/**
 * Polls the device while both flags are set. handler was created on the main thread, so messages
 * sent to it are handled there.
 */
Thread ReadThread= new Thread() {

    public void run() {
        // Looper.prepare lets code on this thread create Handlers. Looper.loop is reached only
        // after isRun is false; the looper is quit first, so loop() returns and the thread ends.
        Looper.prepare();
        while (isRun) {
            while(getData) {
                try {
                    // The 250 ms pause gives about four sendData calls per second.
                    sleep(250);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ble.sendData(handler);
            }
        }
        Looper.myLooper().quit();
        Looper.loop();
    }
};

    /**
     * Lowest reading for the current point. It starts at 2500, the clamp ceiling in handler, so
     * the first reading can only lower or match it, and it is reset to 2500 after each step
     * message.
     */
    int score= 2500;
    int flag= 0;
    int minNumber=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceshi_dingbiao);
        hiddenLoading();
        mark=getIntent().getStringExtra("mark");
        LogUtils.e(mark);
        try {
            // If this query throws, dingbiaoxueList keeps its empty initial list; the match loop
            // below also allows for a null result.
            dingbiaoxueList=DbUtils.create(context).findAll(Dingbiaoxue.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        RequestParams params= new RequestParams();
        params.addQueryStringParameter("requestType","1.1");
        params.addQueryStringParameter("id", ""+getLoginUser().getTrueId());
        params.addQueryStringParameter("key", getLoginUser().getKey());
        LogUtils.e(Final.httpUrl + "ScientificResearch.do?requestType=1&id=" + getLoginUser().getTrueId() + "&key=***");

        HttpUtils httpUtils = new HttpUtils();
        // Everything else on the screen, including the view setup and the start of polling, runs
        // only from onSuccess, so a failed request leaves the test unstarted.
        httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "ScientificResearch.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();
                LogUtils.e("Data--->>>" + result);


                // An empty body does nothing at all: no toast and no view setup.
                if (!result.equals("")) {

                    LogUtils.e(result);

                    try {
                        JSONObject object = new JSONObject(result);
                        // "1001" marks success; any other code carries an error text in "msg",
                        // which is shown as a toast.
                        if (object.getString("res").equals("1001")) {
                            String loseTime = object.getString("losetime");
                            MainActivity.shengyushijianTextView.setText(loseTime);
                            JSONArray jsonArray = object.getJSONArray("msg");
                            LogUtils.e("jsonArray.length()===" + jsonArray.length());
                            List<Xuewei> list = new ArrayList<Xuewei>();
                            // Each element of "msg" becomes an unselected Xuewei with its name, id
                            // and x/y position.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject job = (JSONObject) jsonArray.get(i);
                                Xuewei xuewei1 = new Xuewei();
                                xuewei1.isSelected = false;
                                xuewei1.setName(job.getString("name"));
                                xuewei1.setId(job.getInt("id"));
                                xuewei1.setX(job.getInt("x"));
                                xuewei1.setY(job.getInt("y"));
                                list.add(xuewei1);
                                LogUtils.e(xuewei1.getId() + "===" + xuewei1.getName());
                            }
                            LogUtils.e("刷新页面");
                            KeyanData.getKeyanData().setAllXueweis(list);
                            // The calibration list follows the order of the database records, not
                            // the server order.
                            List<Xuewei> dingbiaoxue = new ArrayList<Xuewei>();
                            if (dingbiaoxueList != null && dingbiaoxueList.size() > 0) {
                                for (int i = 0; i < dingbiaoxueList.size(); i++) {
                                    Dingbiaoxue dingbiaoxue1 = dingbiaoxueList.get(i);
                                    LogUtils.e(dingbiaoxue1.toString());
                                    // Only records whose trueId is below the list size are
                                    // looked up; matching is by id, so one record can add
                                    // several entries if ids repeat.
                                    if (dingbiaoxue1 != null && dingbiaoxue1.getTrueId() < KeyanData.getKeyanData().getAllXueweis().size()) {
                                        for (int j = 0; j < KeyanData.getKeyanData().getAllXueweis().size(); j++) {
                                            Xuewei xuewei1 = KeyanData.getKeyanData().getAllXueweis().get(j);
                                            if (xuewei1.getId() == dingbiaoxue1.getTrueId())
                                                dingbiaoxue.add(xuewei1);
                                        }
                                    }
                                }
                            }
                            KeyanData.getKeyanData().setDingbiaoxueList(dingbiaoxue);

                            // The image is looked up here, before refreshPage reads its width and
                            // height.
                            xueweiImage = (ImageView) findViewById(R.id.ex_xueweiImage);
                            initView();
                            // With no matched points no thread starts, and the counter keeps
                            // initView's text, e.g. "1/0".
                            if (KeyanData.getKeyanData().getDingbiaoxueList().size() > 0) {
                                requestDeviceData();  //接受数据
                                // refreshPage needs the image's measured size, so it is posted to
                                // run 100 ms later instead of inline.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshPage(); //刷新页面
                                    }
                                }, 100);
                            }
                        } else {

                            String errorMessage = object.getString("msg");
                            showToast(errorMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("数据解析失败！");
                    }


                }

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                showToast("网络请求失败！");
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(context);
        // Finishing on every pause ends the test whenever the screen leaves the foreground, so a
        // half-finished calibration is never resumed; clearing both flags ends the polling thread.
        getData=false;
        isRun=false;
        finish();
    }

    public void requestDeviceData() {

        // A Thread object can be started only once, so this may run at most once per activity;
        // onCreate calls it once, after a successful load.
        ReadThread.start();
    }

    public void refreshPage()
    {
        // xueweiFlag must be below the list size; handler calls this only when it is.
        Xuewei xuewei= KeyanData.getKeyanData().getDingbiaoxueList().get(xueweiFlag);
        // The counter is 1-based: index 0 of three points shows "1/3".
        jindu_text.setText((xueweiFlag+1) + "/" + KeyanData.getKeyanData().getDingbiaoxueList().size());
        titleTextView.setText(xuewei.getName());
        LogUtils.d(xueweiImage.getWidth()+"----"+xueweiImage.getHeight());
        LogUtils.d(xuewei.getX()+"------"+xuewei.getY());
        // x and y are scaled by height/490, and x is shifted by half the width left over after a
        // span of height*300/490. E.g. width 1000, height 980, x 100: (1000-600)/2 + 200 = 400.
        point.setX((xueweiImage.getWidth()-xueweiImage.getHeight()*300.0F/490.0F)/2.0F+(xuewei.getX()*xueweiImage.getHeight()/490.0F));
        // With the same height 980, y 245 gives 980*245/490 = 490.
        point.setY(xueweiImage.getHeight()*xuewei.getY()/490.0F);
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        point=(TextView)findViewById(R.id.point);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on because handler drives the page's show() through loadUrl; the
        // activity is also exposed to the page as "Android".
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "Android");
        webView.loadUrl("file:///android_asset/index.htm");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        titleTextView = (TextView) findViewById(R.id.jingluo_xueweimingcheng);
        jindu_text = (TextView) findViewById(R.id.jindu);
        jindu_text.setText("1/"+KeyanData.getKeyanData().getDingbiaoxueList().size());
        jingluo_xueweimingcheng = (TextView) findViewById(R.id.jingluo_xueweimingcheng);
        jingluojiance_commit = (LinearLayout) findViewById(R.id.jingluojiance_commit);

    }

public void onNextButton(View v)
{
    // Returns at the first point whose score is -1, before any average is stored.
    for(int i = 0; i < KeyanData.getKeyanData().getDingbiaoxueList().size(); i++)
    {
        LogUtils.e(""+KeyanData.getKeyanData().getDingbiaoxueList().get(i).getScore());
        if(KeyanData.getKeyanData().getDingbiaoxueList().get(i).getScore() == -1)
        {
            showToast("穴位没有测完");
            return;
        }
    }
        // Integer division truncates: scores 1200, 1300 and 1450 sum to 3950 and average 1316. An
        // empty list leaves avg at 0.
        int Sum = 0, avg = 0;
        for(int i = 0; i < KeyanData.getKeyanData().getDingbiaoxueList().size(); i++)
        {
            Sum += KeyanData.getKeyanData().getDingbiaoxueList().get(i).getScore();
        }
        LogUtils.e("Sum===" + Sum);
        if(KeyanData.getKeyanData().getDingbiaoxueList().size()!=0) {
            avg = Sum / KeyanData.getKeyanData().getDingbiaoxueList().size();
        }
        LogUtils.e("avg===" + avg);
        KeyanData.getKeyanData().setDingbiao(avg); ///定标值
        LogUtils.e("定标值为：--->" +KeyanData.getKeyanData().getDingbiao() );
    LogUtils.e("mark=="+mark);
    // Only "yangxing" leads to YangxingXueweiActivity; every other mark value opens
    // KeyanFanganActivity.
    if(mark.equals("yangxing"))
    {
        startActivity(new Intent(this,YangxingXueweiActivity.class));
        finish();
    }else if(mark.equals("keyan"))
    {
        startActivity(new Intent(this,KeyanFanganActivity.class));
        finish();
    }else if(mark.equals("ceshi"))

    {
        startActivity(new Intent(this,KeyanFanganActivity.class));
        finish();

    }else{
        startActivity(new Intent(this,KeyanFanganActivity.class));
        finish();
    }
}


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a Map holding the keys read below; the "第二位" value picks the message
            // kind: "242" is a reading, "245" a step to the next point.
            Map map = (Map) msg.obj;
            String magic = map.get("第二位").toString();
            if (magic.equals("242")) {
                int biodianliu = Integer.parseInt(map.get("生物电").toString()) / 1000; // 分析获取的生物电 ，传过来的数据是扩大了一千倍的so要 /1000
                // Readings are capped at 2500, e.g. a raw 2600000 gives 2600 and is capped to
                // 2500.
                if (biodianliu > 2500) {
                    biodianliu = 2500;
                }
                // The page receives the inverted value: a reading of 1200 sends show(1300), and a
                // capped reading sends show(0).
                webView.loadUrl("javascript: show("+(2500-biodianliu)+")");

                if(biodianliu < score) {

                    score = biodianliu;
                }
            } else if (magic.equals("245")) {
                LogUtils.d("===>>>"+"下一个穴位");
                // With three points, the first three step messages store scores at indexes 0 to 2;
                // the third one also ends the test. A fourth finds xueweiFlag 4, not below 4, and
                // stores nothing.
                xueweiFlag++;
                if (xueweiFlag < KeyanData.getKeyanData().getDingbiaoxueList().size() + 1) {
                    // The score belongs to the point just left, so it is stored at xueweiFlag - 1.
                    KeyanData.getKeyanData().getDingbiaoxueList().get(xueweiFlag - 1).setScore(score);
                    if(xueweiFlag < KeyanData.getKeyanData().getDingbiaoxueList().size()) {
                        refreshPage();
                        }
                    else{
                        showToast("测试完成");
                        // Clearing both flags lets ReadThread leave its loops.
                        getData= false;
                        isRun=false;
                        for(int i =0; i<KeyanData.getKeyanData().getDingbiaoxueList().size();i++) {
                            LogUtils.d(i+"===>>>" + KeyanData.getKeyanData().getDingbiaoxueList().get(i).getScore());
                        }
                    }

                }
                // Reset on every step message, so each point's minimum starts fresh.
                score=2500;

            }
        }

    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press opens the dialog; repeated key events from a held key are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            new AlertDialog.Builder(context).setTitle("是否退出?").setMessage("选择“是”将退出测试，测试数据无法保留").setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing yes stops polling before leaving, and the measured scores are
                    // dropped as the dialog says.
                    getData=false;
                    isRun=false;
                    System.out.println("---------------onKeyDown---------------");
                    CeshiDingbiaoActivity.this.onBackPressed();
                    finish();
                }
            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            }).show();
        }
        return false;
    }

}
