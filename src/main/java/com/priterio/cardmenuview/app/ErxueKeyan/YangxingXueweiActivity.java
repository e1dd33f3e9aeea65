/*
 * Runs a live acupoint test screen that reads a Bluetooth device's stream and lets the user mark
 * acupoints and build a report. On create it asks the server for the acupoint list, sets up the
 * gauge web page, the tone pool and the paired-device list, then starts a polling thread. That
 * thread asks BluetoothService for a frame every 250 ms, and each frame comes back through handler
 * on the main thread. A measurement frame moves the gauge, sets the state image and tone and keeps
 * the lowest reading. Any other frame opens the marking dialog, and onOkButton turns the marks
 * into two comma-separated strings for YangxingResultActivity.
 */
package com.priterio.cardmenuview.app.ErxueKeyan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YangxingXueweiActivity extends BaseActivity{
    WebView webView;
    TextView titleTextView;

    String name="";
    String phone="";

    /**
     * Calibration value read from KeyanData in onCreate, which sets the live thresholds: 80% and
     * 60% of it.
     */
    int calibrationValue=0;
    /**
     * Written on the main thread and read by ReadThread, hence volatile; both flags are cleared
     * together on exit, finish or destroy.
     */
    volatile boolean isRun =true;
    TextView shicezhiTextView;
    volatile Boolean getData=true;
    public BluetoothService ble = BluetoothService.getBle();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yangxing_xuewwei);
        shicezhiTextView= (TextView) findViewById(R.id.shicezhi);
        hiddenLoading();
        listView = (ListView) findViewById(R.id.listview_yangxingxuewei);
        listViewAdapter = new ListViewAdapter(this, deviceList);
        listView.setAdapter(listViewAdapter);
        listView.deferNotifyDataSetChanged();
        // Picking a paired device first asks the server about its MAC address, and only a "1001"
        // reply leads to the Bluetooth connect.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showLoading();
                LogUtils.d("---->>>" +position);
                // The choice is kept in fields because the HTTP callback runs later and uses dev
                // and arg.
                dev=deviceList.get(position);
                arg=position;
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("requestType", "2");
                params.addQueryStringParameter("id", "" + getLoginUser().getTrueId());
                params.addQueryStringParameter("key", getLoginUser().getKey());
                params.addQueryStringParameter("mac_address", dev.getAddress());
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "bluetooth.do", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String getData = responseInfo.result.toString();
                        LogUtils.e("LoginData--->>>" + getData);
                        if (!getData.equals("")) {
                            LogUtils.e(getData);
                            try {
                                JSONObject jsonObject = new JSONObject(getData);
                                String res = jsonObject.getString("res");
                                if(res.equals("1001")){
                                    String msg = jsonObject.getString("msg");
                                    // The connect result arrives as a Boolean in connectHandler;
                                    // the chosen row is removed so it cannot be picked twice.
                                    ble.ConnectThread(dev.getAddress(),connectHandler);
                                    deviceList.remove(arg);
                                    listViewAdapter.notifyDataSetChanged();
                                }else{
                                    String msg = jsonObject.getString("msg");
                                    showToast(msg);
                                    hiddenLoading();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hiddenLoading();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        showToast("网络请求失败！");
                        hiddenLoading();
                    }
                });
            }
        });
        // From API 21 the pool is built with game-usage attributes and at most 2 streams, one per
        // tone; older devices use the constructor with 10 streams on the system stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setAudioAttributes(audioAttrib).setMaxStreams(2);
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        }
        // Keys 1 and 2 hold the load IDs that ring() plays for states 2 and 3.
        soundMap.put(1, soundPool.load(this, R.raw.fengming_kuai, 1));
        soundMap.put(2, soundPool.load(this, R.raw.fengming_man, 1));


        zhuangtaiImage= (ImageView) findViewById(R.id.ex_zhuangtaiImage);

        TextView dingbiaoTextView= (TextView) findViewById(R.id.dingbiaozhi);
        calibrationValue=KeyanData.getKeyanData().getDingbiao();
        dingbiaoTextView.setText(calibrationValue+"");
        initView();
        // Polling starts 500 ms after create, after the first refreshPage at 100 ms, so the views
        // and sound pool already exist when frames arrive.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestDeviceData();
            }
        },500);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //用于初始化完成后刷新页面
                refreshPage(1);
            }
        },100);

        // Fetches the acupoint list (requestType 6) into xueweiList, which test() and onOkButton
        // read later.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("requestType", "6");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "earStudy.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String getData = responseInfo.result.toString();
                LogUtils.e("LoginData--->>>" + getData);
                if (!getData.equals("")) {
                    LogUtils.e(getData);
                    try {
                        JSONObject jsonObject = new JSONObject(getData);
                        String res = jsonObject.getString("res");
                        if(res.equals("1001")){
                            JSONArray jsonArray = jsonObject.getJSONArray("msg");
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject object= jsonArray.getJSONObject(i);
                                Xuewei xuewei=new Xuewei();
                                xuewei.setName(object.getString("name"));
                                xuewei.setId(object.getInt("acupoint_num"));
                                // A score of 0 means unmarked; test() and onOkButton skip such
                                // entries when adding scores.
                                xuewei.setScore(0);
                                xueweiList.add(xuewei);
                            }
                        }else{
                            showToast("网络异常");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hiddenLoading();
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                showToast("网络请求失败！");
                hiddenLoading();
            }
        });
    }
    Context context =YangxingXueweiActivity.this;

    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(context);
        Map<String, String> map = new HashMap<String, String>();
        map.put("KY_yangxingxueweijiemian", String.valueOf(1));
        Map<String, String> _map = new HashMap<String, String>();
        _map.put("_KY_yangxingxueweijiemian", String.valueOf(1));
        // On API 22 and below the analytics events go through onEvent, and above that through
        // onEventValue with a value of 1.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            MobclickAgent.onEvent(context, "KY_yangxingxueweijiemian", map);
            MobclickAgent.onEvent(context, "_KY_yangxingxueweijiemian", _map);
        } else {
            MobclickAgent.onEventValue(context, "KY_yangxingxueweijiemian", map, 1);
            MobclickAgent.onEventValue(context, "_KY_yangxingxueweijiemian", _map, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(context);

    }
    List<BluetoothDevice> deviceList = new ArrayList<>();
    /**
     * Starts the one ReadThread instance; see the note inside its run().
     */
    public void requestDeviceData(){
        ReadThread.start();
    }
    Thread ReadThread=new Thread(){
        @Override
        public void run() {
            // The loop below only ends once isRun is false, so Looper.loop() is reached only after
            // the activity has asked to stop; the looper is quit first, so loop() returns and the
            // thread ends. A Thread can be started once, so requestDeviceData() must be called only
            // once per activity.
            Looper.prepare();
            while (isRun){
                while (getData){
                    try {
                        sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // isMiss is true while a device is being chosen or connected, so no frame
                    // requests are sent in that time.
                    if(!isMiss) {
                        // Requests one frame; the reply is posted to handler, which runs on the
                        // main thread because it was created there.
                        ble.sendData(handler);
                    }
                }
            }
            Looper.myLooper().quit();
            Looper.loop();
        }
    };

    /**
     * Maps a state to its image: 1 for keyan_yinxing, 2 for keyan_yangxing, 3 for
     * keyan_yajiankang. It then hands the state to ring(), which acts only when the state changes.
     */
    public void refreshPage(int state){
        switch (state){
            case 1 : zhuangtaiImage.setImageResource(R.drawable.keyan_yinxing);break;
            case 2 : zhuangtaiImage.setImageResource(R.drawable.keyan_yangxing);break;
            case 3 : zhuangtaiImage.setImageResource(R.drawable.keyan_yajiankang);break;
        }
        ring(state);

    }
    ImageView zhuangtaiImage;
    /**
     * Lowest reading since the last mark. It starts at 2500, the highest value a reading can have
     * after capping, so any reading at or below that replaces it.
     */
    int score = 2500;
    int minNumber = 0;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is a Map of strings from BluetoothService; the 第二位 entry decides whether the
            // frame is a measurement or a button press.
            Map temp = (Map) msg.obj;
            if (temp.get("第二位").toString().equals("242")) {
                // The raw 生物电 value is divided by 1000 and capped at 2500. For example 1,800,000
                // becomes 1800, and the gauge gets show(700) because it is fed 2500 minus the
                // reading.
                int num = (Integer.parseInt(temp.get("生物电").toString())) / 1000 ;
                if (num > 2500) {
                    num = 2500;
                }
                webView.loadUrl("javascript: show(" + (2500 -num) + ")");
                if (num < score) {
                    score = num;
                }
                int status;//阴阳状态
                // With calibrationValue 2000 the limits are 1600 and 1200: a reading of 1800 gives
                // state 1, 1400 gives state 3 and 1000 gives state 2.
                if (num > calibrationValue * 0.8) {//阴性0.8   阳性0.6
                    status = 1;
                    refreshPage(status);
                } else if (num < calibrationValue * 0.6) {
                    status = 2;
                    refreshPage(status);
                } else {
                    status = 3;
                    refreshPage(status);
                }
                shicezhiTextView.setText(""+num);
            } else {
                LogUtils.e("---按键---" + score);
                // A non-measurement frame opens the marking dialog, which assigns the current
                // lowest score to the chosen acupoint.
                test();
            }
        }
    };

    /**
     * Starts at 0, which no state uses, so the first ring(1) from onCreate still runs its branch.
     */
    int currentState = 0;

    /**
     * Stream IDs returned by soundPool.play, kept so the looping tone can later be paused or
     * stopped.
     */
    int kuai=0;
    int man=0;
    private android.media.SoundPool soundPool;
    HashMap<Integer, Integer> soundMap = new HashMap<>();
    /**
     * Repeated frames in the same state return at once, so a looping tone is not restarted every
     * 250 ms.
     */
    public void ring(int s){
        if(currentState==s){
            return;
        }else{
            currentState=s;
        }
        switch (currentState){
            case 1:
                soundPool.pause(kuai);
                soundPool.pause(man);
                LogUtils.e("------>>>阴性");
                break;
            case 2://阳性
                LogUtils.e("------>>>阳性<<<------");
                soundPool.pause(man);
                // A loop of -1 repeats the tone until it is paused or stopped, so the tone lasts
                // as long as the state does.
                kuai = soundPool.play(soundMap.get(1), 1, 1, 0, -1, 1);
                break;
            case 3:
                LogUtils.e("------>>>亚健康<<<------");
                soundPool.pause(kuai);
                man = soundPool.play(soundMap.get(2), 1, 1, 0, -1, 1);
                break;
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        webView = (WebView) findViewById(R.id.webview);
        //设置js可用
        webView.getSettings().setJavaScriptEnabled(true);
        // The page can call public methods of this activity under the name "Android"; the activity
        // calls the page's show() from handler.
        webView.addJavascriptInterface(this, "Android");

        webView.loadUrl("file:///android_asset/index.htm");
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        titleTextView= (TextView) findViewById(R.id.jingluo_xueweimingcheng);

    }

    /**
     * Only the first back event of a press is handled; it opens a confirm dialog and returns true
     * so the activity does not close on its own.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            new AlertDialog.Builder(context)
                    .setTitle("是否退出?")
                    .setMessage("选择“是”将退出测试，测试数据无法保留")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Before finishing, this stops both tones and clears the flags so the
                            // polling thread ends.
                            soundPool.stop(kuai);
                            soundPool.stop(man);
                            soundPool.unload(1);
                            soundPool.unload(2);
                            getData=false;
                            isRun=false;
                            System.out.println("---------------onKeyDown---------------");
                            finish();
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
            return true;
        }else{
            return false;
        }
    }

    /**
     * ListView中所有子项 扫描到的设备
     */
    ListView listView;
    ListViewAdapter listViewAdapter;
    int arg;
    BluetoothDevice dev;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This drops queued frames and connection results so they do not reach views after the
        // activity is destroyed; clearing both flags ends the polling thread.
        handler.removeCallbacksAndMessages(null);
        connectHandler.removeCallbacksAndMessages(null);
        getData=false;
        isRun=false;
        soundPool.release();
    }

    /**
     * Shows the device list again and sets isMiss so polling pauses while a device is picked. The
     * list is then rebuilt from the bonded devices.
     */
    public void reConn(View view){
        if(listView.getVisibility()==View.GONE){
            listView.setVisibility(View.VISIBLE);
        }
        isMiss = true;
        deviceList.clear();
        listViewAdapter.notifyDataSetChanged();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            showToast("该设备不支持蓝牙");
            return;
        }
        // This only opens the system enable request and does not wait for it, so the bonded-device
        // query below runs right away.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            context.startActivity(enableBtIntent);
        }
        /* 扫描已配对设备 */
        /* 读取已经配对的设备 */
        LogUtils.e("读取已配对设备");
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        LogUtils.e("所有已配对设备：" + pairedDevices.toString());
        for (BluetoothDevice device : pairedDevices) {
            LogUtils.e("已配对的蓝牙设备   " + device.getName() + "  Mac地址为:" + device.getAddress());
            deviceList.add(device);
            listViewAdapter.notifyDataSetChanged();
        }
    }

    volatile boolean isMiss=false;

    /**
     * Receives the Boolean result of ble.ConnectThread from the item-click path.
     */
    Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean succes = (Boolean) msg.obj;
            LogUtils.d((succes ? "--成功" : "==失败"));
            if (succes) {
                LogUtils.d("连接成功");
                // Polling resumes (isMiss false) and the list hides 1 s after a successful
                // connect.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isMiss = false;
                        listView.setVisibility(View.GONE);
                        hiddenLoading();
                    }
                },1000);
            }else{
                showToast("连接失败，请重试");
                hiddenLoading();
            }
        }
    };

    /**
     * Shares the activity's deviceList by reference, so notifyDataSetChanged after a change to
     * that list is enough to refresh the rows.
     */
    public class ListViewAdapter extends BaseAdapter {
        private LayoutInflater listContainer;  //视图容器
        private List<BluetoothDevice> listItems; //数据集合
        private Context context;

        public ListViewAdapter(Context context, List<BluetoothDevice> data) {
            this.context = context;
            listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文
            this.listItems = data;
        }

        @Override
        public int getCount() {
            return listItems.size();  //返回数据集中条目数量
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        // 生成每个设备条目的视图
        public View getView(final int position, View convertView, ViewGroup parent) {
            final LeftListItemView listItemView;

            // Uses the view-holder pattern: the two TextViews are looked up once per inflated row
            // and then reused through the tag.
            if (convertView == null) {
                listItemView = new LeftListItemView();

                // 获取list_item布局文件的视图
                convertView = listContainer.inflate(R.layout.item_list_lanya, null);
                listItemView.name = (TextView) convertView.findViewById(R.id.shebei_name);
                listItemView.address = (TextView) convertView.findViewById(R.id.shebei_address);
                //设置控件集到convertView
                convertView.setTag(listItemView);
            } else {
                listItemView = (LeftListItemView) convertView.getTag();
            }
            // The bounds check leaves a recycled row's old text in place if the position is past
            // the end of the list.
            if (listItems.size() > 0 && position < listItems.size()) {
                // 设置名称
                BluetoothDevice device = listItems.get(position);
                listItemView.name.setText(device.getName());
                //设置地址
                listItemView.address.setText(device.getAddress());
            }
            return convertView;
        }

        public final class LeftListItemView {
            public TextView name;
            public TextView address;

        }
    }

    List<Xuewei> xueweiList=new ArrayList<>();
    String[] xueweis = new String[]{};
    /**
     * 测试
     */
    public void test() {
        LogUtils.e("test");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择一个穴位");
        xueweis = new String[]{};
        List<String> names = new ArrayList<>();
        for (int i = 0; i < xueweiList.size(); i++) {
            Xuewei xuewei = xueweiList.get(i);
            String name = xuewei.getName();
            LogUtils.e(xuewei.getName());
            if (xuewei.getScore() != 0) {
                name += ":" + xuewei.getScore();
            }
            names.add(name);
        }
        xueweis = names.toArray(new String[]{});
        LogUtils.e("---" + names.toString());
        LogUtils.e("===" + xueweis.toString());
        builder.setItems(xueweis, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showToast("标记为：" + xueweiList.get(i).getName() + ":" + score);
                xueweiList.get(i).setScore(score);
                score = 2500;
            }
        });
        builder.show();
    }
    /**
     * Builds two comma-separated reports from the marked acupoints. Calibration 2000 with marks
     * A=1500 and B=1800 gives "定标值,2000,--,A,1500,阳性,B,1800,阴性,平均值,1650,--", because 1500 is below
     * the 1600 limit.
     */
    public void onOkButton(View view) {
        int dingbiaozhi = KeyanData.getKeyanData().getDingbiao();
        String xuewei = "";

        xuewei += "定标值,";
        xuewei += dingbiaozhi + "";
        String tongji = "";
        int sum = 0;
        xuewei += ",--,";
        int num = 0;
        int yinxing = 0;
        int yinxingsum = 0;
        int yangxing = 0;
        int yangxingsum = 0;
        for (int i = 0; i < xueweiList.size(); i++) {
            Xuewei xw = xueweiList.get(i);
            if (xw.getScore() != 0) {
                sum += xw.getScore();
                num++;
                xuewei += xw.getName();
                xuewei += ",";
                xuewei += xw.getScore();
                xuewei += ",";
                // Here only the 80% limit applies, so each marked acupoint is one of two kinds,
                // unlike the three live states in handler.
                if (xw.getScore() < (dingbiaozhi * 0.8)) {
                    xuewei += "阳性,";
                    yangxing++;
                    yangxingsum += xw.getScore();
                } else {
                    xuewei += "阴性,";
                    yinxing++;
                    yinxingsum += xw.getScore();
                }
            }
        }
        // Returning here when nothing is marked also avoids dividing by zero in the average below.
        if(num==0){
            showToast("无检测结果");
            return;
        }
        // Integer division, so 3301/2 gives 1650.
        int avg = sum / num;
        xuewei += "平均值,";
        xuewei += avg + ",";
        xuewei += "--,";
        // Cuts the trailing comma so the string ends in "--".
        xuewei = xuewei.substring(0, xuewei.length() - 1);

        tongji += "统计穴位数量,";
        tongji += num + ",";
        tongji += "均值,";
        tongji += avg + ",";
        tongji += "最大值,";
        tongji += "--" + ",";
        tongji += "最小值,";
        tongji += "--" + ",";
        tongji += "最大差值,";
        tongji += "--" + ",";
        tongji += "阴性穴位数量,";
        tongji += yinxing + ",";
        tongji += "阴性穴位均值,";
        // The per-kind averages print "--" when their count is zero, so there is no division by
        // zero.
        tongji += ((yinxing == 0) ? "--" : yinxingsum / yinxing) + ",";
        tongji += "阳性穴位数量,";
        tongji += yangxing + ",";
        tongji += "阳性穴位均值,";
        tongji += ((yangxing == 0) ? "--" : yangxingsum / yangxing) + ",";
        tongji = tongji.substring(0, tongji.length() - 1);


        final Intent intent = new Intent();
        intent.setClass(context, YangxingResultActivity.class);
        intent.putExtra("xuewei", xuewei);
        intent.putExtra("tongji", tongji);
        soundPool.stop(kuai);
        soundPool.stop(man);
        soundPool.unload(1);
        soundPool.unload(2);
        // Polling and tones stop here, before the patient dialog opens, whether or not the dialog
        // is later confirmed.
        getData=false;
        isRun=false;

        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.patient_info_dialog, (ViewGroup) findViewById(R.id.dialog));
        final EditText nameEditText = (EditText) dialogView.findViewById(R.id.etname);
        final EditText phoneEditText = (EditText) dialogView.findViewById(R.id.etphone);
        final AlertDialog dialogs = new AlertDialog.Builder(this).setTitle("请输入患者信息")
                .setView(dialogView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton("取消", null).create();

        // The positive button gets its own listener after the dialog shows, so bad input only
        // shows a toast and keeps the dialog open. The builder's listener would close the dialog
        // on any click.
        dialogs.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button bUok = dialogs.getButton(AlertDialog.BUTTON_POSITIVE);
                Button bUcancel = dialogs.getButton(AlertDialog.BUTTON_NEGATIVE);
                bUok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        name = nameEditText.getText().toString();
                        phone = phoneEditText.getText().toString();
                        if(name.equals("")){
                            showToast("请输入姓名");
                            return;
                        }
                        // The phone number must be exactly 11 characters after trimming.
                        if(phone.trim().length()!=11){
                            showToast("请输入正确手机号码");
                            return;
                        }
                        intent.putExtra("name",name);
                        intent.putExtra("phone",phone);
                        dialogs.dismiss();
                        context.startActivity(intent);
                    }

                });
                bUcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogs.dismiss();
                    }
                });
            }
        });
        dialogs.show();

    }
}
