/*
 * Lets the user pick up to five points from a list fetched from the server and stores the picks in
 * the local database as Dingbiaoxue rows. onResume first reads the saved rows into dingbiaoList
 * and then requests the list. The response rebuilds listItems, pre-ticks rows whose id matches one
 * of the first five saved ids, and hands the full list to KeyanData. A tap flips Xuewei.isSelected
 * and adds or removes a matching Dingbiaoxue, so the flags and dingbiaoList change together.
 * onOkButton replaces the stored rows with dingbiaoList, and onPause closes the screen.
 */
package com.priterio.cardmenuview.app.ErxueKeyan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建科研定标
 */
public class KeyanDingbiaoActivity extends BaseActivity {
    ListView listView;
    ListViewAdapter listViewAdapter;
    Context context = this;
    public BluetoothService ble = BluetoothService.getBle();
    /**
     * Shared with the adapter, which holds a reference to this same list, so it is only cleared
     * and refilled, never reassigned; notifyDataSetChanged then shows the new contents.
     */
    private List<Xuewei> listItems = new ArrayList<Xuewei>();
    /**
     * Current picks, one Dingbiaoxue per ticked row, each holding only the row's id; onResume
     * replaces this list with the stored rows and onOkButton writes it back.
     */
    private List<Dingbiaoxue> dingbiaoList = new ArrayList<>();
    // 连接中断提示
    Handler missHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showToast("连接中断，请重试");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyan_dingbiao);

        listView = (ListView) findViewById(R.id.listview);
        // 初始化列表
        listViewAdapter = new ListViewAdapter(this, listItems);
        listView.setAdapter(listViewAdapter);
        listView.deferNotifyDataSetChanged();

        /*
         * 点击打开或者关闭 选择某个选项
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's getItem returns null, so the row is read straight from listItems
                // by position.
                Xuewei left = listItems.get(position);
                // The cap applies only when adding. With five picks, tapping an unticked row shows
                // a toast and changes nothing, while tapping a ticked row still removes it,
                // leaving four.
                if (dingbiaoList != null && dingbiaoList.size() >= 5 && !left.isSelected) {
                    showToast("定标穴不能多于5个");
                    return;
                }
                left.isSelected = !left.isSelected;
                // A fresh record holding only the id; when unticking it is never added and serves
                // only as the id to match.
                Dingbiaoxue dingbiaoxue = new Dingbiaoxue();
                dingbiaoxue.setTrueId(left.id);
                if (left.isSelected) {
                    // 把选中的添加到列表
                    dingbiaoList.add(dingbiaoxue);
                } else {
                    // Removes every entry with this id, not just the first; i-- undoes the index
                    // shift after a removal, so the element that slid into slot i is still
                    // checked.
                    for (int i = 0; i < dingbiaoList.size(); i++) {
                        Dingbiaoxue dingbiaoxue1 = dingbiaoList.get(i);
                        if (dingbiaoxue.getTrueId() == dingbiaoxue1.getTrueId()) {
                            dingbiaoList.remove(dingbiaoxue1);
                            LogUtils.e("删除一个定标穴id=" + dingbiaoxue1.getTrueId());
                            i--;
                        }
                    }
                }
                listViewAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 得到定标穴
        try {
            // A DbException is only printed and leaves the earlier list in place; a null result is
            // replaced with an empty list just below.
            dingbiaoList = DbUtils.create(context).findAll(Dingbiaoxue.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (dingbiaoList == null) {
            dingbiaoList = new ArrayList<>();
        } else {
            LogUtils.e(dingbiaoList.size() + "------");
        }
        // The id and key go as query parameters of a POST, and the reply arrives on the callback
        // after onResume has returned.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("requestType", "1.1");
        params.addQueryStringParameter("id", getLoginUser().getTrueId() + "");
        params.addQueryStringParameter("key", getLoginUser().getKey());
        LogUtils.e(Final.httpUrl + "ScientificResearch.do?requestType=1&id=" + getLoginUser().getTrueId());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "ScientificResearch.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result.toString();
                LogUtils.e("Data--->>>" + data);
                // An empty body is ignored: the rows stay as they were and no toast appears.
                if (!data.equals("")) {
                    LogUtils.e(data);
                    JSONObject object;
                    try {
                        object = new JSONObject(data);
                        String res = object.getString("res");
                        if (res.equals("1001")) {
                            String shengyushijian = object.getString("losetime");
                            MainActivity.shengyushijianTextView.setText(shengyushijian);
                            JSONArray jsonArray = object.getJSONArray("msg");
                            LogUtils.e("jsonArray.length()===" + jsonArray.length());
                            listItems.clear();
                            List<Xuewei> allList = new ArrayList<>();
                            List<Integer> selectedIds = new ArrayList<>();
                            if (dingbiaoList != null) {
                                for (int i = 0; i < dingbiaoList.size(); i++) {
                                    // Only the first five stored ids are used for pre-ticking;
                                    // with seven stored, the sixth and seventh tick nothing unless
                                    // they repeat an earlier id.
                                    if (i < 5) {
                                        selectedIds.add(dingbiaoList.get(i).getTrueId());
                                    }
                                }
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each entry must have name, id, x, y and img. A missing key
                                // throws JSONException, which is caught below after earlier
                                // entries have already been added.
                                JSONObject thisJson = (JSONObject) jsonArray.get(i);
                                Xuewei left = new Xuewei();
                                left.setName(thisJson.getString("name"));
                                left.setId(thisJson.getInt("id"));
                                left.setX(thisJson.getInt("x"));
                                left.setY(thisJson.getInt("y"));
                                left.setImageName(thisJson.getString("img"));
                                if (selectedIds.contains(left.getId())) {
                                    left.isSelected = true;
                                    LogUtils.e(left.id + left.getName());
                                } else {
                                    left.isSelected = false;
                                }
                                listItems.add(left);
                                allList.add(left);
                            }
                            LogUtils.e("刷新页面");
                            listViewAdapter.notifyDataSetChanged();
                            // 保存全部穴位
                            KeyanData.getKeyanData().setAllXueweis(allList);
                        } else {
                            String msg = object.getString("msg");
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // listItems was cleared before parsing, so this redraw shows only the
                        // entries added before the failure.
                        listViewAdapter.notifyDataSetChanged();
                        showToast("数据解析失败！");
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                showToast("网络请求失败！");
            }
        });
        super.onResume();
        UMGameAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(context);
        // Closing on every pause means that leaving the screen by any route drops picks not yet
        // saved through onOkButton.
        finish();

    }

    /**
     * 完成定标，保存定标穴
     */
    public void onOkButton(View view) {
        // 删除所有定标穴
        try {
            // A failed delete is ignored and the save below still runs.
            DbUtils.create(context).deleteAll(Dingbiaoxue.class);
        } catch (DbException e) {

        }
        // 全部存储
        LogUtils.e("存储数据" + dingbiaoList.size());
        try {
            // On failure the screen stays open so the user can press again; on success it closes.
            DbUtils.create(context).saveAll(dingbiaoList);
        } catch (DbException e) {
            e.printStackTrace();
            showToast("保存失败");
            return;
        }

        finish();
    }

    /**
     * 自定义适配器，用于显示穴位列表项
     */
    public class ListViewAdapter extends BaseAdapter {
        private LayoutInflater listContainer; // 视图容器
        /**
         * The same list object the activity fills, so new rows appear after notifyDataSetChanged
         * without handing data to the adapter.
         */
        private List<Xuewei> listItems; // 列表项集合
        private Context context;

        public ListViewAdapter(Context context, List<Xuewei> item) {
            this.context = context;
            listContainer = LayoutInflater.from(context); // 创建视图容器并设置当前上下文
            this.listItems = item;
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns null rather than the row; the click handler reads listItems itself.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0; the click handler ignores its id argument.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LeftListItemView listItemView = null;
            // 自定义视图
            if (convertView == null) {
                listItemView = new LeftListItemView();
                // 获取list_item布局文件的视图
                convertView = listContainer.inflate(R.layout.item_xuewei_list, null);

                // 获取控件对象
                listItemView.name = (TextView) convertView.findViewById(R.id.textview);
                listItemView.checkBoxImage = (ImageView) convertView.findViewById(R.id.checkboxImage);

                // 设置控件集到convertView
                convertView.setTag(listItemView);
            } else {
                // Reuses the holder stored with setTag, so findViewById runs only when a row is
                // first inflated.
                listItemView = (LeftListItemView) convertView.getTag();
            }

            // When position is outside the list nothing is filled, and a reused row keeps its
            // previous text and image.
            if (listItems.size() > 0 && position < listItems.size()) {
                // 不为空，在这里显示界面
                Xuewei left = listItems.get(position);
                // Numbers rows from one: position 0 with name X shows "1、X".
                listItemView.name.setText((position + 1) + "、" + left.getName());

                if (left.isSelected()) {
                    // 选中
                    listItemView.checkBoxImage.setImageResource(R.drawable.checkselected);
                } else {
                    // 没选中
                    listItemView.checkBoxImage.setImageResource(R.drawable.checkunselectde);
                }
            }
            return convertView;
        }

        public final class LeftListItemView { // 自定义控件集合
            public TextView name;
            public ImageView checkBoxImage;
        }
    }
}
