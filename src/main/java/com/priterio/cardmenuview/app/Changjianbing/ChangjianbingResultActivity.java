/*
 * Loads a local HTML page into a WebView and exposes this activity to its JavaScript as "Android".
 * It then posts the Jibing entries with quezhen == 1, age, sex and login credentials to the server
 * (requestType 5). A successful reply fills changjianbingResultList, or sets result when the reply
 * has no per-disease entries. One second later show() builds comma-separated point and statistics
 * strings from the shared ChangjianbingData and pushes them into the page through javascript:
 * URLs. Finally, show() posts the same strings back to the server (requestType 8) to store the
 * conclusion.
 */
package com.priterio.cardmenuview.app.Changjianbing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.priterio.cardmenuview.app.ErxueKeyan.Xuewei;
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
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangjianbingResultActivity extends BaseActivity {
	WebView webView;
	String resultStr = "";
	String result = "";

	@SuppressLint("JavascriptInterface") protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changjianbing_result);
		
		// These values replace the empty defaults. show() adds them to the save request only when
		// they are non-empty.
		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");

		// Created before the request is sent, because the success callback appends to it and
		// show() reads it.
		changjianbingResultList = new ArrayList<ChangjianbingResult>();
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "Android");
		webView.loadUrl("file:///android_asset/changjianbingresult.htm");
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		// Comma-joined ids with a trailing comma; for example, confirmed ids 3 and 7 give "3,7,".
		// If nothing is confirmed, the value is an empty string.
		String ids = "";
		for (int i = 0; i < ChangjianbingData.getChangjianbingData().getJibingList().size(); i++) {
			Jibing jibing = ChangjianbingData.getChangjianbingData().getJibingList().get(i);
			if(jibing.quezhen == 1){
				ids += jibing.getId() + ",";
			}
		}
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("requestType", "5");
		params.addQueryStringParameter("ear_disease_id", ids);
		params.addQueryStringParameter("age",ChangjianbingData.getChangjianbingData().getAge() + "");
		params.addQueryStringParameter("id", getLoginUser().getTrueId() + "");
		params.addQueryStringParameter("gender", ChangjianbingData.getChangjianbingData().getSex() + "");
		params.addQueryStringParameter("key", getLoginUser().getKey());
		params.addQueryStringParameter("content", "1");
		params.addQueryStringParameter("xiyichufang", "1");
		params.addQueryStringParameter("zhongchengyao", "1");
		params.addQueryStringParameter("zhongyichufang", "1");
		params.addQueryStringParameter("other", "1");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "PreventiveTreatmentOfDisease.do", params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result.toString();
				LogUtils.e("Data--->>>" + str);
				if (!str.equals("")) {
					LogUtils.e(str);
					try {
						JSONObject jsonObject = new JSONObject(str);
						// Both 1001 and 1002 count as success. An empty msg array means the
						// reply's content text is kept in result, which show() displays when no
						// per-disease entries exist.
						if (jsonObject.getString("res").equals("1001") || jsonObject.getString("res").equals("1002")) {
							JSONArray jsonArray = jsonObject.getJSONArray("msg");
							if (jsonArray.length() == 0) {
								result = jsonObject.getString("content");
							} else {
								for (int j = 0; j < jsonArray.length(); j++) {
									ChangjianbingResult changjianbingResult = new ChangjianbingResult();
									changjianbingResult.setName(jsonArray.getJSONObject(j).getString("name"));
									changjianbingResult.setSystemName(jsonArray.getJSONObject(j).getString("systemName"));
									changjianbingResult.setContent(jsonArray.getJSONObject(j).getString("content"));
									changjianbingResult.setXiyichufang(jsonArray.getJSONObject(j).getString("xiyichufang"));
									changjianbingResult.setZhongyichufang(jsonArray.getJSONObject(j).getString("zhongyichufang"));
									changjianbingResult.setZhongchengyao(jsonArray.getJSONObject(j).getString("zhongchengyao"));
									changjianbingResult.setOther(jsonArray.getJSONObject(j).getString("other"));

									changjianbingResultList.add(changjianbingResult);
								}
							}
						} else {
							String msg = jsonObject.getString("msg");
							showToast(msg);
						}
						// Runs for success and error codes alike, but only when the reply parsed.
						// A JSONException, an empty body or onFailure means show() never runs, so
						// nothing is displayed or saved.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								show();
							}
						}, 1000);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("网络请求失败！");
			}
		});
	}

	Context context = this;
	@Override
	protected void onResume() {
		super.onResume();
		UMGameAgent.onResume(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("CJB_jiancejielun", String.valueOf(1));
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("_CJB_jiancejielun", String.valueOf(1));
		// On API 22 and below the events are sent with onEvent; newer versions use onEventValue
		// with a value of 1.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			MobclickAgent.onEvent(context, "CJB_jiancejielun", map);
			MobclickAgent.onEvent(context, "_CJB_jiancejielun", map1);
		} else {
			MobclickAgent.onEventValue(context, "CJB_jiancejielun", map, 1);
			MobclickAgent.onEventValue(context, "_CJB_jiancejielun", map1, 1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		UMGameAgent.onPause(context);
	}

	List<ChangjianbingResult> changjianbingResultList;
	String name = "",phone = "";

	private static String escapeJs(String s) {
		String value = String.valueOf(s);
		StringBuilder sb = new StringBuilder(value.length() * 6);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	public void show(){
		int dingbiao = ChangjianbingData.getChangjianbingData().getDingbiao();
		LogUtils.e("定标值为："+dingbiao);
		LogUtils.e("穴位数量为："+ChangjianbingData.getChangjianbingData().getXueweiList().size());

		// Builds name,score,verdict triples. The first two use dingbiao and scoreAvg with "--" as
		// the verdict; each point then adds, for example, "X,70,阳性,".
		resultStr = "";
		resultStr += "定标值,";
		resultStr += dingbiao+",";
		resultStr += "--,";

		resultStr += "平均值,";
		resultStr += ChangjianbingData.getChangjianbingData().scoreAvg+",";
		resultStr += "--,";

		// max starts at 0 and min at 2500 as sentinels. Only the zhuxue loop updates them, while
		// both loops add to sum and to the positive and negative tallies.
		int yangCount = 0,yinCount = 0,yangSum = 0,yinSum = 0,max = 0,min = 2500,sum = 0;
		for (int i = 0; i < ChangjianbingData.getChangjianbingData().getZhuxueList().size(); i++) {
			Xuewei zhuxue = ChangjianbingData.getChangjianbingData().getZhuxueList().get(i);
			resultStr += zhuxue.getName()+",";
			resultStr += zhuxue.getScore()+",";
			sum += zhuxue.getScore();
			if(zhuxue.getScore()>max){
				max = zhuxue.getScore();
			}
			if(zhuxue.getScore()<min){
				min = zhuxue.getScore();
			}
			//低于定标值的80%记为阳性
			if(zhuxue.getScore() < dingbiao * 0.8){
				resultStr += "阳性,";
				yangCount++;
				yangSum += zhuxue.getScore();

			}else{
				resultStr += "阴性,";
				yinCount++;
				yinSum += zhuxue.getScore();
			}
		}

		for (int i = 0; i < ChangjianbingData.getChangjianbingData().getXueweiList().size(); i++) {
			Xuewei zhuxue = ChangjianbingData.getChangjianbingData().getXueweiList().get(i);
			sum += zhuxue.getScore();
			resultStr += zhuxue.getName()+",";
			resultStr += zhuxue.getScore()+",";
			if(zhuxue.getScore() < dingbiao * 0.8){
				resultStr += "阳性,";
				yangCount++;
				yangSum += zhuxue.getScore();
			}else{
				resultStr += "阴性,";
				yinCount++;
				yinSum += zhuxue.getScore();
			}
		}

		// Drops the final comma. The six header fields guarantee the string is never empty here.
		resultStr = resultStr.substring(0,resultStr.length()-1);
		LogUtils.e("穴位信息："+resultStr);

		// Same confirmed-id string as the one sent in onCreate, rebuilt here for the save request.
		String ids = "";
		for (int i = 0; i < ChangjianbingData.getChangjianbingData().getJibingList().size(); i++) {
			Jibing jibing = ChangjianbingData.getChangjianbingData().getJibingList().get(i);
			if(jibing.quezhen == 1){
				ids += jibing.getId() + ",";
			}
		}

		webView.loadUrl("javascript: showData('"+escapeJs(resultStr)+"')");

		for (int i = 0; i < changjianbingResultList.size(); i++) {
			ChangjianbingResult changjianbingResult = changjianbingResultList.get(i);
			// The logged text is unescaped and includes the prescription fields, which are not
			// passed to the page.
			LogUtils.e("----javascript: addData('"+changjianbingResult.getName().replaceAll("(\r\n|\r|\n|\n\r)","")+"','"+changjianbingResult.getSystemName()+"','"+
					changjianbingResult.getContent()+"','"+changjianbingResult.getXiyichufang()+"','"+changjianbingResult.getZhongyichufang()+"','"+changjianbingResult.getZhongchengyao()+"','"+changjianbingResult.getOther()+"')");
			// Only name, system name and content (with line breaks stripped) go to addData, each
			// escaped.
			webView.loadUrl("javascript: addData('"+escapeJs(changjianbingResult.getName())+"','"+escapeJs(changjianbingResult.getSystemName())+"','"+escapeJs(changjianbingResult.getContent().replaceAll("(\r\n|\r|\n|\n\r)",""))+"')");
		}
		// When the server sent no per-disease entries, addResult shows result, which is the
		// reply's content text or still "".
		if(changjianbingResultList.size() == 0){
			LogUtils.e(result);
			webView.loadUrl("javascript: addResult('"+escapeJs(result)+"')");
		}

		String tongji  = "";
		tongji += "统计穴位数量,";
		tongji += (ChangjianbingData.getChangjianbingData().getZhuxueList().size()+ChangjianbingData.getChangjianbingData().getXueweiList().size())+",";
		tongji += "均值,";
		// Integer mean over both lists, for example sum 250 over 3 points gives 83. It shows "--"
		// when there are no points, which avoids dividing by zero.
		tongji += (ChangjianbingData.getChangjianbingData().getZhuxueList().size()+ChangjianbingData.getChangjianbingData().getXueweiList().size() == 0)?"--,":(sum/(ChangjianbingData.getChangjianbingData().getZhuxueList().size()+ChangjianbingData.getChangjianbingData().getXueweiList().size()))+",";
		tongji += "最大值,";
		// "--" when no zhuxue score exceeded 0, including the case of no zhuxue points.
		tongji += (max == 0)?"--,":max+",";
		tongji += "最小值,";
		// With no main points min keeps its starting 2500, so "--" is shown instead.
		tongji += (ChangjianbingData.getChangjianbingData().getZhuxueList().size() == 0)?"--,":min+",";
		tongji += "最大差值,";
		// max - min of the zhuxue scores, for example 90 - 60 = 30. It shows "--" whenever max
		// stayed 0.
		tongji += (min > 2500 || max == 0)?"--,":(max-min)+",";
		tongji += "阴性穴位数量,";
		tongji += yinCount+",";
		tongji += "阴性穴位均值,";
		// Integer means, with "--" when the group is empty so there is no division by zero.
		tongji += (yinCount == 0)?"--,":(yinSum/yinCount)+",";
		tongji += "阳性穴位数量,";
		tongji += yangCount+",";
		tongji += "阳性穴位均值,";
		tongji += (yangCount == 0)?"--,":(yangSum/yangCount)+",";
		// Removes the trailing comma before the string is escaped and sent to showData1.
		tongji = tongji.substring(0, tongji.length()-1);

		webView.loadUrl("javascript: showData1('"+escapeJs(tongji)+"')");

		//保存结果
		HttpUtils httpUtils1 = new HttpUtils();
		// Save request (requestType 8): xuewei carries resultStr, tongji carries the statistics
		// string and jibing_id carries the confirmed ids.
		RequestParams params1 = new RequestParams();
		params1.addQueryStringParameter("requestType", "8");
		params1.addQueryStringParameter("age",ChangjianbingData.getChangjianbingData().getAge() + "");
		params1.addQueryStringParameter("id", getLoginUser().getTrueId() + "");
		params1.addQueryStringParameter("gender", ChangjianbingData.getChangjianbingData().getSex() + "");
		params1.addQueryStringParameter("key", getLoginUser().getKey());
		params1.addQueryStringParameter("content", "1");
		if(!name.equals("")){
			params1.addQueryStringParameter("name", name);
		}
		params1.addQueryStringParameter("xuewei", resultStr);
		params1.addQueryStringParameter("tongji", tongji);
		params1.addQueryStringParameter("jibing_id", ids);
		if(!phone.equals("")){
			params1.addQueryStringParameter("phone", phone);
		}
		
		httpUtils1.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "PreventiveTreatmentOfDisease.do", params1,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result.toString();
				LogUtils.e("Data--->>>" + str);
				if (!str.equals("")) {
					LogUtils.e(str);
					try {
						JSONObject jsonObject = new JSONObject(str);
						// Only 1001 counts as saved here, unlike the first request, which also
						// accepts 1002. Any other code shows the server's msg.
						if (jsonObject.getString("res").equals("1001")) {
							showToast("结论保存成功！");
						} else {
							String msg = jsonObject.getString("msg");
							showToast(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("网络请求失败！");
			}
		});

	}
}
