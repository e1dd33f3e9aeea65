/*
 * Shows the point list from the server as tickable rows and lets the user start a session with the
 * ticked points, save them as a named Fangan in the local database, or open FanganXuanzeActivity.
 * Each onResume, when logged in, refetches the list, rebuilds listItems with every row unticked,
 * and passes the full list to KeyanData, so ticks made earlier are cleared after returning from
 * another screen. start places a Fangan holding the ticked Xuewei objects in KeyanData before
 * opening EarTestActivity. save stores a Fangan holding a name and a comma-joined id string.
 * start, save and chroose also report usage events.
 */
package com.priterio.cardmenuview.app.ErxueKeyan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priterio.cardmenuview.app.EarTest.EarTestActivity;
import com.priterio.cardmenuview.app.MainActivity;
import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.Tools.BlueTooth.Bluetooth;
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
 * 新建科研方案
 */
public class KeyanFanganActivity extends BaseActivity {
    ListView listView;
    ListViewAdapter listViewAdapter;
    Context context = this;
    public Bluetooth ble = Bluetooth.getBle();
    /**
     * Shared by reference with the adapter; onResume clears and refills it and never assigns a new
     * list.
     */
    private List<Xuewei> listItems = new ArrayList<Xuewei>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyan_fangan);
        hiddenLoading();
        LogUtils.e(getLoginUser().toString());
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
                // There is no cap on how many rows can be ticked, and the flag on each Xuewei is
                // the only record of the choice.
                Xuewei left = listItems.get(position);
                left.isSelected = !left.isSelected;
                listViewAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a login, getLoginUser() cannot supply an id and key, so no request is sent, and
        // UMGameAgent.onResume is skipped on this path as well.
        if (!isLogin()) {
            return;
        }
        // Sent on every resume, so each return to this screen replaces all rows.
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
                // An empty body leaves the rows untouched and shows no message.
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
                            // Cleared before parsing, so if an entry lacks a key, the
                            // JSONException path below redraws only the entries parsed so far.
                            listItems.clear();
                            List<Xuewei> allXuewei = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject thisJson = (JSONObject) jsonArray.get(i);
                                Xuewei left = new Xuewei();
                                // Every fetched row starts unticked, which discards any selection
                                // made before the activity was paused.
                                left.isSelected = false;
                                left.setName(thisJson.getString("name"));
                                left.setId(thisJson.getInt("id"));
                                left.setX(thisJson.getInt("x"));
                                left.setY(thisJson.getInt("y"));
                                left.setImageName(thisJson.getString("img"));
                                listItems.add(left);
                                allXuewei.add(left);
                                LogUtils.e(left.id + "===" + left.getName());
                            }
                            LogUtils.e("刷新页面");
                            listViewAdapter.notifyDataSetChanged();
                            // KeyanData receives allXuewei, a second list over the same Xuewei
                            // objects that listItems holds.
                            KeyanData.getKeyanData().setAllXueweis(allXuewei);
                        } else {
                            // Any res other than "1001" shows the server's msg field as a toast.
                            String msg = object.getString("msg");
                            showToast( msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listViewAdapter.notifyDataSetChanged();
                        showToast("数据解析失败！");
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                showToast( "网络请求失败！");
            }
        });
        UMGameAgent.onResume(context);
    }

    /**
     * 用选中的穴位开始
     */
    public void start(View view) {
        Fangan fangan = new Fangan();
        ArrayList<Xuewei> selectedList = new ArrayList<>();
        // Collects ticked rows in list order; these are the same objects shown on screen.
        for (int i = 0; i < listItems.size(); i++) {
            Xuewei left = listItems.get(i);
            if (left.isSelected) {
                selectedList.add(left);
            }
        }
        Map<String, String> value = new HashMap<String, String>();
        value.put("KY_erxuekeyankaishi", String.valueOf(1));
        Map<String, String> value1 = new HashMap<String, String>();
        value1.put("_KY_erxuekeyankaishi", String.valueOf(1));
        
        // API 22 and below report with onEvent, and newer versions use onEventValue with a value
        // of 1. Each event is sent under two names, one with a leading underscore.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
        	MobclickAgent.onEvent(context, "KY_erxuekeyankaishi", value);
			MobclickAgent.onEvent(context, "_KY_erxuekeyankaishi", value1);
		} else {
			MobclickAgent.onEventValue(context, "KY_erxuekeyankaishi", value, 1);
			MobclickAgent.onEventValue(context, "_KY_erxuekeyankaishi", value1, 1);
		}
        // The events above are reported even when nothing is ticked; in that case the method
        // returns without opening anything or showing a message.
        if (selectedList.size() > 0) {
            // Only the point list is set on this Fangan; no name is given on this path.
            fangan.setXueweiList(selectedList);
            KeyanData.getKeyanData().setFangan(fangan);
            startActivity(new Intent(this, EarTestActivity.class));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(context);
    }

    /**
     * 保存方案
     */
    public void save(View view) {
        // The dialog does not block: save returns right after show, so the events below are
        // reported when the dialog opens, whether the user then confirms or cancels.
        final EditText editText = new EditText(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入方案名称");
        builder.setView(editText);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Echoes the entered text as a toast before it is checked.
                showToast( editText.getText().toString());
                // Only an exactly empty name is rejected; a name of spaces passes.
                if (editText.getText().toString().equals("")) {
                    showToast( "名称不能为空！");
                    return;
                }
                Fangan fangan = new Fangan();
                fangan.setName(editText.getText().toString());
                List<Xuewei> selectedList = new ArrayList<Xuewei>();
                String ids = "";
                for (int i = 0; i < listItems.size(); i++) {
                    Xuewei left = listItems.get(i);
                    if (left.isSelected) {
                        selectedList.add(left);
                        // Ticked ids 3 and 7 build "3,7,", and the trailing comma is cut below,
                        // giving "3,7".
                        ids += left.getId() + ",";
                    }
                }
                // With nothing ticked the dialog closes after this toast and nothing is stored.
                if (selectedList.size() == 0) {
                    showToast( "请先选择穴位！");
                    return;
                }
                if (ids.length() != 0) {
                    ids = ids.substring(0, ids.length() - 1);
                }
                // Unlike start, setXueweiList is not called here, so this Fangan is given just the
                // name and the id string.
                fangan.setXueweiIds(ids);
                DbUtils db = DbUtils.create(context);
                try {
                    // A DbException is only printed; the user sees no error and the dialog closes
                    // anyway.
                    db.save(fangan);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
        Map<String, String> value = new HashMap<String, String>();
        value.put("KY_baocunfangan", String.valueOf(1));
        Map<String, String> value1 = new HashMap<String, String>();
        value1.put("_KY_baocunfangan", String.valueOf(1));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
        	MobclickAgent.onEvent(context, "KY_baocunfangan", value);
			MobclickAgent.onEvent(context, "_KY_baocunfangan", value1);
		} else {
			MobclickAgent.onEventValue(context, "KY_baocunfangan", value, 1);
			MobclickAgent.onEventValue(context, "_KY_baocunfangan", value1, 1);
		}
    }

    /**
     * 选择方案
     */
    public void chroose(View view) {
        LogUtils.e("进入方案选择界面");
        Map<String, String> value = new HashMap<String, String>();
        value.put("KY_xuanzefangan", String.valueOf(1));
        
        Map<String, String> value1 = new HashMap<String, String>();
        value1.put("_KY_xuanzefangan", String.valueOf(1));
        
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
        	MobclickAgent.onEvent(context, "KY_xuanzefangan", value);
			MobclickAgent.onEvent(context, "_KY_xuanzefangan", value1);
		} else {
			MobclickAgent.onEventValue(context, "KY_xuanzefangan", value, 1);
			MobclickAgent.onEventValue(context, "_KY_xuanzefangan", value1, 1);
		}
        
        // No extras are passed. This activity stays underneath, so its onResume refetch runs on
        // return and clears all ticks.
        Intent intent = new Intent();
        intent.setClass(this, FanganXuanzeActivity.class);
        startActivity(intent);
    }

    /**
     * 自定义适配器，用于显示穴位列表项
     */
    public class ListViewAdapter extends BaseAdapter {
        private LayoutInflater listContainer; // 视图容器
        /**
         * The activity's listItems object itself, so rows refilled in onResume show up once
         * notifyDataSetChanged is called.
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
            // Gives no row object; the click listener indexes listItems directly instead.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            // All rows share id 0, which is harmless because the click listener never reads it.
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
                // A recycled row already carries its holder from setTag, so its views are not
                // searched for again.
                listItemView = (LeftListItemView) convertView.getTag();
            }

            // A position past the end fills nothing, leaving a recycled row as it last looked.
            if (listItems.size() > 0 && position < listItems.size()) {
                // 不为空，在这里显示界面
                Xuewei left = listItems.get(position);
                // Row labels count from one: the third row, position 2, named Y reads "3、Y".
                listItemView.name.setText((position + 1) + "、" + left.getName());

                // The image follows the flag on each redraw, so a toggle shows only after
                // notifyDataSetChanged.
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

        /**
         * Keeps one row's two views together so getView can refill them directly.
         */
        public final class LeftListItemView { // 自定义控件集合
            public TextView name;
            public ImageView checkBoxImage;
        }
    }
}
