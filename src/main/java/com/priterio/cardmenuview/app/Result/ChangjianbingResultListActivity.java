/*
 * Lists common-disease detection records that match the search filters. onCreate reads name, phone
 * and date range from the intent, then posts them with the login id and key as request type 9. The
 * reply is parsed into ChangjianbingResultData records, each with its own list of
 * ChangjianbingResult entries, and kept in a list shared with the adapter. The adapter shows one
 * numbered row per record time. Tapping a row puts that record in ChangjianbingJielunData and
 * opens ChangjianbingJielunActivity.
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

import com.priterio.cardmenuview.app.Changjianbing.ChangjianbingResult;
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

public class ChangjianbingResultListActivity extends BaseActivity {
    ListView listView;
    ListViewAdapter listViewAdapter;
    /**
     * This is the same list object the adapter holds, so clearing or adding here and then
     * notifying the adapter changes the rows.
     */
    List<ChangjianbingResultData> changjianbingResults = new ArrayList<>();
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changjianbing_result_list);
        Intent intent = getIntent();
        // All four extras are expected; ResultInfoActivity always puts them, possibly as empty
        // strings. name and phone are compared below, so an absent one would throw.
        String name = intent.getStringExtra("name");
        String phone = intent.getStringExtra("phone");
        String start = intent.getStringExtra("start");
        String end = intent.getStringExtra("end");

        listView = (ListView) findViewById(R.id.listview);
        listViewAdapter = new ListViewAdapter(this, changjianbingResults);
        listView.setAdapter(listViewAdapter);
        listView.deferNotifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The position indexes this list directly, because the adapter's getItem returns null.
            // The holder is set before startActivity so that the next screen finds the record in
            // its onCreate.
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(ChangjianbingResultListActivity.this, ChangjianbingJielunActivity.class);
                ChangjianbingJielunData.getData().setResultData(changjianbingResults.get(position));
                startActivity(intent);
            }
        });

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("requestType", "9");
        params.addQueryStringParameter("id", getLoginUser().getTrueId() + "");
        params.addQueryStringParameter("key", getLoginUser().getKey());
        // Name and phone narrow the search only when they are filled in; the two times are sent
        // even when empty.
        if (!phone.equals("")) {
            params.addQueryStringParameter("phone", phone);
        }
        if (!name.equals("")) {
            params.addQueryStringParameter("name", name);
        }
        params.addQueryStringParameter("beginTime", start);
        params.addQueryStringParameter("endTime", end);

        HttpUtils httpUtils = new HttpUtils();
        // The reply is read as a JSON object with res. On 1001 it carries listEarConclusion;
        // otherwise it carries a msg that is passed to showToast.
        httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "PreventiveTreatmentOfDisease.do", params, new RequestCallBack<String>() {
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
                            // The list is cleared first so that it holds only this reply's
                            // records.
                            changjianbingResults.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("listEarConclusion");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                ChangjianbingResultData changjianbingResult = new ChangjianbingResultData();
                                // Every field is required. A single missing key throws
                                // JSONException and abandons the rest of the parse; rows added
                                // before it stay in the list and are shown by the catch below.
                                changjianbingResult.setId(object.getInt("id"));
                                changjianbingResult.setMember_id(object.getString("member_id"));
                                changjianbingResult.setName(object.getString("name"));
                                changjianbingResult.setAge(object.getString("age"));
                                changjianbingResult.setGender(object.getString("gender"));
                                changjianbingResult.setPhone(object.getString("phone"));
                                changjianbingResult.setXuewei(object.getString("xuewei"));
                                changjianbingResult.setTongji(object.getString("tongji"));
                                changjianbingResult.setRecord_time(object.getString("record_time"));
                                // Entries of listED become the record's cjbArr, which the
                                // conclusion screen turns into page rows; only content, systemName
                                // and name are read for each entry.
                                JSONArray array = object.getJSONArray("listED");
                                List<ChangjianbingResult> list = new ArrayList<>();
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject object1 = (JSONObject) array.get(j);
                                    ChangjianbingResult result2 = new ChangjianbingResult();
                                    result2.setContent(object1.getString("content"));
                                    result2.setSystemName(object1.getString("systemName"));
                                    result2.setName(object1.getString("name"));
                                    list.add(result2);
                                }
                                changjianbingResult.setCjbArr(list);
                                changjianbingResults.add(changjianbingResult);
                            }
                            // The adapter is told only after the loop, so all rows appear at once.
                            listViewAdapter.notifyDataSetChanged();

                        } else {
                            String msg = jsonObject.getString("msg");
                            showToast(msg);
                            hiddenLoading();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not JSON, or that lacks res, also lands here; the toast
                        // says the data could not be parsed, and hiddenLoading is called.
                        listViewAdapter.notifyDataSetChanged();
                        showToast("数据解析失败！");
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
     * Adapter over the activity's record list. getCount follows the list's size, while getItem and
     * getItemId return fixed values, so callers work from the position instead.
     */
    public class ListViewAdapter extends BaseAdapter {
        private Context context;//运行上下文
        private List<ChangjianbingResultData> listItems;
        private LayoutInflater listContainer;//视图容器

        public ListViewAdapter(Context context, List<ChangjianbingResultData> listItems) {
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
         * Reuses a recycled row through the holder stored in its tag, inflating a new row only
         * when none is given. The row text is the 1-based position, the mark 、 and the record
         * time, so position 0 reads 1、 followed by that time.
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
            // A position past the end of the list leaves the row with whatever text it last had.
            if (listItems.size() > 0 && position < listItems.size()) {
                //讲数据进行匹配
                ChangjianbingResultData changjianbingResult = listItems.get(position);
                listItemView.name.setText((position + 1) + "、" + changjianbingResult.getRecord_time());
            }

            return convertView;
        }


        /**
         * Caches the row's text view so that a reused row skips findViewById.
         */
        public final class LeftListItemView {
            public TextView name;
        }
    }
}
