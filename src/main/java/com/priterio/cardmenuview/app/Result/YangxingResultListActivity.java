/*
 * Lists yangxing detection records that match the search filters. onCreate reads name, phone and
 * date range from the intent and posts them with the login id and key as request type 3. The
 * reply's listEarConclusionYangxing array is parsed into YangxingData records, kept in a list
 * shared with the adapter. Rows show a number and the record time. A tap sends that record's
 * tongji and xuewei texts to YangxingJielunActivity as intent extras, with no shared holder
 * involved.
 */
package com.priterio.cardmenuview.app.Result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.Tools.Final;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YangxingResultListActivity extends BaseActivity {
    ListView listView;
    ListViewAdapter listViewAdapter;
    /**
     * The same list object the adapter holds; it is refilled in place when a reply arrives.
     */
    List<YangxingData> yangxingDatas = new ArrayList<>();
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yangxing_result_list);
        Intent intent = getIntent();
        // These extras are put by ResultInfoActivity; name and phone are compared below and must
        // not be absent.
        String name = intent.getStringExtra("name");
        String phone = intent.getStringExtra("phone");
        String start = intent.getStringExtra("start");
        String end = intent.getStringExtra("end");

        listView = (ListView) findViewById(R.id.listview);
        listViewAdapter = new ListViewAdapter(this, yangxingDatas);
        listView.setAdapter(listViewAdapter);
        listView.deferNotifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The position indexes the list directly, since the adapter's getItem returns
                // null.
                YangxingData item = yangxingDatas.get(position);

                Intent intent = new Intent(YangxingResultListActivity.this, YangxingJielunActivity.class);
                intent.putExtra("tongji", item.getTongji());
                intent.putExtra("xuewei", item.getXuewei());
                startActivity(intent);
            }
        });

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("requestType", "3");
        params.addQueryStringParameter("id", getLoginUser().getTrueId() + "");
        params.addQueryStringParameter("key", getLoginUser().getKey());
        // Name and phone are sent only when filled in; the times are always sent, empty or not.
        if (!name.equals("")) {
            params.addQueryStringParameter("name", name);
        }
        if (!phone.equals("")) {
            params.addQueryStringParameter("phone", phone);
        }
        params.addQueryStringParameter("beginTime", start);
        params.addQueryStringParameter("endTime", end);
        HttpUtils httpUtils = new HttpUtils();
        // Success needs res equal to 1001; any other res passes the server's msg to showToast.
        httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "ScientificResearch.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();
                LogUtils.e("数据--->>>" + result);
                // An empty body changes nothing and shows no message.
                if (!result.equals("")) {
                    LogUtils.e(result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("res").equals("1001")) {
                            // The list is cleared first so that only this reply's records remain.
                            yangxingDatas.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("listEarConclusionYangxing");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                YangxingData data = new YangxingData();
                                // Every field is required. A missing key throws JSONException and
                                // stops the loop, and records added before it remain in the list.
                                data.setId(object.getInt("id"));
                                data.setMember_id(object.getString("member_id"));
                                data.setName(object.getString("name"));
                                data.setAge(object.getString("age"));
                                data.setGender(object.getString("gender"));
                                data.setPhone(object.getString("phone"));
                                data.setXuewei(object.getString("xuewei"));
                                data.setTongji(object.getString("tongji"));
                                data.setRecord_time(object.getString("record_time"));
                                yangxingDatas.add(data);
                            }
                            // The adapter is notified once after the loop, so all rows appear
                            // together.
                            listViewAdapter.notifyDataSetChanged();
                        } else {
                            String msg = jsonObject.getString("msg");
                            showToast(msg);
                            hiddenLoading();
                        }
                    } catch (JSONException e) {
                        // Unlike the common-disease list, a parse failure shows no toast and does
                        // not notify the adapter; it only calls hiddenLoading.
                        e.printStackTrace();
                        hiddenLoading();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showToast("网络请求失败！");
                hiddenLoading();
            }
        });

    }

    /**
     * Adapter over the shared record list. getCount follows the list's size, while getItem and
     * getItemId return fixed values.
     */
    public class ListViewAdapter extends BaseAdapter {
        private Context context;//运行上下文
        private List<YangxingData> listItems;
        private LayoutInflater listContainer;//视图容器

        public ListViewAdapter(Context context, List<YangxingData> listItems) {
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

        /**
         * Reuses the holder kept in a recycled row's tag and inflates only when no row is given.
         * The row text is the 1-based position, the mark 、 and the record time, so position 2
         * reads 3、 followed by that time.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LeftListItemView listItemView = null;
            if (convertView == null) {
                listItemView = new LeftListItemView();
                convertView = listContainer.inflate(R.layout.item_xuewei_list, null);
                listItemView.name = (TextView) convertView
                        .findViewById(R.id.textview);
                convertView.setTag(listItemView);
            } else {
                listItemView = (LeftListItemView) convertView.getTag();
            }
            // A position past the end of the list leaves the row's previous text in place.
            if (listItems.size() > 0 && position < listItems.size()) {
                //讲数据进行匹配
                YangxingData item = listItems.get(position);
                listItemView.name.setText((position + 1) + "、" + item.getRecord_time());
            }

            return convertView;
        }


        /**
         * Holds the row's text view so that a reused row skips the lookup.
         */
        public final class LeftListItemView {
            public TextView name;


        }
    }
}
