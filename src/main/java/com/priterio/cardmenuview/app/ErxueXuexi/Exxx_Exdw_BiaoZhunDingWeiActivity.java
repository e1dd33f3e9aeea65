/*
 * Shows two linked lists loaded from the server: the first, fetched once with requestType=1, picks
 * a group, and the second, fetched with requestType=3 and the current number, lists the entries of
 * that group. A tap on the first list turns its position into a fixed number, swaps both images
 * and reloads the second list. A tap on the second list picks img2 from the pair of number and
 * position. The field number links the two tap handlers and httplogin02. The second adapter writes
 * the selected row's location and zhuzhi into text01 while drawing it, so details appear only
 * after a reply and a redraw.
 */
package com.priterio.cardmenuview.app.ErxueXuexi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class Exxx_Exdw_BiaoZhunDingWeiActivity extends BaseActivity {
	
	/**
	 * Null until the first httplogin reply arrives; the first list has no rows before then, so its
	 * tap handler never sees it unset.
	 */
	ListViewAdapter ad;
	/**
	 * Replaced by each accepted httplogin02 reply, so its selection starts back at row 0 whenever
	 * the second list is reloaded.
	 */
	ListViewAdapter02 ad02;
	ListView listview_biaozhundingwei01,listview_biaozhundingwei02;
	/**
	 * Rebuilt from scratch by each reply; the adapters hold these lists and do not copy them.
	 */
	ArrayList<InfoModel> dat;
	ArrayList<InfoModel02> dat02;
	/**
	 * Scratch holders, overwritten for every parsed row; the lists keep the row objects, not these
	 * fields.
	 */
	InfoModel mode;
	InfoModel02 mode02;
	/**
	 * Group code sent as num by httplogin02 and read by the second list's tap handler; after
	 * onCreate it is only ever 1, 2, 3, 6, 7, 8, 9, 10 or 11.
	 */
	int number;
	/**
	 * img shows the group picture and is set only by first-list taps; img2 shows the entry picture
	 * and is set by taps on both lists.
	 */
	ImageView img,img2,img_ex;
	/**
	 * Written only by ListViewAdapter02.getView when it draws the selected row.
	 */
	TextView text01;
	/**
	 * Used only by the analytics calls in onResume and onPause.
	 */
	Context context = this;
	/**
	 * Order matters: initView must run first so every view field is set, and number becomes 1
	 * before httplogin02 at the end, so the first second-list request asks for group 1, matching
	 * row 0, which the first adapter highlights by default.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exxx_exdw_biaozhundingwei);
		initView(); //初始化ui
		Listening(); //监听
		httplogin(); //联网
		mode =new InfoModel();
		number = 1;
		// Position becomes number through a fixed table in this handler, for example row 3 gives 6
		// and row 8 gives 11. A position above 8 changes neither number nor the images, yet the
		// second list is still cleared and reloaded for the unchanged number.
		listview_biaozhundingwei01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The redraw this asks for runs on a later layout pass, by which time the
				// selection stored on the next line is in place, so the tapped row is drawn
				// highlighted.
				ad.notifyDataSetChanged();
				ad.setSelectedposition(position);
				if(position == 0){
					number = 1;
					img.setImageResource(R.drawable.erlun);
					img2.setImageResource(R.drawable.zhong_20_zhichang);
				}
				else if(position == 1){
					number = 2;
					img.setImageResource(R.drawable.erzhou);
					img2.setImageResource(R.drawable.erzhou_zhi);
				}
				else if(position == 2){
					number = 3;
					img.setImageResource(R.drawable.duierlun);
					img2.setImageResource(R.drawable.duierlun_zhi);
				}
				else if(position == 3){
					number = 6;
					img.setImageResource(R.drawable.sanjiaowo);
					img2.setImageResource(R.drawable.sanjiaowo_shenmen);
				}
				else if(position == 4){
					number = 7;
					img.setImageResource(R.drawable.erping);
					img2.setImageResource(R.drawable.zhong_25_waier);
				}
				else if(position == 5){
					number = 8;
					img.setImageResource(R.drawable.duierping);
					img2.setImageResource(R.drawable.img_touming);
				}
				else if(position == 6){
					number = 9;
					img.setImageResource(R.drawable.erjiating);
					img2.setImageResource(R.drawable.zhong_06_shierzhichang);
				}
				else if(position == 7){
					number = 10;
					img.setImageResource(R.drawable.erjiaqiang);
					img2.setImageResource(R.drawable.zhong_01_xin);
				}
				else if(position == 8){
					number = 11;
					img.setImageResource(R.drawable.erchui);
					img2.setImageResource(R.drawable.erchui_she);
				}
				// Reloads the second list for the new number; the reply replaces ad02 with a fresh
				// adapter whose selection starts back at 0. Until then the old rows are taken away,
				// so none of them is read with the new number.
				listview_biaozhundingwei02.setAdapter(null);
				httplogin02();
			}
		});
		
		// Runs after number is set to 1, so the first load of the second list is for group 1.
		httplogin02(); //联网
		// Chooses img2 from number and position together; a pair with no branch, such as number 2
		// with position 7, leaves img2 as it was. The selection stored here also makes the
		// adapter's redraw rewrite text01 for the tapped row.
		listview_biaozhundingwei02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				ad02.notifyDataSetChanged();
				ad02.setSelectedposition02(position);
				if (number == 1) {
					if(position == 0){
						img2.setImageResource(R.drawable.zhong_20_zhichang);
					}
					else if(position == 1){
						img2.setImageResource(R.drawable.zhong_21_gangmen);
					}
					else if(position == 2){
						img2.setImageResource(R.drawable.erlun_waishengzhiqi);
					}
					else if(position == 3){
						img2.setImageResource(R.drawable.erlun_erzhong);
					}
					else if(position == 4){
						img2.setImageResource(R.drawable.erlun_erjian);
					}
					else if(position == 5){
						img2.setImageResource(R.drawable.zhong_22_ganyang1);
					}
					else if(position == 6){
						img2.setImageResource(R.drawable.zhong_22_ganyang2);
					}
					else if(position == 7){
						img2.setImageResource(R.drawable.erlun_erlunwei);
					}
				}
				else if(number == 2){
					if(position == 0){
						img2.setImageResource(R.drawable.erzhou_zhi);
					}
					else if(position == 1){
						img2.setImageResource(R.drawable.erzhou_wan);
					}
					else if(position == 2){
						img2.setImageResource(R.drawable.erzhou_zhou);
					}
					else if(position == 3){
						img2.setImageResource(R.drawable.erzhou_suogu);
					}
					else if(position == 4){
						img2.setImageResource(R.drawable.zhong_19_jian);
					}
				}
				else if(number == 3){
					if(position == 0){
						img2.setImageResource(R.drawable.duierlun_zhi);
					}
					else if(position == 1){
						img2.setImageResource(R.drawable.duierlun_gen);
					}
					else if(position == 2){
						img2.setImageResource(R.drawable.duierlun_huai);
					}
					else if(position == 3){
						img2.setImageResource(R.drawable.zhong_16_xi);
					}
					else if(position == 4){
						img2.setImageResource(R.drawable.duierlun_kuan);
					}
					else if(position == 5){
						img2.setImageResource(R.drawable.duierlun_tun);
					}
					else if(position == 6){
						img2.setImageResource(R.drawable.duierlun_zuogushenjing);
					}
					else if(position == 7){
						img2.setImageResource(R.drawable.duierlun_jiaogan);
					}
					else if(position == 8){
						img2.setImageResource(R.drawable.duierlun_jingzhui);
					}
					else if(position == 9){
						img2.setImageResource(R.drawable.duierlun_xiongzhui);
					}
					else if(position == 10){
						img2.setImageResource(R.drawable.duierlun_yaojizhui);
					}
					else if(position == 11){
						// For group 3 row 11 a toast is shown and img2 is set to img_touming, so
						// the previous entry's picture does not linger.
						showToast("暂时没图哦");
						img2.setImageResource(R.drawable.img_touming);
					}
					else if(position == 12){
						img2.setImageResource(R.drawable.duierlun_xiong_ruxian);
					}
					else if(position == 13){
						img2.setImageResource(R.drawable.zhong_17_fu);
					}
				}
				else if(number == 6){
					if(position == 0){
						img2.setImageResource(R.drawable.sanjiaowo_shenmen);
					}
					else if(position == 1){
						img2.setImageResource(R.drawable.sanjiaowo_bianmi);
					}
					else if(position == 2){
						img2.setImageResource(R.drawable.sanjiaowo_jiaowozhong);

					}
					else if(position == 3){
						img2.setImageResource(R.drawable.zhong_15_neishengzhiqi);
					}
					else if(position == 4){
						img2.setImageResource(R.drawable.sanjiaowo_jiaowoshang);
					}
				}
				else if(number == 7){
					if(position == 0){
						img2.setImageResource(R.drawable.zhong_25_waier);
					}
					else if(position == 1){
						img2.setImageResource(R.drawable.erping_waibi);
					}
					else if(position == 2){
						img2.setImageResource(R.drawable.zhong_26_yanhou);
					}
					else if(position == 3){
						img2.setImageResource(R.drawable.zhong_27_neibi);
					}
					else if(position == 4){
						img2.setImageResource(R.drawable.zhong_24_shangpingjian);
					}
					else if(position == 5){
						img2.setImageResource(R.drawable.erping_xiapingjian);
					}
				}
				else if(number == 8){
					if(position == 0){
						img2.setImageResource(R.drawable.duierping_mu2);
					}
					else if(position == 1){
						img2.setImageResource(R.drawable.zhong_14_pizhixia);
					}
					else if(position == 2){
						img2.setImageResource(R.drawable.duierping_e);
					}
					else if(position == 3){
						img2.setImageResource(R.drawable.duierping_nie);
					}
					else if(position == 4){
						img2.setImageResource(R.drawable.duierping_zhen);
					}
					else if(position == 5){
						img2.setImageResource(R.drawable.duierping_yuanzhong);
					}
					else if(position == 6){
						img2.setImageResource(R.drawable.naogan);
					}
					else if(position == 7){
						img2.setImageResource(R.drawable.duierping_duipingjian);
					}
				}
				else if(number == 9){
					if(position == 0){
						img2.setImageResource(R.drawable.zhong_06_shierzhichang);
					}
					else if(position == 1){
						img2.setImageResource(R.drawable.zhong_07_xiaochang);
					}
					else if(position == 2){
						img2.setImageResource(R.drawable.erjiating_dachang);
					}
					else if(position == 3){
						img2.setImageResource(R.drawable.erjiating_lanwei);
					}
					else if(position == 4){
						img2.setImageResource(R.drawable.zhong_12_gan);
					}
					else if(position == 5){
						img2.setImageResource(R.drawable.zhong_11_yidan);
					}
					else if(position == 6){
						img2.setImageResource(R.drawable.zhong_10_shen);
					}
					else if(position == 7){
						img2.setImageResource(R.drawable.zhong_09_pangguang);
					}
					else if(position == 8){
						img2.setImageResource(R.drawable.zhong_08_tingjiao);
					}
					else if(position == 9){
						img2.setImageResource(R.drawable.erjiating_tingzhong);
					}
				}
				else if(number == 10){
					if(position == 0){
						img2.setImageResource(R.drawable.zhong_01_xin);
					}
					else if(position == 1){
						img2.setImageResource(R.drawable.zhong_02_fei);
					}
					else if(position == 2){
						img2.setImageResource(R.drawable.zhong_03_qiguan);
					}
					else if(position == 3){
						img2.setImageResource(R.drawable.erjiaqiang_pi);

					}
					else if(position == 4){
						img2.setImageResource(R.drawable.zhong_13_neifenmi);

					}
					else if(position == 5){
						img2.setImageResource(R.drawable.zhong_04_kou);

					}
					else if(position == 6){
						img2.setImageResource(R.drawable.erjiaqiang_shidao);

					}
					else if(position == 7){
						img2.setImageResource(R.drawable.zhong_05_benmen);

					}
					else if(position == 8){
						img2.setImageResource(R.drawable.erjiaqiang_wei);

					}
				}
				else if(number == 11){
					if(position == 0){
						img2.setImageResource(R.drawable.erchui_she);
					}
					else if(position == 1){
						img2.setImageResource(R.drawable.zhong_23_chuiqian);
					}
					else if(position == 2){
						img2.setImageResource(R.drawable.erchui_yan);
					}
					else if(position == 3){
						img2.setImageResource(R.drawable.erchui_neier);
					}
					else if(position == 4){
						img2.setImageResource(R.drawable.erchui_biantaoti);
					}
					else if(position == 5){
						img2.setImageResource(R.drawable.erchui_erlunteyiqu);
					}
				}
			}
		});
	}
	/**
	 * 全局监听
	 */
	private void Listening() {
		// Only img_ex gets a listener here; the two lists get theirs in onCreate.
		img_ex.setOnClickListener(new imageView_01Clcik());
	}
	//图片点击事件，打开图片展示页
	public class imageView_01Clcik implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Starts ImageDisplayPage with no extras, so nothing about the current group or row is
			// passed on.
			Intent intent = new Intent(Exxx_Exdw_BiaoZhunDingWeiActivity.this,ImageDisplayPage.class);
			startActivity(intent);
		}
	}

	/**
	 * Loads the first list once; it sends no parameters and does not read number.
	 */
	private void httplogin() {
		HttpUtils http = new  HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Final.httpUrl + "earStudy.do?requestType=1",
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json=responseInfo.result.toString();
						LogUtils.d("666666666666666666666666666返回数据："+json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							// Expects a top-level msg array whose items carry name and num; a
							// missing key throws JSONException, which is only printed, and the
							// adapter is then never set, so the first list stays empty.
							JSONArray array = jsonObject.getJSONArray("msg");
							dat = new ArrayList<InfoModel>();
							for (int i = 0; i < array.length(); i++) {
								mode = new InfoModel();
								JSONObject object = array.getJSONObject(i);
								mode.setName(object.getString("name"));
								mode.setNum(object.getInt("num"));
								dat.add(mode);
							}
							ad = new ListViewAdapter(getApplicationContext(),
									dat);
							listview_biaozhundingwei01.setAdapter(ad);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// Only a toast is shown; there is no retry, so the first list stays empty
						// for the life of the screen.
						showToast("网络请求失败！");
					}
				});
	}
	
	/**
	 * One row of the first list; name is the text shown in the row.
	 */
	public class InfoModel{
		public String name;
		public int num;
		public int getNum() {
			return num;
		}
		public void setNum(int num) {
			this.num = num;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
	/**
	 * Draws each row as a fresh item_listview_center1 view holding the name and highlights the row
	 * at selectedposition, which starts at 0, so row 0 is marked until a tap.
	 */
	public class ListViewAdapter extends BaseAdapter {

		private Context context;  
		private LayoutInflater listContainer;// 视图容器，用于导入布局
		private List<InfoModel> listItems;

		int selectedposition;

		public int getSelectedposition() {
			return selectedposition;
		}

		public void setSelectedposition(int selectedposition) {
			this.selectedposition = selectedposition;
		}

		public ListViewAdapter(Context context,
				List<InfoModel> listItems) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
		}

		public int getCount() {
			return listItems.size();
		}

		public Object getItem(int position) {
			return listItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ListItemView listItemView = null;
			InfoModel infoModel = listItems.get(position);
			// 自定义视图
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.item_listview_center1,	null);
			listItemView.xuewei = (TextView) convertView.findViewById(R.id.jieshao);

			// 设置文字
			convertView.setTag(listItemView);

			listItemView.xuewei.setText(infoModel.getName());

			InfoModel dqjhmodel = listItems.get(position);

			// 判断是否被选中
			if (position == selectedposition) {

				// Sizes are in sp; the selected row is 20 and blue, every other row 15 and light
				// gray.
				listItemView.xuewei.setTextSize(20);
				listItemView.xuewei.setTextColor(getResources().getColor(R.color.exxx_blue));
			} else {

				listItemView.xuewei.setTextSize(15);
				listItemView.xuewei.setTextColor(getResources().getColor(R.color.lightgray));
			}

			return convertView;
		}

		public final class ListItemView { // 自定义控件集合
			public TextView xuewei;//名称
		}
	}
	
	
	
	
	
	/**
	 * Must run before any other method here touches a view, since every field it sets is null
	 * until then.
	 */
	private void initView() {
		listview_biaozhundingwei01 = (ListView) findViewById(R.id.listview_biaozhundingwei01);
		listview_biaozhundingwei02 = (ListView) findViewById(R.id.listview_biaozhundingwei02);
		img = (ImageView) findViewById(R.id.img_erlun);
		img2 = (ImageView) findViewById(R.id.img_02);
		img_ex = (ImageView) findViewById(R.id.img_ex);
		text01 = (TextView) findViewById(R.id.text01);
	}
	
	/**
	 * The copy in num is taken at send time, while number itself may change before the reply
	 * arrives after another first-list tap.
	 */
	private void httplogin02() {
		HttpUtils http = new  HttpUtils();
		RequestParams params = new RequestParams();
		// Sent in the query string even though the method is POST; for example number 6 adds num=6
		// to the request.
		params.addQueryStringParameter("num",""+number+"");
		final int num = number;
		http.send(HttpRequest.HttpMethod.POST,
				Final.httpUrl + "earStudy.do?requestType=3",params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json=responseInfo.result.toString();
						LogUtils.d("666666666666666666666666666返回数据："+json);
						// A reply for a row tapped before the last one is dropped.
						if (num != number) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(json);
							// Each item must have name, location and zhuzhi; one missing key
							// aborts the whole parse, the exception is only printed, and a second
							// list cleared by a tap stays without an adapter.
							JSONArray array = jsonObject.getJSONArray("msg");
							dat02 = new ArrayList<InfoModel02>();
							for (int i = 0; i < array.length(); i++) {
								mode02 = new InfoModel02();
								JSONObject object = array.getJSONObject(i);
								mode02.setName(object.getString("name"));
								mode02.setLocation(object.getString("location"));
								mode02.setZhuzhi(object.getString("zhuzhi"));
								dat02.add(mode02);
							}
							// The new adapter highlights row 0, and drawing that row fills text01,
							// so the first entry's details appear without a tap. If msg is empty
							// no row is drawn and text01 keeps the previous group's text.
							ad02 = new ListViewAdapter02(Exxx_Exdw_BiaoZhunDingWeiActivity.this,
									dat02);
							listview_biaozhundingwei02.setAdapter(ad02);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// After a first-list tap the second list was already cleared, so a failure
						// leaves it empty until the next tap.
						showToast("网络请求失败！");
					}
				});
	}
	
	/**
	 * One row of the second list; name is shown in the row, while location and zhuzhi appear only
	 * in text01 once the row is selected.
	 */
	public class InfoModel02{
		public String name;
		public String location;
		public String zhuzhi;

		public String getZhuzhi() {
			return zhuzhi;
		}

		public void setZhuzhi(String zhuzhi) {
			this.zhuzhi = zhuzhi;
		}

		public String getLocation() {
			return location;
		}
		public void setLocation(String location) {
			this.location = location;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
	/**
	 * Draws rows like ListViewAdapter, except that drawing the selected row also writes its
	 * location and zhuzhi into text01.
	 */
	public class ListViewAdapter02 extends BaseAdapter {

		private Context context;  
		private LayoutInflater listContainer;// 视图容器，用于导入布局
		private List<InfoModel02> listItems;

		int selectedposition02;

		public int getSelectedposition02() {
			return selectedposition02;
		}

		public void setSelectedposition02(int selectedposition02) {
			this.selectedposition02 = selectedposition02;
		}

		public ListViewAdapter02(Context context,
								 List<InfoModel02> listItems) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
		}

		public int getCount() {
			return listItems.size();
		}

		public Object getItem(int position) {
			return listItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ListItemView listItemView = null;
			InfoModel02 infoModel = listItems.get(position);
			// 自定义视图
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.item_listview_center1,	null);
			listItemView.xuewei = (TextView) convertView.findViewById(R.id.jieshao);

			// 设置文字
			convertView.setTag(listItemView);

			listItemView.xuewei.setText(infoModel.getName());

			InfoModel02 dqjhmodel = listItems.get(position);

			// 判断是否被选中
			if (position == selectedposition02) {

				listItemView.xuewei.setTextSize(20);
				listItemView.xuewei.setTextColor(getResources().getColor(R.color.exxx_blue));
				// text01 changes when the selected row is drawn, not when the selection is set: a
				// tap on row 2 stores 2, and the redraw of row 2 writes its location, a blank
				// line, then its zhuzhi, each after its label.
				String location = dqjhmodel.getLocation();
				String zhuzhi = dqjhmodel.getZhuzhi();
				text01.setText("定位："+location+"\n\n"+"主治："+zhuzhi);
				// Lets text01 scroll inside itself when the text is taller than the view.
				text01.setMovementMethod(ScrollingMovementMethod.getInstance());
			} else {

				listItemView.xuewei.setTextSize(15);
				listItemView.xuewei.setTextColor(getResources().getColor(R.color.lightgray));
			}

			return convertView;
		}

		public final class ListItemView { // 自定义控件集合
			public TextView xuewei;//名称
		}
	}
	/**
	 * isLogin and getSetting come from BaseActivity and run on every return to this screen;
	 * UMGameAgent.onResume pairs with the UMGameAgent.onPause call in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isLogin();
		getSetting();
		UMGameAgent.onResume(context);
	}
	/**
	 * Ends the analytics period begun in onResume, using the same context field.
	 */
	public void onPause() {
		super.onPause();
		UMGameAgent.onPause(context);
	}
}
