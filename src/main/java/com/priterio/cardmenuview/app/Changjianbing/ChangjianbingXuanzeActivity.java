/*
 * Lets a logged-in user pick categories from a server-supplied list and submit them, then loads
 * the matching acupoint and disease data before opening LookTouchActivity. onResume posts
 * requestType "1" and rebuilds listItems, which the adapter shares by reference, so each change is
 * followed by notifyDataSetChanged. Row taps flip a Fenke's isSelected flag, which drives both the
 * checkbox image and the ids that start(View) sends. start posts requestType "2" with the selected
 * ids plus age and gender from the ChangjianbingData singleton. It stores the parsed lists back
 * into that singleton so the next screen can read them.
 */
package com.priterio.cardmenuview.app.Changjianbing;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priterio.cardmenuview.app.ErxueKeyan.Xuewei;
import com.priterio.cardmenuview.app.MainActivity;
import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.Tools.BlueTooth.Bluetooth;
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

public class ChangjianbingXuanzeActivity extends BaseActivity {

    ListView listView;
    /**
     * The adapter holds this same list object. It is filled only inside the onResume callback, and
     * each Fenke's isSelected flag is the single source of the selection state.
     */
    private List<Fenke> listItems = new ArrayList<>();
    ListViewAdapter listViewAdapter;
    Context context =this;
    public Bluetooth ble = Bluetooth.getBle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changjianbing_xuanze);

        listView = (ListView) this.findViewById(R.id.listview);

        // The adapter keeps a reference to listItems rather than its own contents, so clearing or
        // adding here changes what the ListView shows after a notify.
        listViewAdapter = new ListViewAdapter(this,listItems);
        listView.setAdapter(listViewAdapter);
        listView.deferNotifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Position indexes listItems directly because the adapter draws one row per
                // element in list order; the notify redraws the checkbox image for the new state.
                listItems.get(position).isSelected = !listItems.get(position).isSelected;
                listViewAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When isLogin() returns false, no request is sent and the list keeps what it already
        // held, which is empty on first display.
        if (!isLogin()){
            return;
        }

        // This runs on every resume, so coming back to this screen reloads the list and every
        // rebuilt item starts unselected, discarding earlier choices.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("requestType", "1");
        params.addQueryStringParameter("id", "" + getLoginUser().getTrueId());

        params.addQueryStringParameter("key", getLoginUser().getKey());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "PreventiveTreatmentOfDisease.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String LoginData = responseInfo.result.toString();
                        LogUtils.e("LoginData--->>>" + LoginData);
                        // An empty body is ignored silently, with no toast and no list change.
                        if(!LoginData.equals("")){
                            LogUtils.e(LoginData);
                            try {
                                JSONObject LoginDataObject = new JSONObject(LoginData);
                                String res = LoginDataObject.getString("res");
                                // Only "1001" counts as success; any other code must carry a "msg"
                                // string to toast, and a reply without one throws JSONException,
                                // which is caught below.
                                if(res.equals("1001")){
                                    String losetime = LoginDataObject.getString("losetime");

                                    // The remaining-time value is written as received into a
                                    // static TextView held by MainActivity.
                                    MainActivity.shengyushijianTextView.setText(losetime);

                                    JSONArray jsonArray = LoginDataObject.getJSONArray("msg");
                                    LogUtils.e("jsonArray.length()===" + jsonArray.length());
                                    // The list is cleared only after the response parses and res
                                    // is "1001". On an error reply the previous items and their
                                    // selection state stay on screen; a parse failure within the
                                    // list shows the rows read before it.
                                    listItems.clear();
                                    for (int i = 0; i < jsonArray.length(); i++){
                                        // Each element needs a "name" string and an integer "num";
                                        // that num is later both the id sent by start and the
                                        // suffix of the row's image name.
                                        JSONObject obj = (JSONObject) jsonArray.get(i);
                                        Fenke fenke = new Fenke();
                                        fenke.isSelected = false;
                                        fenke.setName(obj.getString("name"));
                                        fenke.setId(obj.getInt("num"));
                                        listItems.add(fenke);
                                        LogUtils.e(fenke.id + "===" + fenke.getName());
                                    }

                                    listViewAdapter.notifyDataSetChanged();
                                }
                                else{
                                    String msg = LoginDataObject.getString("msg");
                                    showToast(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listViewAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("网络请求失败！");
                    }
                }
        );

        // HttpUtils.send returns before the reply arrives, so this analytics call runs right away
        // and the callback above runs later.
        UMGameAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the UMGameAgent.onResume call so the analytics session covers only the time
        // the screen is visible.
        UMGameAgent.onPause(context);
    }

    /**
     * The selected ids are joined with a trailing comma: ids 3 and 7 give "3,7,". With nothing
     * selected, the empty string is still sent.
     */
    public void start(View view){
        String id = "";
        for (int i = 0; i < listItems.size(); i++){
            Fenke fenke = listItems.get(i);
            if(fenke.isSelected){
                id+=fenke.getId()+",";
            }
        }

        // Unlike onResume, there is no isLogin() check here; getLoginUser() is called directly for
        // the id and key.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("requestType", "2");
        params.addQueryStringParameter("num", id);
        // Age and gender are read from the singleton when the request is built, so they must
        // already be set there before start is called.
        params.addQueryStringParameter("age", "" + ChangjianbingData.getChangjianbingData().getAge());
        params.addQueryStringParameter("id", "" + getLoginUser().getTrueId());
        params.addQueryStringParameter("gender", "" + ChangjianbingData.getChangjianbingData().getSex());

        params.addQueryStringParameter("key", getLoginUser().getKey());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "PreventiveTreatmentOfDisease.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The reply is parsed in order, listZX then listED, and the next screen is
                        // opened only after both have been stored.
                        String LoginData = responseInfo.result.toString();
                        LogUtils.e("Data--->>>" + LoginData);
                        if(!LoginData.equals("")){
                            LogUtils.e(LoginData);
                            try {
                                JSONObject LoginDataObject = new JSONObject(LoginData);
                                String res = LoginDataObject.getString("res");
                                LogUtils.e("数据：" + res);
                                if(res.equals("1001")){

                                    String losetime = LoginDataObject.getString("losetime");

                                    MainActivity.shengyushijianTextView.setText(losetime);

                                    // Each top-level acupoint needs "name", "acupoint_num", "x",
                                    // "y" and "img"; any missing key throws JSONException and ends
                                    // parsing.
                                    JSONArray zhuxueArray = LoginDataObject.getJSONArray("listZX");
                                    LogUtils.e("zhuxueArray.length()===" + zhuxueArray.length());
                                    List<Xuewei> xueweiList = new ArrayList<>();
                                    for (int i = 0; i < zhuxueArray.length(); i++){
                                        Xuewei xuewei = new Xuewei();
                                        xuewei.setIsSelected(false);
                                        xuewei.setName(zhuxueArray.getJSONObject(i).getString("name"));
                                        xuewei.setId(zhuxueArray.getJSONObject(i).getInt("acupoint_num"));
                                        xuewei.setX(zhuxueArray.getJSONObject(i).getInt("x"));
                                        xuewei.setY(zhuxueArray.getJSONObject(i).getInt("y"));
                                        xuewei.setImageName(zhuxueArray.getJSONObject(i).getString("img"));
                                        xueweiList.add(xuewei);
                                    }
                                    // The acupoint list replaces the singleton's previous one at
                                    // once. If listED then fails to parse, the new acupoint list
                                    // stays stored beside the older disease list.
                                    ChangjianbingData.getChangjianbingData().setZhuxueList(xueweiList);

                                    // Every disease entry carries its own nested "listEA" acupoint
                                    // array, which is read before the entry is added.
                                    JSONArray jsonArray = LoginDataObject.getJSONArray("listED");
                                    LogUtils.e("jsonArray.length()===" + jsonArray.length());
                                    List<Jibing> jibingList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++){
                                        Jibing jibing = new Jibing();
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        // Besides its name and id, each disease keeps three text
                                        // fields and an integer "directly_disease" for later
                                        // screens.
                                        jibing.setName(obj.getString("ear_disease_name"));
                                        jibing.setId(obj.getInt("ear_disease_id"));
                                        jibing.setLook_touch(obj.getString("look_touch"));
                                        jibing.setShort_look_touch(obj.getString("short_look_touch"));
                                        jibing.setTotal_performance(obj.getString("total_performance"));
                                        jibing.setDirectly_disease(obj.getInt("directly_disease"));


                                        JSONArray acupointArray = obj.getJSONArray("listEA");
                                        List<Xuewei> acupointlist = new ArrayList<>();
                                        for (int j = 0; j < acupointArray.length(); j++){
                                            Xuewei xuewei = new Xuewei();
                                            JSONObject objJSONObject = acupointArray.getJSONObject(j);

                                            // Nested acupoints read their coordinates from "x1"
                                            // and "y1" rather than the "x" and "y" used in listZX,
                                            // and are not marked unselected explicitly.
                                            xuewei.setId(objJSONObject.getInt("acupoint_num"));
                                            xuewei.setName(objJSONObject.getString("name"));
                                            xuewei.setX(objJSONObject.getInt("x1"));
                                            xuewei.setY(objJSONObject.getInt("y1"));
                                            xuewei.setImageName(objJSONObject.getString("img"));
                                            acupointlist.add(xuewei);
                                        }
                                        jibing.setXueweiList(acupointlist);
                                        jibingList.add(jibing);
                                    }
                                    // Both lists are in the singleton before LookTouchActivity
                                    // starts, because that screen receives nothing through the
                                    // Intent.
                                    ChangjianbingData.getChangjianbingData().setJibingList(jibingList);
                                    startActivity(new Intent(ChangjianbingXuanzeActivity.this, LookTouchActivity.class));
                                }
                                else{
                                    String msg = LoginDataObject.getString("msg");
                                    showToast(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // On a parse failure a toast is shown and no navigation happens.
                                showToast("数据解析失败！");
                            }
                        }


                        // These events are sent for every reply that reaches onSuccess, including
                        // an empty body, a non-"1001" code or a parse failure, since this code
                        // sits outside the body check.
                        Map<String,String> map = new HashMap<String,String>();
                        map.put("CJB_xitongxuanze", String.valueOf(1));

                        Map<String,String> map1 = new HashMap<String,String>();
                        map1.put("_CJB_xitongxuanze", String.valueOf(1));
                        // Up to API 22 the events are sent with onEvent; newer systems use
                        // onEventValue with a value of 1. Both events carry the same count under
                        // different keys.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {//5.1系统版本判断
                            MobclickAgent.onEvent(ChangjianbingXuanzeActivity.this.context, "CJB_xitongxuanze", map);
                            MobclickAgent.onEvent(ChangjianbingXuanzeActivity.this.context, "_CJB_xitongxuanze",map1);
                        }
                        else {
                            MobclickAgent.onEventValue(ChangjianbingXuanzeActivity.this.context, "CJB_xitongxuanze", map,1);
                            MobclickAgent.onEventValue(ChangjianbingXuanzeActivity.this.context, "_CJB_xitongxuanze",map1,1);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure shows only a toast; no analytics event is recorded
                        // and the selection is kept for a retry.
                        showToast("网络请求失败！");
                    }
                }
        );

    }

    /**
     * Displays the shared Fenke list with a name, a checkbox image and an image chosen by id.
     * getItem returns null and getItemId returns 0 for every position, so click handling indexes
     * listItems directly.
     */
    public class ListViewAdapter extends BaseAdapter {

        private Context context;
        private List<Fenke> listItems;
        private LayoutInflater listContainer;

        public ListViewAdapter(Context context, List<Fenke> listItems) {
            this.context = context;
            this.listContainer = LayoutInflater.from(context);
            this.listItems = listItems;
        }

        @Override
        public int getCount() {
            // The count follows the shared list, so it is accurate only after notifyDataSetChanged
            // is called following a change.
            return listItems.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LeftListItemView leftListItemView = null;
            // Views are inflated once per recycled row and their children are cached in the tag,
            // so reused rows skip the findViewById lookups.
            if (convertView == null) {
                leftListItemView = new LeftListItemView();
                convertView = listContainer.inflate(R.layout.item_fenke, null);
                leftListItemView.name = (TextView) convertView
                        .findViewById(R.id.textview);
                leftListItemView.imageView = (ImageView) convertView.findViewById(R.id.headImage);
                leftListItemView.checkBoxImage = (ImageView) convertView.findViewById(R.id.checkboxImage);

                convertView.setTag(leftListItemView);
            } else {
                leftListItemView = (LeftListItemView) convertView.getTag();
            }
            // The bounds check skips binding when the position is past the list's current size,
            // leaving the recycled row's earlier content in place.
            if (listItems.size() > 0 && position < listItems.size()) {
                Fenke fenke = listItems.get(position);
                leftListItemView.name.setText(fenke.getName());
                // The checkbox has just two drawables, chosen by isSelected, so a toggle and
                // notify is enough to update it.
                leftListItemView.checkBoxImage.setImageResource( fenke.isSelected ? R.drawable.checkselected : R.drawable.checkunselectde );
                // The image resource is looked up by name built from the id, so a Fenke with id 12
                // uses "cjb_12".
                leftListItemView.imageView.setImageResource(getResource("cjb_" + fenke.getId()));
            }

            return convertView;
        }

        /**
         * Holds the three child views of one row so getView can rebind them without searching the
         * layout again.
         */
        public final class LeftListItemView {
            public TextView name;
            public ImageView imageView;
            public ImageView checkBoxImage;
        }
    }
}
