/*
 * Guides the user through measuring each Xuewei of the Fangan taken from KeyanData, using a paired
 * Bluetooth device. reConn lists bonded devices. Tapping one sends its MAC to the server, and an
 * approved device is connected through BluetoothService, after which connectHandler clears isMiss.
 * ReadThread then polls ble.sendData into handler. There, "242" messages drive the WebView chart
 * and track the lowest reading, and "245" messages store that reading on the current Xuewei and
 * advance xueweiFlag, with refreshPage moving the marker. The UI thread writes the volatile flags
 * isRun, getData and isMiss, and the polling thread reads them.
 */
package com.priterio.cardmenuview.app.EarTest;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priterio.cardmenuview.app.ErxueKeyan.Dingbiaoxue;
import com.priterio.cardmenuview.app.ErxueKeyan.Fangan;
import com.priterio.cardmenuview.app.ErxueKeyan.KeyanData;
import com.priterio.cardmenuview.app.ErxueKeyan.KeyanResultActivity;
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

@SuppressLint("HandlerLeak")
public class EarTestActivity extends BaseActivity {
    /**
     * Assigned in onCreate after the commit listener is registered; its Xuewei list order is the
     * measuring order indexed by xueweiFlag.
     */
    Fangan fangan;
    Context context = this;
    String name = "";
    String scores = "";
    /**
     * Written on the UI thread and read by ReadThread, hence volatile; getData ends the inner
     * polling loop and isRun the outer one, so both must be cleared to stop the thread.
     */
    volatile boolean isRun = true;
    volatile Boolean getData = true;
    /**
     * Index of the Xuewei being measured; each "245" message advances it, and reaching the list
     * size means every point has a score.
     */
    int xueweiFlag = 0;

    TextView point;
    ListView listView;
    ListViewAdapter listViewAdapter;
    public BluetoothService ble = BluetoothService.getBle();
    List<Dingbiaoxue> dingbiaoxueList = new ArrayList<>();
    /**
     * The same list instance is handed to ListViewAdapter, so every change here is followed by
     * notifyDataSetChanged to redraw the rows.
     */
    List<BluetoothDevice> deviceList = new ArrayList<>();
    ImageView xueweiImage;
    private TextView jindu_text;        //1/3
    private LinearLayout jingluojiance_commit;

    /**
     * ************************引用控件**************************************
     */
    private TextView jingluo_xueweimingcheng;//穴位名称
    /**
     * Polling thread: every 250 ms, while getData is true, asks the Bluetooth service to send data
     * back through handler, and skips that while isMiss is set during a reconnect. Clearing
     * getData ends the inner loop; clearing isRun as well lets run() quit its looper, so
     * Looper.loop() returns and the thread ends.
     */
    Thread ReadThread = new Thread() {
        @Override
        public void run() {
            Looper.prepare();
            while (isRun) {
                while (getData) {
                    try {
                        // An interrupt is only logged; the loop keeps polling, so the flags are
                        // the only way to stop it.
                        sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!isMiss) {
                        ble.sendData(handler);
                    }
                }
            }
            Looper.myLooper().quit();
            Looper.loop();
        }
    };
    WebView webView;
    TextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ear_test);

        listView = (ListView) findViewById(R.id.listview_ear_test);
        listViewAdapter = new ListViewAdapter(this, deviceList);
        listView.setAdapter(listViewAdapter);
        listView.deferNotifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showLoading();
                LogUtils.d("---->>>" + position);
                // The device is read by position at tap time and kept final for the async
                // callback, which may run after the list has changed.
                final BluetoothDevice dev = deviceList.get(position);
                RequestParams requestParams = new RequestParams();
                // The request carries type "2", the logged-in user's id and key, and the tapped
                // device's MAC address.
                requestParams.addQueryStringParameter("requestType", "2");
                requestParams.addQueryStringParameter("id", BaseActivity.getLoginUser().getTrueId() + "");
                requestParams.addQueryStringParameter("key", BaseActivity.getLoginUser().getKey());
                requestParams.addQueryStringParameter("mac_address", dev.getAddress());
                HttpUtils httpUtils = new HttpUtils();


                // The server approves a device only when res is "1001". In that case a connection
                // is started and the device is removed from the list. An empty body, or a body
                // without res or msg, hides the loading indicator; an empty body also shows a toast.
                httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "bluetooth.do", requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String resultString = responseInfo.result.toString();
                        LogUtils.e("LoginData--->>>" + resultString);
                        if (!resultString.equals("")) {
                            LogUtils.e(resultString);
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(resultString);
                                if (jsonObject.getString("res").equals("1001")) {
                                    String msg = jsonObject.getString("msg");
                                    showToast(msg);
                                    // Loading stays visible on approval; connectHandler hides it
                                    // once the connection attempt reports back.
                                    ble.ConnectThread(dev.getAddress(), connectHandler);
                                    // The tapped device's row is removed, wherever a later tap or
                                    // a rebuilt deviceList has put it.
                                    deviceList.remove(dev);
                                    listViewAdapter.notifyDataSetChanged();
                                } else {
                                    String msg = jsonObject.getString("msg");
                                    showToast(msg);
                                    hiddenLoading();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                hiddenLoading();
                            }
                        } else {
                            hiddenLoading();
                            showToast("数据解析失败！");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("网络请求失败！");
                        hiddenLoading();
                    }
                });

            }
        });

        jingluojiance_commit = (LinearLayout) findViewById(R.id.jingluojiance_commit);
        jingluojiance_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting is refused while any Xuewei still has a score of -1.
                for (int i = 0; i < fangan.getXueweiList().size(); i++) {
                    if (fangan.getXueweiList().get(i).getScore() == -1) {
                        showToast("穴位没有测完");
                        return;
                    }
                }
                // Both flags are cleared before leaving so that the polling thread stops.
                isRun = false;
                getData = false;
                Intent intent = new Intent(EarTestActivity.this, KeyanResultActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Read after the listeners are set; the commit listener only dereferences fangan when
        // clicked, which cannot happen before onCreate returns.
        fangan = KeyanData.getKeyanData().getFangan();
        xueweiImage = (ImageView) findViewById(R.id.ex_xueweiImage);
        initView();
        // With an empty Xuewei list nothing is scheduled, so refreshPage, which indexes element 0,
        // and polling never run.
        if (fangan.getXueweiList().size() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestDeviceData();
                }
            }, 500);
            // refreshPage at 100 ms runs before polling starts at 500 ms; views report 0 size
            // until layout has run, so the delay gives layout a chance before the marker is placed
            // from xueweiImage's size.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshPage();
                }
            }, 100);

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(context);
        //科研
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("KY_diance", String.valueOf(1));
        HashMap<String, String> hashMaptumor = new HashMap<String, String>();
        hashMaptumor.put("_KY_diance", String.valueOf(1));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            MobclickAgent.onEvent(context, "KY_diance", data);
            MobclickAgent.onEvent(context, "_KY_diance", hashMaptumor);
        } else {
            MobclickAgent.onEventValue(context, "KY_diance", data, 1);
            MobclickAgent.onEventValue(context, "_KY_diance", hashMaptumor, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(context);
    }

    public void requestDeviceData() {
        // A Thread can be started once; a second call would throw IllegalThreadStateException.
        ReadThread.start();
    }

    public void refreshPage() {
        // Requires xueweiFlag below the list size, which onCreate and the "245" branch both check
        // before calling.
        Xuewei xuewei = fangan.getXueweiList().get(xueweiFlag);
        // For example, with xueweiFlag 0 and three points the progress reads "1/3".
        jindu_text.setText((xueweiFlag + 1) + "/" + fangan.getXueweiList().size());
        titleTextView.setText(xuewei.getName());
        LogUtils.d(xueweiImage.getWidth() + "----" + xueweiImage.getHeight());
        LogUtils.d(xuewei.getX() + "------" + xuewei.getY());
        // The drawing is mapped to an image 300 wide by 490 high, scaled to the view height and
        // centred horizontally. With a view of 980 by 980, the drawn width is 600, the left offset
        // is (980 - 600) / 2 = 190, and a point with x = 150 is placed at 190 + 150 * 2 = 490.
        point.setX((xueweiImage.getWidth() - xueweiImage.getHeight() * 300f / 490) / 2 + xuewei.getX() * xueweiImage.getHeight() / 490f);
        // Y scales from the 490-high drawing to the view height: with a height of 980, y = 245
        // lands at 490.
        point.setY(xueweiImage.getHeight() * xuewei.getY() / 490f);
        // A Xuewei whose image name is "ear.png" shows R.drawable.ex; any other name shows
        // R.drawable.erbei.
        if (xuewei.getImageName().equals("ear.png")) {
            xueweiImage.setImageResource(R.drawable.ex);
        } else {
            xueweiImage.setImageResource(R.drawable.erbei);
        }
    }

    /******************
     * 将图标加载到webview中******************
     */
    @SuppressLint("JavascriptInterface")
    private void initView() {
        point = (TextView) findViewById(R.id.point);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The page script can reach this activity as "Android"; in the other direction, handler
        // drives the chart by calling the page's show() function.
        webView.addJavascriptInterface(this, "Android");
        webView.loadUrl("file:///android_asset/index.htm");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // titleTextView and jingluo_xueweimingcheng refer to the same view, and refreshPage writes
        // the name through titleTextView.
        titleTextView = (TextView) findViewById(R.id.jingluo_xueweimingcheng);

        jindu_text = (TextView) findViewById(R.id.jindu);
        jindu_text.setText("1/" + fangan.getXueweiList().size());
        jingluo_xueweimingcheng = (TextView) findViewById(R.id.jingluo_xueweimingcheng);
        jingluojiance_commit = (LinearLayout) findViewById(R.id.jingluojiance_commit);
    }

    /**
     * Receives the maps posted by ble.sendData; the value under "第二位" selects the message kind,
     * and other values are ignored.
     */
    Handler handler = new Handler() {
        @SuppressWarnings({"rawtypes", "unchecked"})
        public void handleMessage(Message msg) {
            Map map = (Map) msg.obj;
            String Head = map.get("第二位").toString();
            if (Head.equals("242")) {
                // The raw value is integer-divided by 1000 and capped at 2500, and the chart gets
                // 2500 minus that. For example, raw 1200000 gives 1200 and show(1300), while raw
                // 3000000 is capped at 2500 and gives show(0).
                int temp = Integer.parseInt(map.get("生物电").toString()) / 1000;
                if (temp > 2500) temp = 2500;
                webView.loadUrl("javascript: show(" + (2500 - temp) + ")");
                // score keeps the lowest capped reading since the last "245" message.
                if (temp < score) {
                    score = temp;
                }
            } else if (Head.equals("245")) {
                // 当穴位测完时提示→下一个穴位
                LogUtils.d("===>>>下一个穴位");
                // The index is advanced first, so the score is stored on index xueweiFlag - 1, the
                // point just finished. With three points, the third "245" sets the flag to 3,
                // stores on index 2 and reports completion; a later one sets it to 4 and stores
                // nothing.
                xueweiFlag++;
                if (xueweiFlag < fangan.getXueweiList().size() + 1) {
                    fangan.getXueweiList().get(xueweiFlag - 1).setScore(score);
                    if (xueweiFlag < fangan.getXueweiList().size()) {
                        refreshPage();
                    } else {
                        showToast("测试完成");
                        getData = false;
                        isRun = false;
                        for (int i = 0; i < fangan.getXueweiList().size(); i++) {
                            LogUtils.d(i + "===>>>" + fangan.getXueweiList().get(i).getScore());
                        }
                    }
                }
                // Reset on every "245" message so that each point's minimum starts from the cap.
                score = 2500;
            }
        }
    };
    /**
     * Starts at the same 2500 ceiling that readings are capped to, so any reading can lower it.
     */
    int score = 2500;
    int flag = 0;
    int minNumber = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first BACK event, not auto-repeats, stops polling and closes the screen; other
        // keys return false and are not consumed here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            getData = false;
            isRun = false;
            System.out.println("---------------onKeyDown---------------");
            onBackPressed();
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so that no handler runs against views after destroy, and clears
        // both flags so the polling thread ends.
        getData = false;
        isRun = false;
        handler.removeCallbacksAndMessages(null);
        connectHandler.removeCallbacksAndMessages(null);
        selectDvcHandler.removeCallbacksAndMessages(null);
    }

    Handler connectHandler = new Handler() {
        public void handleMessage(Message Msg) {
            // The connect thread posts a Boolean. On success, polling resumes, the device list
            // hides and loading ends after a 1 s delay. On failure, isMiss stays set, so polling
            // remains paused until a later connection succeeds.
            boolean result = (Boolean) Msg.obj;//执行返回的事件
            LogUtils.d(result ? "--成功" : "==失败");
            if (result) {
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
    volatile boolean isMiss = false;

    /**
     * 重新连接
     *
     * @param view
     */
    public void reConn(View view) {
        // The list is shown again so that a device can be picked for the new connection.
        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }
        // Set first so the polling thread stops calling sendData while no device is connected.
        isMiss = true;
        deviceList.clear();
        listViewAdapter.notifyDataSetChanged();
        // 蓝牙适配器
        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the method returns with isMiss still set, so polling stays paused.
        if (mBtAdapter == null) {
            showToast("该设备不支持蓝牙");
            return;
        }
        if (!mBtAdapter.isEnabled()) {
            // The enable request is started without waiting for its result, and the bonded devices
            // are read immediately after.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            // 请求开启蓝牙
            this.context.startActivity(enableBtIntent);
        }
        // 蓝牙管理
        LogUtils.e("读取已配对设备");
        Set<BluetoothDevice> deviceLists = mBtAdapter.getBondedDevices();
        LogUtils.e("所有已配对设备：" + deviceLists.toString());
        for (BluetoothDevice device : deviceLists) {
            LogUtils.e("已配对的蓝牙设备   " + device.getName() + "  Mac地址为:" + device.getAddress());
            // Each bonded device is appended and the list redrawn per item.
            deviceList.add(device);
            listViewAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 接口回调，将查找到的设备封装到全局变量deviceList通知数据将adption中显示
     */
    Handler selectDvcHandler = new Handler() {
        // Each message carries one BluetoothDevice, which is appended without a duplicate check
        // after loading is hidden.
        public void handleMessage(Message Msg) {
            hiddenLoading();
            LogUtils.e("----------接收到了设备列表数据------------" + Msg.obj.toString());
            BluetoothDevice device = (BluetoothDevice) Msg.obj;
            deviceList.add(device);
            listViewAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Shows the shared deviceList. getItem returns null and getItemId returns 0, so the click
     * listener reads deviceList directly by position.
     */
    public class ListViewAdapter extends BaseAdapter {
        // 填充数据的list
        private List<BluetoothDevice> listItems;
        private LayoutInflater listContainer; // 视图容器
        private Context context;

        public ListViewAdapter(Context context, List<BluetoothDevice> listItems) {
            this.context = context;
            listContainer = LayoutInflater.from(context);
            this.listItems = listItems;
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LeftListItemView listItemView = null;
            // A new row is inflated once and its two TextViews are cached in the view's tag;
            // recycled rows reuse them.
            if (convertView == null) {
                listItemView = new LeftListItemView();
                convertView = listContainer.inflate(R.layout.item_list_lanya, null);
                listItemView.name = (TextView) convertView.findViewById(R.id.shebei_name);
                listItemView.address = (TextView) convertView.findViewById(R.id.shebei_address);
                convertView.setTag(listItemView);
            } else {
                listItemView = (LeftListItemView) convertView.getTag();
            }
            // A position beyond the list leaves a recycled row with its previous text.
            if (listItems.size() > 0 && position < listItems.size()) {
                BluetoothDevice device = listItems.get(position);
                listItemView.name.setText(device.getName());
                listItemView.address.setText(device.getAddress());
            }

            return convertView;
        }

        public final class LeftListItemView {
            public TextView name;
            public TextView address;
        }
    }

}
