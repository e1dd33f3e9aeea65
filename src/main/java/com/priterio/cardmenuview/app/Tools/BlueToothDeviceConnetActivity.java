/*
 * Lists the phone's paired Bluetooth devices, checks a tapped device with the server, connects to
 * it, and then sends data to it to choose the next screen. onCreate fills listItems from the
 * adapter's bonded set and shares that list with ListViewAdapter. A row tap stores the device in
 * dev and posts its MAC address with the login user's key to Final.httpUrl plus "bluetooth.do".
 * Only a "1001" reply starts ble.ConnectThread, and its outcome arrives in connectHandler. The OK
 * button then calls ble.sendData(handler), and handler routes the reply on the mark extra read in
 * onCreate.
 */
package com.priterio.cardmenuview.app.Tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterio.cardmenuview.app.Changjianbing.DingbiaoActivity;
import com.priterio.cardmenuview.app.ErxueKeyan.CeshiDingbiaoActivity;
import com.priterio.cardmenuview.app.ErxueKeyan.Dingbiaoxue;
import com.priterio.cardmenuview.app.ErxueKeyan.KeyanData;
import com.priterio.cardmenuview.app.ErxueKeyan.KeyanFanganActivity;
import com.priterio.cardmenuview.app.ErxueKeyan.YangxingXueweiActivity;
import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.Tools.BlueTooth.BluetoothService;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BlueToothDeviceConnetActivity extends BaseActivity {
    Context context = this;
    ListView listView;
    public String mark;
    public BluetoothService ble = BluetoothService.getBle();

    private List<BluetoothDevice> listItems = new ArrayList<>();

    ListViewAdapter listViewAdapter;
    BluetoothDevice dev;
    int arg;

    List<Dingbiaoxue> dingbiaoxueList = new ArrayList<>();


    /**
     * Receives the connection result from ble.ConnectThread. msg.obj must be a Boolean, because
     * the cast unboxes it and a null would throw. In both cases the loading indicator ends and a
     * toast reports the outcome.
     */
    Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean connected = (boolean) msg.obj;
            showLoading();
            hidLoading();
            if (connected) {
                LogUtils.e("");
                showToast("");

            } else {
                showToast("连接失败，请确保设备已经打开");

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_tooth_device_connet);
        // The shared service gets this activity's context before the list, the tap handler or the
        // OK button can reach it.
        ble.initBle(context);
        listView = (ListView) findViewById(R.id.listview_jiancebi);
        // The adapter holds the same list object as listItems, so devices added later in onCreate
        // appear once notifyDataSetChanged is called.
        listViewAdapter = new ListViewAdapter(BlueToothDeviceConnetActivity.this, listItems);
        listView.setAdapter(listViewAdapter);
        listView.deferNotifyDataSetChanged();
        // mark picks the colour scheme here and the destination in handler. A missing extra leaves
        // it null, and the equals calls below would then throw.
        mark = getIntent().getStringExtra("mark");
        RelativeLayout llout_jianceBi = (RelativeLayout) findViewById(R.id.llout_jiancebi);
        Button okButton = (Button) findViewById(R.id.okButton);
        // There are three branches: one for "changjianbing", one for "setting", and one for any
        // other caller.
        if (mark.equals("changjianbing")) {
            llout_jianceBi.setBackgroundColor(Color.parseColor(""));
            okButton.setBackgroundColor(Color.parseColor(""));
        } else if (mark.equals("setting")) {
            llout_jianceBi.setBackgroundColor(Color.parseColor(""));
            okButton.setBackgroundColor(Color.parseColor(""));
        } else {
            llout_jianceBi.setBackgroundColor(Color.parseColor(""));
            okButton.setBackgroundColor(Color.parseColor(""));
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showLoading();
                LogUtils.d("---->>>" + position);
                // dev and arg keep the tapped device and its position for the asynchronous reply.
                // The callback reads dev when the reply arrives, not when the request was sent.
                dev = listItems.get(position);
                arg = position;

                //发送设备校验请求
                RequestParams params = new RequestParams();
                // The server checks this user, key and MAC address. requestType is always sent as
                // 2.
                params.addQueryStringParameter("requestType", "2");
                params.addQueryStringParameter("", getLoginUser().getTrueId() + "");
                params.addQueryStringParameter("key", getLoginUser().getKey());
                params.addQueryStringParameter("mac_address", dev.getAddress());
                Log("key   -=-=-=");
                HttpUtils httpUtils = new HttpUtils();
                // The POST goes to Final.httpUrl plus "bluetooth.do". The callbacks below decide
                // whether a connection is attempted.
                httpUtils.send(HttpRequest.HttpMethod.POST,
                        Final.httpUrl + "bluetooth.do", params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = (String) responseInfo.result
                                        .toString();
                                Log("LoginData--->>>" + result);
                                // An empty body does nothing further: no toast is shown and the
                                // loading state is left as it is.
                                if (!result.equals("")) {
                                    Log(result);
                                    try {
                                        JSONObject object = new JSONObject(result);
                                        // Only res equal to "1001" counts as a pass, and any other
                                        // code shows the server's msg and stops. Both branches
                                        // read a msg key, and a missing key throws JSONException,
                                        // which is handled below.
                                        if (object.getString("res").equals("1001")) {
                                            //校验通过，开始连接设备
                                            String msg = object.getString("msg");
                                            showToast(msg);
                                            showLoading();
                                            // The device is connected by MAC address. The result
                                            // comes back later through connectHandler, not here.
                                            ble.ConnectThread(dev.getAddress(), connectHandler);
                                        } else {
                                            //校验未通过，无法连接
                                            String msg = object.getString("msg");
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
                            public void onFailure(HttpException error, String message) {
                                showToast("");
                                hiddenLoading();
                            }
                        });

            }
        });
        //获得蓝牙适配器
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        // 检查设备是否支持蓝牙
        if (mBluetoothAdapter == null) {
            // 设备不支持蓝牙
            showToast("该设备不支持蓝牙");
            // Returning here leaves the device list empty, but the tap listener is already set.
            return;
        }
        // 如果没开启打开蓝牙
        if (!mBluetoothAdapter.isEnabled()) {
            // The system enable request is started without waiting for an answer, so the
            // bonded-device query below runs straight away rather than after the user responds.
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.putExtra(
                    BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            context.startActivity(enableBtIntent);
        }
        Set<BluetoothDevice> mBluetoothDevices = mBluetoothAdapter
                .getBondedDevices();
        LogUtils.e("所有已配对设备：" + mBluetoothDevices.toString());
        // Each paired device is appended in set order, and the adapter is told after every add.
        // Only bonded devices are listed, because no discovery scan is made.
        for (BluetoothDevice device : mBluetoothDevices) {
            LogUtils.e("已配对的蓝牙设备   " + device.getName() + ""
                    + device.getAddress());
            listItems.add(device);
            listViewAdapter.notifyDataSetChanged();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Shows each BluetoothDevice in the shared list as one row with its name and MAC address. Row
     * views are reused through a holder stored in the view tag.
     */
    public class ListViewAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater listContainer;
        private List<BluetoothDevice> listItems;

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
            // getItem returns null and getItemId returns 0. The click handler reads listItems
            // directly by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            LeftListItemView listItemView = null;
            // A new row is inflated and its two TextViews cached only when no recycled view is
            // passed in. A recycled row takes the holder from its tag.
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
            // For a position past the list end, the row keeps whatever text its recycled view
            // already had.
            if (listItems.size() > 0 && position < listItems.size()) {
                BluetoothDevice mDevice = listItems.get(position);
                // getName can return null when the device's name is not known, and the name field
                // then shows as empty.
                listItemView.name.setText(mDevice.getName());
                listItemView.address.setText(mDevice.getAddress());
            }
            return convertView;
        }

        public final class LeftListItemView {
            public TextView name;
            public TextView address;
        }
    }

    /**
     * handler sets this when a reply arrives. The OK button clears it and checks it again one
     * second later.
     */
    boolean sendSuccess = false;

    /**
     * Sends data over the shared Bluetooth service and waits for handler to set sendSuccess. If no
     * reply arrives within 1000 ms, a toast is shown and this screen stays open.
     */
    public void onOkButton(View v) {
        hiddenLoading();
        LogUtils.e("");
        sendSuccess = false;
        ble.sendData(handler);
        // The check runs on the main thread, the same thread as handler. A reply that comes after
        // the check still opens the next screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!sendSuccess) {
                    showToast("");
                }
            }
        },1000);


    }

    /**
     * Handles the device's reply to sendData: it sets sendSuccess, then routes on mark.
     * "changjianbing" opens DingbiaoActivity, "keyan" and "yangxing" pick a research screen,
     * "setting" shows a toast and closes, and "miss" only closes. "fenke" and any unknown mark
     * stay on this screen. A null msg.obj throws in the log line.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.d("----------接收到了数据------------" + msg.obj.toString());
            sendSuccess = true;
            if (mark.equals("changjianbing")) {
                Intent intent = new Intent();
                intent.setClass(BlueToothDeviceConnetActivity.this, DingbiaoActivity.class);
                BlueToothDeviceConnetActivity.this.startActivity(intent);
                BlueToothDeviceConnetActivity.this.finish();


            } else if (mark.equals("fenke")) {

            } else if (mark.equals("keyan")) {
                //直接跳转到科研定标界面
                try {
                    // On a DbException the previous list is kept, which is empty unless an earlier
                    // reply filled it.
                    dingbiaoxueList = DbUtils.create(context).findAll(Dingbiaoxue.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Saved calibration rows lead to CeshiDingbiaoActivity with mark "ceshi". With no
                // rows, the user goes to KeyanFanganActivity instead.
                if (dingbiaoxueList != null && dingbiaoxueList.size() != 0) {
                    //若实验数据库有数据则进行直接调用原始数据
                    Intent intent = new Intent(BlueToothDeviceConnetActivity.this, CeshiDingbiaoActivity.class);
                    intent.putExtra("mark", "ceshi");
                    BlueToothDeviceConnetActivity.this.startActivity(intent);
                    BlueToothDeviceConnetActivity.this.finish();
                } else {
                    //若实验数据库没有数据则进入方案页面
                    Intent intent = new Intent(BlueToothDeviceConnetActivity.this, KeyanFanganActivity.class);
                    BlueToothDeviceConnetActivity.this.startActivity(intent);
                    BlueToothDeviceConnetActivity.this.finish();
                }


                BlueToothDeviceConnetActivity.this.finish();

            } else if (mark.equals("yangxing")) {
                //跳转到阳性穴位的显示界面
                try {
                    dingbiaoxueList = DbUtils.create(context).findAll(Dingbiaoxue.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Routing depends only on KeyanData's isDingbiaozhi flag. True opens
                // YangxingXueweiActivity and false opens CeshiDingbiaoActivity, and both receive
                // mark.
                if (KeyanData.getKeyanData().isDingbiaozhi()) {
                    Intent intent = new Intent(BlueToothDeviceConnetActivity.this, YangxingXueweiActivity.class);
                    intent.putExtra("mark", mark);
                    BlueToothDeviceConnetActivity.this.startActivity(intent);
                } else {
                    //尚未定标则进入测试定标界面
                    Intent intent = new Intent(BlueToothDeviceConnetActivity.this, CeshiDingbiaoActivity.class);
                    intent.putExtra("mark", mark);
                    BlueToothDeviceConnetActivity.this.startActivity(intent);
                }
                hiddenLoading();
                BlueToothDeviceConnetActivity.this.finish();

            } else if (mark.equals("setting")) {
                // SettingActivity opens this screen with mark "setting" after its own send gets no
                // reply. A reply here closes this screen.
                showToast("");
                BlueToothDeviceConnetActivity.this.finish();
            } else if (mark.equals("miss")) {
                BlueToothDeviceConnetActivity.this.finish();
            }
        }
    };
}
