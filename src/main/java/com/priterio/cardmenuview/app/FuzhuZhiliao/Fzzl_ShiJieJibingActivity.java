/*
 * Shows the diseases under a category from the previous screen and opens
 * Fzzl_ShiJieXiangqingActivity for the tapped one. It uses the same layout and request as
 * Fzzl_JibingActivity. onCreate reads "name" and "num" from the extras, titles the screen with
 * name, and posts num with requestType=2. Each entry of the response's "msg" array becomes an
 * InfoModel with a name and disease_id in dat, which ListViewAdapter shows. A tap forwards that
 * entry's name and disease_id as extras.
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
 * 疾病列表界面
 */
public class Fzzl_ShiJieJibingActivity extends BaseActivity {
	/**
	 * Shared by the parse loop and the click handler; it holds whichever entry was last built or
	 * tapped.
	 */
	InfoModel mode;
	TextView title_fuzhu;
	/**
	 * Category number from the caller; httplogin sends it as the num parameter.
	 */
	int num;
	String name;
	ListView listview_fuzhuzhiliao;
	ArrayList<InfoModel> dat;
	ListViewAdapter ad;
	Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fzzl_jibing);
		listview_fuzhuzhiliao = (ListView) findViewById(R.id.listview_fuzhuzhiliao);
		// Extras and "name" must be present, or get(...).toString() throws; a missing "num" makes
		// getInt return 0.
		name = getIntent().getExtras().get("name").toString();
		num = getIntent().getExtras().getInt("num");
		title_fuzhu = (TextView) findViewById(R.id.title_fuzhu);
		title_fuzhu.setText(name);
		// Must run after num is read above, since the request sends it.
		httplogin();
		listview_fuzhuzhiliao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id) {
				// The position indexes dat directly because the adapter wraps the same list.
				mode = dat.get(position);
				int disease_id = mode.getDisease_id();
				String name = mode.getName();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				// The keys "name" and "disease_id" must match what Fzzl_ShiJieXiangqingActivity
				// reads.
				bundle.putInt("disease_id", disease_id);
				intent.putExtras(bundle);
				intent.setClass(getApplicationContext(), Fzzl_ShiJieXiangqingActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLogin();
		getSetting();
		UMGameAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		UMGameAgent.onPause(context);
	}

	// 获取网络数据
	private void httplogin() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Sent in the query string even though the method is POST; for example num 5 becomes
		// num=5.
		params.addQueryStringParameter("num", num + "");
		http.send(HttpRequest.HttpMethod.POST, Final.httpUrl+"AdjuvantTherapy.do?requestType=2",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result.toString();
						LogUtils.d("666666666666666666666666666"+"返回数据："+str);
						try {
							// Expects {"msg":[{"name":...,"disease_id":...}, ...]}; a missing key
							// or a wrong type throws JSONException before the adapter is replaced.
							JSONObject jsonobj = new JSONObject(str);
							JSONArray jsonList = jsonobj.getJSONArray("msg");
							dat = new ArrayList<InfoModel>();
							for (int i = 0; i < jsonList.length(); i++) {
								mode = new InfoModel();
								JSONObject jsmsg = jsonList.getJSONObject(i);
								mode.setName(jsmsg.getString("name"));
								mode.setDisease_id(jsmsg.getInt("disease_id"));
								dat.add(mode);
							}
							// 添加并且显示
							ad = new ListViewAdapter(getApplicationContext(),
									dat);
							listview_fuzhuzhiliao.setAdapter(ad);
						} catch (JSONException e) {
							e.printStackTrace();
							// On a parse failure a toast is shown and the previous adapter stays
							// on the list.
							showToast("数据解析失败！");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure only a toast is shown.
						showToast("网络请求失败！");
					}
				});

	}

	// listview的适配器
	public class ListViewAdapter extends BaseAdapter {
		private Context context;// 运行上下文
		private List<InfoModel> listItems;// 数据集合
		private LayoutInflater listContainer;// 视图容器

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
			// The row id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup paret) {
			// Each call inflates a fresh row and ignores convertView, so rows are not recycled;
			// only the name is shown.
			InfoModel mode = listItems.get(position);
			// 自定义视图
			ListItemView listItemView = new ListItemView();
			// 获取item.xml文件的布局
			convertView = listContainer.inflate(
					R.layout.item_listview_fuzhuzhiliao, null);
			// 获取控件对象
			listItemView.text_xitong = (TextView) convertView
					.findViewById(R.id.text_xitong);
			convertView.setTag(listItemView);
			// 设置文字
			listItemView.text_xitong.setText(mode.getName());
			return convertView;
		}

		// ListView的每栏item的样式布局
		public final class ListItemView {
			public TextView text_xitong;
		}
	}

	/**
	 * One disease: name is shown in the row and passed on as the detail title, and disease_id
	 * selects the detail to load.
	 */
	public class InfoModel {
		public int disease_id;
		public String name;

		public int getDisease_id() {
			return disease_id;
		}

		public void setDisease_id(int disease_id) {
			this.disease_id = disease_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
