/*
 * Runs an ear-point measurement session against a paired Bluetooth reader and turns the readings
 * into per-disease results held in the shared ChangjianbingData object. The user picks a paired
 * device and the server must approve its MAC address. A background thread then polls the reader,
 * while the main-thread handler keeps the lowest reading per point and steps through the list on
 * the device's advance signal. Main points are measured first; onNextButton then gathers extra
 * points from diseases still open, and after that phase it scores every point, updates disease
 * flags and opens the next screen. The loop flags getData, isRun and isMiss are shared between the
 * UI thread and the polling thread.
 */
package com.priterio.cardmenuview.app.Changjianbing;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priterio.cardmenuview.app.ErxueKeyan.Xuewei;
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
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ErxueJianceActivity extends BaseActivity {

    /**
     * Static, so it holds the view assigned by the latest initView call of any instance.
     */
    public static ImageView lanyaItem;
    List<Xuewei> xueweiList;        // 当前要测穴位列表
    /**
     * Index into xueweiList of the point on screen; each advance signal moves it on, and it is
     * reset to 0 when the extra-point phase starts.
     */
    int xueweiFlag = 0;         // 穴位标记

    /**
     * Chooses both the title text in refreshPage and which branch onNextButton takes.
     */
    int zhuxueFlag;         // 主穴标志, 0 测主穴  1 测辅穴

    WebView webView;

    TextView titleTextView;    // 穴位名称
    private TextView jindu_text;     // 穴位进度
    ImageView xueweiImage;      // 穴位图片
    TextView point;         // 穴位坐标标记

    /**
     * Written on the main thread and read by ReadThread, hence volatile; clearing both stops the
     * thread.
     */
    volatile Boolean getData = true;
    volatile boolean isRun = true;

    public BluetoothService ble = BluetoothService.getBle();
    Context context = this;
    /**
     * The same list object the adapter reads, so changes here appear after notifyDataSetChanged;
     * filled by reConn and shrunk when a device is approved.
     */
    List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
    ListView listView;
    ListViewAdapter listViewAdapter;
    /**
     * Filled from the patient dialog just before the result screen is opened.
     */
    String name = "";
    String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while a measurement runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_erxue_jiance);
        listView = (ListView) findViewById(R.id.listview_erxuejiance);
        listViewAdapter = new ListViewAdapter(this, deviceList);
        listView.setAdapter(listViewAdapter);
        listView.deferNotifyDataSetChanged();
        // Rows map by position straight into deviceList, because the adapter's getItem returns
        // null.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.d("---->>>" + i);
                final BluetoothDevice dev = deviceList.get(i);
                // Asks the server whether this user may use the device: request type 2 with the
                // login id, key and the device MAC address.
                RequestParams requestParams = new RequestParams();
                requestParams.addQueryStringParameter("requestType", "2");
                requestParams.addQueryStringParameter("id", "" + getLoginUser().getTrueId());
                requestParams.addQueryStringParameter("key", getLoginUser().getKey());
                requestParams.addQueryStringParameter("mac_address", dev.getAddress());
                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "bluetooth.do", requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String data = responseInfo.result.toString();

                        LogUtils.e("LoginData--->>>" + data);
                        // An empty body is ignored, and the loading indicator is left as it is.
                        if (!data.equals("")) {
                            LogUtils.e(data);
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String res = jsonObject.getString("res");
                                if (res.equals("1001")) {

                                    String msg = jsonObject.getString("msg");
                                    showToast(msg);
                                    // The device is connected only after the server answers "1001"
                                    // for this MAC address; the row of the tapped device is then
                                    // removed, wherever a later tap or a rebuilt list has put it.
                                    ble.ConnectThread(dev.getAddress(), connectHandler);     //连接设备MAC地址为dev
                                    deviceList.remove(dev);
                                    listViewAdapter.notifyDataSetChanged();
                                } else {
                                    String msg = jsonObject.getString("msg");
                                    showToast(msg);
                                    // On refusal the loading indicator is hidden here; on approval
                                    // that is left to connectHandler.
                                    hiddenLoading();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                hiddenLoading();
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showToast("网络请求失败！");
                        hiddenLoading();
                    }
                });
            }
        });
        // Only a placeholder so initView can read a size; the progress text shows 1/0 until
        // refreshPage replaces it.
        xueweiList = new ArrayList<>();
        initView();

        zhuxueFlag = 0;
        xueweiList = ChangjianbingData.getChangjianbingData().getZhuxueList(); // 主穴

        LogUtils.e("需要测穴位的数量：" + xueweiList.size());

        // With no points there is nothing to show or poll, and refreshPage would fail reading
        // index 0 of an empty list.
        if (xueweiList.size() > 0) {
            // Polling starts at 500 ms, after the first page is drawn at 100 ms; refreshPage waits
            // because the image view reads width and height 0 until layout, which would misplace
            // the marker.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    requestDeviceData();
                }
            }, 500);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    refreshPage();
                }
            }, 100);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        hiddenLoading();
        LogUtils.e("onResume-----------------------");
        UMGameAgent.onResume(context);

        //umeng统计参数
        Map<String, String> kv = new HashMap<String, String>();
        // Two events are reported with the value 1 each time the screen resumes; Android 5.1 and
        // older use onEvent, newer versions onEventValue.
        kv.put("CJB_diance", String.valueOf(1));
        Map<String, String> _kv = new HashMap<String, String>();
        _kv.put("_CJB_diance", String.valueOf(1));

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            MobclickAgent.onEvent(context, "CJB_diance", kv);
            MobclickAgent.onEvent(context, "_CJB_diance", _kv);
        } else {
            MobclickAgent.onEventValue(context,"CJB_diance",kv,1);
            MobclickAgent.onEventValue(context,"_CJB_diance",_kv,1);
        }
    }

    protected void onPause() {
        super.onPause();
        UMGameAgent.onPause(context);
    }

    /**
     * Lowest score seen for the current point; 2500 is the top of the range and the value it
     * returns to after every advance signal.
     */
    int score = 2500; //穴位得分

    /**
     * The reader polls the device every 250 ms while getData is true and skips sending while
     * isMiss is set during reconnection. When getData turns false with isRun still true, the outer
     * loop spins without sleeping. Looper.loop is only reached after isRun becomes false; the
     * looper is quit first, so loop() returns and the thread ends.
     */
    Thread ReadThread = new Thread() {
        public void run() {
            LogUtils.e("-------------线程启动----------------");
            Looper.prepare();
            while (isRun) {
                while (getData) {
                    try {
                        sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isMiss == false) {
                        ble.sendData(handler);
                    }

                }
            }
            Looper.myLooper().quit();
            Looper.loop();
        }
    };
    volatile boolean isMiss = false;

    /**
     * Must run only once per activity, because a Thread object cannot be started twice; onCreate
     * is its one caller.
     */
    public void requestDeviceData() {
        isMiss = false;
        isRun = true;
        getData = true;
        ReadThread.start();
    }

    /**
     * Button handler that lists the phone's already paired devices for the user to pick; it does
     * not scan for new ones. Setting isMiss pauses polling until a connection succeeds or the
     * reader replies again.
     */
    public void reConn(View view) {
        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }
        isMiss = true;
        deviceList.clear();
        listViewAdapter.notifyDataSetChanged();
        BluetoothAdapter bla;
        bla = BluetoothAdapter.getDefaultAdapter();
        if (bla == null) {
            showToast("该设备不支持蓝牙");
            return;
        }
        // The enable request is only started; the bonded set below is read straight away, without
        // waiting for the user's answer.
        if (!bla.isEnabled()) {
            Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enabler.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            context.startActivity(enabler);
        }
        LogUtils.e("读取已配对设备");
        Set<BluetoothDevice> pairDevices = bla.getBondedDevices();
        LogUtils.e("所有已配对设备：" + pairDevices.toString());
        for (BluetoothDevice device : pairDevices) {
            LogUtils.e("已配对的蓝牙设备   " + device.getName() + "  Mac地址为:" + device.getAddress());
            deviceList.add(device);
            listViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 穴位得分返回
     */
    Handler handler = new Handler() {
        // Handles replies that ble.sendData delivers as maps keyed by the strings used below. It
        // runs on the looper of the thread that built the activity, so it may touch views. Either
        // known code clears isMiss, which resumes polling paused by reConn.
        @Override
        public void handleMessage(final Message msg) {
            LogUtils.d("----------接收到了数据------------" + msg.obj.toString());

            final Map<String, Object> map = (Map<String, Object>) msg.obj;

            if (map.get("第二位").toString().equals("242")) {       // 得分
                isMiss = false;
                // This local shadows the field, which is why the running minimum is reached
                // through ErxueJianceActivity.this.
                int score = 0;
                int s = Integer.parseInt(map.get("生物电").toString());
                // Example: a raw value of 800000 gives 800, drawn in the page as show(1700); a raw
                // value of 2500000 or more is capped at 2500 and drawn as 0.
                score = s / 1000;
                if (score > 2500) {
                    score = 2500;
                }
                webView.loadUrl("javascript: show(" + (2500 - score) + ")");
                // A lower score replaces the running minimum, except that a minimum already at 0
                // is never replaced.
                if (score < ErxueJianceActivity.this.score) {
                    if (ErxueJianceActivity.this.score != 0) {
                        ErxueJianceActivity.this.score = score;
                    }
                }
            } else if (map.get("第二位").toString().equals("245")) {       // 下一个穴位
                isMiss = false;

                LogUtils.d("===>>>下一个穴位");

                // The index moves first, so the index minus one is the point just finished. With
                // three points, the third 245 stores into index 2 and reaches the end; a further
                // 245 stores nothing.
                ErxueJianceActivity.this.xueweiFlag++;
                if (xueweiFlag < xueweiList.size() + 1) {
                    // Here score is the field: the lowest reading since the last advance, or 2500
                    // if no reading came.
                    xueweiList.get(xueweiFlag - 1).setScore(score);      // 得出得分

                    if (xueweiFlag < xueweiList.size()) {
                        refreshPage();
                    } else {
                        // At the end of the main phase polling continues while waiting for
                        // onNextButton; only the end of the extra-point phase stops the thread.
                        if (zhuxueFlag == 0) {
                            showToast("主穴测试完成");
                        } else {
                            showToast("全部测试完成");
                            getData = false;
                            isRun = false;
                        }

                        for (int i = 0 ; i < xueweiList.size() ; i++){
                            LogUtils.d(i + "===>>>" + xueweiList.get(i).getScore());
                        }

                    }
                }
                // Reset for the next point whether or not anything was stored.
                score = 2500;
            }
        }
    };

    /**
     * Receives the result of ble.ConnectThread as a Boolean in msg.obj. On success, one second
     * later, the device list is hidden and polling resumes. On failure the list stays up so
     * another device can be tapped.
     */
    Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean obj = (boolean) msg.obj;
            LogUtils.d((obj == true) ? "--成功" : "==失败");
            if (obj) {
               LogUtils.d("连接成功");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isMiss = false;
                        listView.setVisibility(View.GONE);
                        hiddenLoading();
                    }
                }, 1000);
            } else {
                showToast("连接失败，请重试");
                hiddenLoading();
            }
        }
    };

    /**
     * 刷新页面
     */
    public void refreshPage() {

        // Shows the point at xueweiFlag, so every caller must keep that index inside xueweiList.
        if (zhuxueFlag == 0) {
            viewTitle.setText("耳穴检测(主穴)");
        } else {
            viewTitle.setText("耳穴检测(辅穴)");
        }

        Xuewei xuewei = xueweiList.get(xueweiFlag);

        LogUtils.e(xuewei.getImageName());
        // Only the exact name erbei.JPG picks the back-of-ear picture; any other name gets the
        // default picture.
        if (xuewei.getImageName().equals("erbei.JPG")) {
            xueweiImage.setImageResource(R.drawable.erbei);
        } else {
            xueweiImage.setImageResource(R.drawable.ex);
        }

        // Progress is one-based: index 0 of 5 shows 1/5.
        jindu_text.setText((xueweiFlag + 1) + "/" + xueweiList.size());
        titleTextView.setText(xuewei.getName());

        LogUtils.d(xueweiImage.getWidth() + "----" + xueweiImage.getHeight());
        LogUtils.d(xuewei.getX() + "------" + xuewei.getY());

        // Treats the point's x and y as positions on a 300 by 490 picture scaled to the view's
        // height and centred across its width. Example: a 1080 by 980 view gives scale 2, a drawn
        // width of 600 and a left margin of 240, so x 100 lands at 440 and y 50 at 100.
        float x = (xueweiImage.getWidth() - xueweiImage.getHeight() * 300f / 490f) / 2f + xuewei.getX() * xueweiImage.getHeight() / 490f;
        float y = xueweiImage.getHeight() * xuewei.getY() / 490f;

        point.setX(x);
        point.setY(y);
    }

    /**
     * 初始化页面
     */
    @SuppressLint("JavascriptInterface")
    private void initView() {

        lanyaItem = (ImageView) findViewById(R.id.lanyaItem);

        point = (TextView) findViewById(R.id.point);
        xueweiImage = (ImageView) findViewById(R.id.ex_xueweiImage);

        // The page's show function draws the gauge that the score handler updates; the activity
        // itself is exposed to the page under the name Android.
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "Android"); // HTML里执行Android方法
        webView.loadUrl("file:///android_asset/index.htm");
        webView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
        webView.setVerticalScrollBarEnabled(false); //垂直不显示小方块

        titleTextView = (TextView) findViewById(R.id.jingluo_xueweimingcheng);
        jindu_text = (TextView) findViewById(R.id.jindutext);
        jindu_text.setText("1/" + xueweiList.size());

        viewTitle = (TextView) findViewById(R.id.title);
    }

    TextView viewTitle;
    /**
     * Built only on the path to the result screen; once set, onNextButton just shows it again.
     */
    AlertDialog dialogs;        // 患者信息对话框

    /**
     * 下一步按钮
     */
    public void onNextButton(View view) {

        // Once the results are worked out, a second press only shows the patient dialog again:
        // working them out twice would empty the main list or apply the 0.8 factor twice.
        if (dialogs != null) {
            dialogs.show();
            return;
        }

        // A score of -1 marks a point never finished, so results are not worked out until every
        // point in the current list has a score.
        for (int i = 0; i < xueweiList.size(); i++) {
            LogUtils.e(xueweiList.get(i).getScore() + "");
            if (xueweiList.get(i).getScore() == -1) {   // 判断有无穴位没测
                showToast("穴位没有测完");
                return;
            }
        }

        // Main-point phase: diseases open on both flags (value 2) are first screened with the main
        // scores, then the extra points they need are gathered.
        if (zhuxueFlag == 0) {    // 主穴
            ChangjianbingData.getChangjianbingData().setZhuxueList(xueweiList);

            for (int j = 0; j < ChangjianbingData.getChangjianbingData().getJibingList().size(); j++) {   // 遍历疾病集合

                Jibing jibing = ChangjianbingData.getChangjianbingData().getJibingList().get(j);
                if (jibing.erxue == 1) {   // 耳穴初测
                    LogUtils.e(jibing.getName() + "耳穴符合");
                } else {
                    LogUtils.e(jibing.getName() + "耳穴不符合");
                }

                LogUtils.e(jibing.getName() + "--结论--" + jibing.getQuezhen() + "--耳穴--" + jibing.getErxue());

                if (jibing.erxue == 2 && jibing.quezhen == 2) {
                    for (int k = 0; k < jibing.getXueweiList().size(); k++) {
                        Xuewei xuewei = jibing.getXueweiList().get(k);
                        for (int i = 0; i < xueweiList.size(); i++) {
                            Xuewei xuewei2 = xueweiList.get(i);

                            if (xuewei2.getId() == xuewei.getId()) {
                                // A point rules a disease out when its score is above both 300 and
                                // 0.8 times getDingbiao(); with getDingbiao() at 1000, a score of
                                // 900 rules it out, while 250 or 700 do not.
                                if (xuewei2.getScore() > 300) {
                                    if (xuewei2.getScore() > ChangjianbingData.getChangjianbingData().getDingbiao() * 0.8) {
                                        jibing.setErxue(0);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // This local shadows the field until it replaces it below; it collects the extra
            // points, with each id listed once and no id that was already a main point.
            List<Xuewei> xueweiList = new ArrayList<Xuewei>();

            for (int i = 0; i < ChangjianbingData.getChangjianbingData().getJibingList().size(); i++) {   // 遍历疾病集合

                Jibing jibing = ChangjianbingData.getChangjianbingData().getJibingList().get(i);

                LogUtils.e(jibing.getName() + "--耳穴--" + jibing.getErxue());

                if (jibing.getErxue() == 2 && jibing.getQuezhen() == 2) {
                    for (int j = 0; j < jibing.getXueweiList().size(); j++) {
                        boolean isZhuxue = false;
                        boolean contains = false;
                        Xuewei xuewei = jibing.getXueweiList().get(j);
                        for (int k = 0; k < ErxueJianceActivity.this.xueweiList.size(); k++) {
                            Xuewei xuewei2 = ErxueJianceActivity.this.xueweiList.get(k);
                            if (xuewei.getId() == xuewei2.getId()) {
                                isZhuxue = true;
                            }
                        }

                        for (int l = 0; l < xueweiList.size(); l++) {
                            Xuewei xuewei2 = xueweiList.get(l);
                            if (xuewei.getId() == xuewei2.getId()) {
                                contains = true;
                            }
                        }

                        if (isZhuxue == false && contains == false) {   // 测试里面没有相同穴位
                            xueweiList.add(xuewei);
                        }
                    }
                }
            }

            // From here on the field holds the extra-point list, including in the scoring code
            // after this branch, where the local is out of scope.
            ErxueJianceActivity.this.xueweiList = xueweiList;

            // Extra points to measure: the same screen restarts at index 0 and the polling thread
            // keeps running; results are worked out on the next press.
            if (xueweiList.size() > 0) {   // 有辅穴

                zhuxueFlag = 1;
                xueweiFlag = 0;
                refreshPage();
                return;

            } else {

                // No extra points: polling stops and an empty extra list is stored, so the scoring
                // below covers the main points alone.
                getData = false;
                isRun = false;

                ChangjianbingData.getChangjianbingData().setXueweiList(xueweiList);

            }
        } else {
            // Extra-point phase finished: its scores are stored and polling stops.
            ChangjianbingData.getChangjianbingData().setXueweiList(xueweiList);

            getData = false;
            isRun = false;
        }



        LogUtils.e("------------------------------测试结束");

        // The total adds each raw score before the 0.8 factor, so scoreAvg is a mean of unscaled
        // scores. The factor touches only the ids listed here. A point is selected when its scaled
        // score is below 300 or below getDingbiao(); this loop only sets the flag and never clears
        // it. Example: id 41 at 1200 with getDingbiao() at 1000 becomes 960 and is selected.
        int total = 0;

        for (int i = 0; i < xueweiList.size(); i++) {
            Xuewei xuewei = xueweiList.get(i);

            total += xuewei.getScore();

            if (xuewei.getId() == 43 || xuewei.getId() == 41 || xuewei.getId() == 42 || xuewei.getId() == 19) {
                xuewei.setScore((int) (xuewei.getScore() * 0.8));
            }
            if (xuewei.getScore() < 300) {
                xuewei.setIsSelected(true);
            } else {
                if (xuewei.getScore() < ChangjianbingData.getChangjianbingData().getDingbiao()) {
                    xuewei.setIsSelected(true);
                }
            }
        }

        // The same rules applied to the main points stored in the shared data.
        for (int i = 0; i < ChangjianbingData.getChangjianbingData().getZhuxueList().size(); i++) {
            Xuewei xuewei = ChangjianbingData.getChangjianbingData().getZhuxueList().get(i);

            total += xuewei.getScore();

            if (xuewei.getId() == 43 || xuewei.getId() == 41 || xuewei.getId() == 42 || xuewei.getId() == 19) {
                xuewei.setScore((int) (xuewei.getScore() * 0.8));
            }

            if (xuewei.getScore() < 300) {
                xuewei.setIsSelected(true);
            } else {
                if (xuewei.getScore() < ChangjianbingData.getChangjianbingData().getDingbiao()) {
                    xuewei.setIsSelected(true);
                }
            }
        }

        // Integer division: a total of 2501 over 2 points stores 1250; the guard skips the average
        // when no point was measured.
        if ((xueweiList.size() + ChangjianbingData.getChangjianbingData().getZhuxueList().size()) != 0) {
            ChangjianbingData.getChangjianbingData().scoreAvg = total / (xueweiList.size() + ChangjianbingData.getChangjianbingData().getZhuxueList().size());
        }


        // Each disease point takes the selected flag of the measured point with the same id, and
        // any unselected point rules that disease out. Disease points measured in neither list
        // keep their existing flag.
        for (int j = 0; j < ChangjianbingData.getChangjianbingData().getJibingList().size(); j++) {

            Jibing jibing = ChangjianbingData.getChangjianbingData().getJibingList().get(j);

            for (int k = 0; k < jibing.getXueweiList().size(); k++) {   // 遍历所有穴位
                Xuewei xuewei = jibing.getXueweiList().get(k);

                for (int i = 0; i < xueweiList.size(); i++) {   // 遍历测试穴位
                    Xuewei xuewei2 = xueweiList.get(i);
                    if (xuewei.getId() == xuewei2.getId()) {
                        xuewei.setIsSelected(xuewei2.isSelected());
                    }
                }

                for (int i = 0; i < ChangjianbingData.getChangjianbingData().getZhuxueList().size(); i++) {   // 遍历主穴穴位
                    Xuewei xuewei2 = ChangjianbingData.getChangjianbingData().getZhuxueList().get(i);
                    if (xuewei.getId() == xuewei2.getId()) {
                        xuewei.setIsSelected(xuewei2.isSelected());
                    }
                }

                if (!xuewei.isSelected()) {
                    jibing.setErxue(0);
                    LogUtils.e("疾病：" + jibing.getName() + " 的耳穴检测不符合" + "   ✘");
                }
            }

            // Marks each disease not ruled out as matching (1), but the loop body runs only when
            // the extra list has at least one point; with an empty list the value stays as it was.
            for (int i = 0; i < xueweiList.size(); i++) {
                if (jibing.erxue != 0) {
                    jibing.erxue = 1;
                }
            }
        }

        for (int i = 0; i < ChangjianbingData.getChangjianbingData().getJibingList().size(); i++) {
            Jibing jibing = ChangjianbingData.getChangjianbingData().getJibingList().get(i);

            // A disease becomes confirmed when its ear test matched, shichuzhen is 1 and it was
            // still open (2).
            if (jibing.erxue == 1 && jibing.shichuzhen == 1 && jibing.getQuezhen() == 2) {

                LogUtils.e("疾病：" + jibing.getName() + " 确诊" + "   ✔");

                jibing.setQuezhen(1);
            }
        }


        // Destination order: RenjiActivity if any disease is neither confirmed nor ruled out and
        // has a non-empty total_performance; else YinxiangZhenduanActivity if any disease is
        // confirmed; else the patient dialog, then the result screen.
        boolean isRenjiJump = false;
        for (int i = 0; i < ChangjianbingData.getChangjianbingData().getJibingList().size(); i++) {
            Jibing jibing = ChangjianbingData.getChangjianbingData().getJibingList().get(i);
            if (jibing.quezhen != 1 && jibing.erxue != 0 && jibing.getTotal_performance().equals("") == false) {
                isRenjiJump = true;
                break;
            }
        }

        if (isRenjiJump) {   // 进入人机对话
            LogUtils.e("进入人机对话");
            Intent intent = new Intent(ErxueJianceActivity.this, RenjiActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        boolean isYinxiangJump = false;
        for (int i = 0; i < ChangjianbingData.getChangjianbingData().getJibingList().size(); i++) {
            Jibing jibing = ChangjianbingData.getChangjianbingData().getJibingList().get(i);
            if (jibing.getQuezhen() == 1) {
                isYinxiangJump = true;
                break;
            }
        }

        if (isYinxiangJump) {   // 进入印象诊断
            LogUtils.e("进入印象诊断");
            Intent intent = new Intent(ErxueJianceActivity.this, YinxiangZhenduanActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        LogUtils.e("进入结论");

        final Intent intent = new Intent(ErxueJianceActivity.this, ChangjianbingResultActivity.class);

        LayoutInflater lfi = getLayoutInflater();
        View v = lfi.inflate(R.layout.patient_info_dialog, (ViewGroup) findViewById(R.id.dialog));
        final EditText nameEdit = (EditText) v.findViewById(R.id.etname);
        final EditText phoneEdit = (EditText) v.findViewById(R.id.etphone);
        // The positive button gets an empty listener here and its real handler in onShow, so a tap
        // with bad input leaves the dialog open.
        dialogs = new AlertDialog.Builder(ErxueJianceActivity.this)
                .setTitle("请输入患者信息")
                .setView(v)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //Do nothing here because we override this button later to change the close behaviour.
                    }
                }).setNegativeButton("取消", null)
                .create();
        dialogs.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                Button button = dialogs.getButton(AlertDialog.BUTTON_POSITIVE);
                final Button cancelBtn = dialogs.getButton(AlertDialog.BUTTON_NEGATIVE);
                //点击确定
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        name = nameEdit.getText().toString();
                        phone = phoneEdit.getText().toString();

                        // The name must be non-empty and the phone exactly 11 characters once
                        // trimmed, yet the untrimmed text goes into the intent. This activity is
                        // not finished, so a later press of the next button shows the same dialog
                        // again.
                        if (name.equals("")) {
                            showToast("请输入姓名");
                        } else if (phone.trim().length() != 11) {
                            showToast("请输入正确手机号码");
                        } else {
                            intent.putExtra("name", name);
                            intent.putExtra("phone", phone);
                            dialogs.dismiss();
                            context.startActivity(intent);

                        }
                    }
                });
                //点击取消
                cancelBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogs.dismiss();
                    }
                });

            }
        });
        dialogs.show();

     }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Asks before leaving, since leaving ends the test and drops its data; only the first,
        // unrepeated back key event opens the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new AlertDialog.Builder(context)
                    .setTitle("是否退出?")
                    .setMessage("选择“是”将退出测试，测试数据无法保留")
                    .setPositiveButton(
                            "是",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Stops the polling thread before the activity goes away.
                                    getData = false;
                                    isRun = false;
                                    System.out.println("---------------onKeyDown---------------");
                                    onBackPressed();
                                    finish();
                                }
                            })
                    .setNegativeButton(
                            "否",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // cancel clicked
                                }
                            }).show();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so late device replies do not update views of a destroyed
        // activity, and clearing both flags ends the polling thread.
        getData = false;
        isRun = false;
        handler.removeCallbacksAndMessages(null);
        connectHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Adapter over the same list object as deviceList; getItem and getItemId return fixed
     * placeholders, so callers index that list directly.
     */
    public class ListViewAdapter extends BaseAdapter {
        private LayoutInflater listContainer;
        private List<BluetoothDevice> listItems;
        private Context context;

        public ListViewAdapter(Context context, List<BluetoothDevice> listItems) {
            this.context = context;
            listContainer = LayoutInflater.from(context);
            this.listItems = listItems;
        }

        public int getCount() {
            return listItems.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused: a new row stores its two text views in a tag holder, and a recycled
            // row reads them back instead of searching again.
            LeftListItemView listItemView = null;

            if (convertView == null) {
                listItemView = new LeftListItemView();
                convertView = listContainer.inflate(R.layout.item_list_lanya,
                        null);
                listItemView.name = (TextView) convertView
                        .findViewById(R.id.shebei_name);
                listItemView.address = (TextView) convertView
                        .findViewById(R.id.shebei_address);

                convertView.setTag(listItemView);
            } else {

                listItemView = (LeftListItemView) convertView.getTag();
            }

            // For a position outside the list, a recycled row keeps its old text.
            if (listItems.size() > 0 && position < listItems.size()) {
                BluetoothDevice device = listItems.get(position);
                listItemView.name.setText(device.getName());
                listItemView.address.setText(device.getAddress());

            }
            return convertView;

        }

        /**
         * Holder for one row's two text views, kept as the row's tag.
         */
        public final class LeftListItemView {

            public TextView name;
            public TextView address;
        }
    }
}
