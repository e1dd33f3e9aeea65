/*
 * Shows a list of disease names fetched from the server and opens a detail screen for the tapped
 * entry. onCreate sets the title, fires one POST request and attaches the click listener. The
 * response callback parses a JSON array into InfoModel objects, stores them in the shared data
 * field and binds them through ListViewAdapter. The click handler reads that same data list by
 * position. The model field serves both as scratch space in the parsing loop and as the last
 * clicked item.
 */
package com.priterio.cardmenuview.app.FuzhuZhiliao;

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
 * Lists the diseases for which the WHO recommends ear acupoint treatment.
 */
public class Fzzl_ShiJieWeiShengZuZhiActivity extends BaseActivity {

	ListView listview_fuzhuzhiliao;
	ListViewAdapter adapter;
	/**
	 * Stays null until the first successful response. Each success replaces it with a new list
	 * rather than appending.
	 */
	ArrayList<InfoModel> data;
	InfoModel model;
	Context context = this;
	TextView title_fuzhu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fzzl_jibing);
		listview_fuzhuzhiliao = (ListView) findViewById(R.id.listview_fuzhuzhiliao);
		title_fuzhu = (TextView) findViewById(R.id.title_fuzhu);
		title_fuzhu.setText("\u4e16\u536b\u7ec4\u7ec7\u63a8\u8350\u8033\u7a74\u6cbb\u7597\u75be\u75c5");
		// The request runs asynchronously, so the list has no adapter, and no clickable rows,
		// until onSuccess binds one.
		httplogin();

		listview_fuzhuzhiliao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position can index data directly because the adapter was built from this same
				// list.
				model = data.get(position);
				int disease_id = model.getDisease_id();
				String name = model.getName();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The detail screen receives both values under the keys "name" and "disease_id";
				// for example, a row named X with id 7 sends X and 7.
				bundle.putString("name", name);
				bundle.putInt("disease_id", disease_id);
				intent.putExtras(bundle);
				intent.setClass(getApplicationContext(),Fzzl_ShiJieXiangqingActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLogin();
		getSetting();
		// The analytics session is resumed here and paused again in onPause, keeping the two calls
		// paired.
		UMGameAgent.onResume(context);
	}

    @Override
    public void onPause() {
        super.onPause();
		UMGameAgent.onPause(context);
    }

	private void httplogin() {
		HttpUtils httpUtils = new HttpUtils();
		// Request type 4 travels as a query parameter of a POST that carries no other params.
		httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "earStudy.do?requestType=4", new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result.toString();
				LogUtils.d("666666666666666666666666666\u8fd4\u56de\u6570\u636e\uff1a" + str);
				try {
					JSONObject obj = new JSONObject(str);
					// Expects an object whose "msg" key holds an array; for example,
					// {"msg":[{"name":"X","disease_id":7}]} yields one row showing X. A missing
					// "msg" key throws here, before data is touched.
					JSONArray ownerarray = obj.getJSONArray("msg");
					data = new ArrayList<InfoModel>();
					for (int i = 0; i < ownerarray.length(); i++) {
						model = new InfoModel();
						JSONObject object = ownerarray.getJSONObject(i);
						model.setName(object.getString("name"));
						model.setDisease_id(object.getInt("disease_id"));
						data.add(model);
					}
					adapter = new ListViewAdapter(getApplicationContext(), data);
					listview_fuzhuzhiliao.setAdapter(adapter);
				} catch (JSONException e) {
					// Malformed JSON is only logged; unlike a network failure, the user sees no
					// message.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The user is only informed of the failure; the request is not retried.
				showToast("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff01");
			}
		});
	}

	public class ListViewAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater listContainer;
		private List<InfoModel> listItems;

		// View holder for one list row
		public final class ListItemView {
			public TextView text_xitong;
		}

		public ListViewAdapter(Context context, List<InfoModel> listItems) {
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
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, since entries carry no separate stable id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListItemView holder = null;
			InfoModel model = listItems.get(position);
			convertView = listContainer.inflate(R.layout.item_listview_fuzhuzhiliao, null);
			holder = new ListItemView();
			holder.text_xitong = (TextView) convertView.findViewById(R.id.text_xitong);
			convertView.setTag(holder);
			// Each row shows only the name; disease_id is kept for the click handler.
			holder.text_xitong.setText(model.getName());
			return convertView;
		}
	}
	/**
	 * Holds one list entry: the display name and the id passed on to the detail screen.
	 */
	public class InfoModel {
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getDisease_id() {
			return disease_id;
		}
		public void setDisease_id(int disease_id) {
			this.disease_id = disease_id;
		}
		public String name;
		public int disease_id;
	}
}
