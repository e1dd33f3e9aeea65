/*
 * Lists common diseases fetched from the server and opens the disease list for the tapped one.
 * onCreate sends an asynchronous POST with requestType=1. On success, each entry of the response's
 * "msg" array becomes an InfoModel in dat, and dat is wrapped in a ListViewAdapter and set on the
 * list. A tap reads dat at the tapped position and starts Fzzl_JibingActivity with the entry's
 * name and num as extras. The list has no rows until the response arrives.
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
 * 【常见病】界面
 */
public class Fzzl_ChangJianBing extends BaseActivity {
	/**
	 * Shared by the parse loop and the click handler; it holds whichever entry was last built or
	 * tapped.
	 */
	InfoModel mode;
	ListView listview_fuzhuzhiliao;
	/**
	 * Null until the first successful response; each parse replaces it with a new list.
	 */
	ArrayList<InfoModel> dat;
	ListViewAdapter ad;
	Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fzzl_changjianbing);
		listview_fuzhuzhiliao = (ListView) findViewById(R.id.listview_fuzhuzhiliao);
		// The request is sent before the click listener is set; no tap can happen earlier, because
		// rows exist only after the callback sets the adapter.
		httplogin();
		listview_fuzhuzhiliao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id) {
				// The position indexes dat directly because the adapter was built on this same
				// list in the same order.
				mode = dat.get(position);
				int changJianBingNum = mode.getNum();
				String changJianBingName = mode.getName();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The keys "name" and "num" must match what Fzzl_JibingActivity reads from its
				// extras.
				bundle.putString("name", changJianBingName);
				bundle.putInt("num", changJianBingNum);
				intent.putExtras(bundle);
				intent.setClass(Fzzl_ChangJianBing.this,
						Fzzl_JibingActivity.class);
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

	// 获取网络数据（json --> 对象 --> 适配器 --> listview）
	private void httplogin() {
		HttpUtils http = new HttpUtils();
		// No body parameters; only requestType in the query string selects what the server
		// returns.
		http.send(HttpRequest.HttpMethod.POST, Final.httpUrl+"AdjuvantTherapy.do?requestType=1",
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String datastring = responseInfo.result.toString();// 获取返回的json数据类型字符串
						LogUtils.d("666666666666666666666666666"+"返回数据："+datastring);
						try {
							// Expects {"msg":[{"name":...,"num":...}, ...]}; a missing key or a
							// wrong type throws JSONException, which is only printed, so the
							// previous adapter stays on the list.
							JSONObject jsonobj = new JSONObject(datastring);
							JSONArray jsonList = jsonobj.getJSONArray("msg");
							dat = new ArrayList<InfoModel>();
							for (int i = 0; i < jsonList.length(); i++) {
								mode = new InfoModel();
								JSONObject jsmsg = jsonList.getJSONObject(i);
								mode.setName(jsmsg.getString("name"));
								mode.setNum(jsmsg.getInt("num"));
								dat.add(mode);
							}
							// 添加并且显示
							ad = new ListViewAdapter(Fzzl_ChangJianBing.this,
									dat);
							listview_fuzhuzhiliao.setAdapter(ad);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure only a toast is shown; the list keeps whatever it
						// showed before.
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
			// Each call inflates a fresh row from item_listview_fuzhuzhiliao and ignores
			// convertView, so rows are not recycled.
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
	 * One common disease: name is shown in the row, and num is sent on to the next screen as the
	 * category to load.
	 */
	public class InfoModel {
		public int num;
		public String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

	}
}
