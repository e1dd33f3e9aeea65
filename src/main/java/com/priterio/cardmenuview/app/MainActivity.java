/*
 * Runs the app's main screen. It layers the inflated main layout over a full-screen background
 * image, wires four card pages and the login entry points, and animates them in with staggered
 * timings. On creation it reads the installed version name and posts it to the server's
 * systemSetting.do with requestType=1; a 1002 reply offers a new package, which is downloaded on a
 * background thread, kept only if its package name and signer set match the installed app, and
 * then handed to the system installer. Button handlers record MobclickAgent events before opening
 * settings, verification, results or a purchase link fetched with requestType=2.
 */
package com.priterio.cardmenuview.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterio.cardmenuview.app.EX_Login.LoginActivity;
import com.priterio.cardmenuview.app.Result.ResultInfoActivity;
import com.priterio.cardmenuview.app.Tools.Final;
import com.priterio.cardmenuview.app.Tools.SettingActivity;
import com.priterio.cardmenuview.app.Tools.YanzhengActivity;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.priterio.cardmenuview.app.base.BaseCardLayout;
import com.priterio.cardmenuview.app.utils.AnimUtil;
import com.priterio.cardmenuview.app.view.ChangJianBing_Page;
import com.priterio.cardmenuview.app.view.ErXueXueXi_Page;
import com.priterio.cardmenuview.app.view.FuZhuZhiLiao_Page;
import com.priterio.cardmenuview.app.view.KeYanJianCe_Page;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the card pages in mCardLayouts so back handling can treat them as one group.
 */
public class MainActivity extends BaseActivity {
	private ImageView img_bg;
	private View layout_user;// 用户信息

	private ErXueXueXi_Page erXueXueXi_page;
	private FuZhuZhiLiao_Page fuZhuZhiLiao_page;
	private KeYanJianCe_Page keYanJianCe_page;
	private ChangJianBing_Page changJianBing_page;

	private BaseCardLayout[] mCardLayouts;

	/**
	 * Static, so they can be reached without an instance of this activity; each onCreate and
	 * findViews reassigns them to the newest instance's views.
	 */
	public static TextView click_login;
	public static TextView shengyushijianTextView;
	public static ImageView touxiangImageView;


	private ImageView touxiang_login;
	PackageManager pm;
	String versionName="";
	/**
	 * Field initializer runs per instance, so context is this activity and is used for analytics
	 * calls and starting activities.
	 */
	Context context=this;
	/**
	 * Fallback purchase address; onPayButton replaces it with the server's url when the reply code
	 * is 1001.
	 */
	String url="https://item.taobao.com/item.htm?spm=a1z10.5-c.w4002-13989647780.13.z1eybR&id=535571947072";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The background image is set as the content view first, and addContentView then stacks
		// the main layout above it in the same frame.
		img_bg = new ImageView(this);
		img_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		setContentView(img_bg, params);

		android.widget.FrameLayout.LayoutParams params_main = new android.widget.FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addContentView(View.inflate(this, R.layout.activity_main, null),
				params_main);

		// findViews must run first because setViewsContent and setViewsListener use the fields it
		// assigns.
		findViews();
		setViewsContent();
		setViewsListener();

		shengyushijianTextView=(TextView) findViewById(R.id.shengyushijian);
		// Concatenating with "" turns the lose time into text, so setText never treats a number as
		// a resource id.
		shengyushijianTextView.setText(""+getLoginUser().getLoseTime());

		// Looks up the same view that findViews stored in touxiang_login, now exposed through the
		// static field.
		touxiangImageView=(ImageView) findViewById(R.id.touxiang_login);


		PackageManager manager = this.getPackageManager();
		// If the package lookup fails, versionName stays "" and that empty value is still sent by
		// httpUrl.
		try {
			PackageInfo info = manager.getPackageInfo(
					this.getPackageName(), 0);
			versionName = info.versionName;


		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Called after versionName is filled, because httpUrl sends it as the version parameter.
		httpUrl();
	}
	@Override
	protected void onResume() {

		super.onResume();
		// Runs on every return to this screen, such as after LoginActivity closes, so the login
		// state and settings are reread.
		isLogin();
		getSetting();
		UMGameAgent.onResume(context);
	}
	@Override
	public void onPause() {
		super.onPause();
		UMGameAgent.onPause(context);
	}
	@Override
	protected void findViews() {
		layout_user = findViewById(R.id.layout_user);

		erXueXueXi_page = (ErXueXueXi_Page) findViewById(R.id.erxuexuexi);
		keYanJianCe_page = (KeYanJianCe_Page) findViewById(R.id.keyanjiance);
		changJianBing_page = (ChangJianBing_Page) findViewById(R.id.changjianbing);
		fuZhuZhiLiao_page = (FuZhuZhiLiao_Page) findViewById(R.id.fuzhuzhiliao);
		touxiang_login=(ImageView) findViewById(R.id.touxiang_login);
		click_login=(TextView)findViewById(R.id.click_login);
		// The order here is the order onBackPressed checks and resets the cards.
		this.mCardLayouts = new BaseCardLayout[] { erXueXueXi_page,
				changJianBing_page, keYanJianCe_page, fuZhuZhiLiao_page };
		touxiang_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(MainActivity.this,LoginActivity.class);
				startActivity(intent);
			}
		});
		click_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(MainActivity.this,LoginActivity.class);
				startActivity(intent);

			}
		});



	}

	@Override
	protected void setViewsContent() {
		erXueXueXi_page.setHideRestOthersEnable(true);
		keYanJianCe_page.setHideRestOthersEnable(true);
		changJianBing_page.setHideRestOthersEnable(true);
		fuZhuZhiLiao_page.setHideRestOthersEnable(true);

		erXueXueXi_page.setFirstResetEnable(true);
		keYanJianCe_page.setFirstResetEnable(true);
		changJianBing_page.setFirstResetEnable(true);
		fuZhuZhiLiao_page.setFirstResetEnable(true);


		// The card timings step down together: 300/1300, 233/1166, 166/1033, 100/900, each step
		// lowering the first value by about 67 and the second by about 133.
		AnimUtil.postAnimation(layout_user, 200, 500);
		AnimUtil.postAnimationBottom(erXueXueXi_page, 300, 1300);
		AnimUtil.postAnimationBottom(changJianBing_page, 233, 1166);
		AnimUtil.postAnimationBottom(keYanJianCe_page, 166, 1033);
		AnimUtil.postAnimationBottom(fuZhuZhiLiao_page, 100, 900);
	}


	@Override
	public void onBackPressed() {
		// Despite its name, isResetAll becomes true as soon as one card reports it is not reset.
		// Then every card starts its reset scroll and the activity stays open; only when all four
		// report reset does back leave the screen.
		boolean isResetAll = false;
		for (BaseCardLayout cardLayout : mCardLayouts) {
			if (!cardLayout.checkReset()) {
				isResetAll = true;
				break;
			}
		}
		if (isResetAll) {
			for (BaseCardLayout cardLayout : mCardLayouts) {
				cardLayout.startResetScroll();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 进入蓝牙设置界面
	 */
	public void onBleButton(View view) {
		this.Log("点击了蓝牙按钮");
		// Each button logs two events, one key plain and one with a leading underscore. On API 22
		// and lower it uses onEvent; on newer versions it uses onEventValue with value 1.
		Map<String,String> map = new HashMap<String,String>();
		map.put("setting",String.valueOf(1));
		Map<String,String> map1 = new HashMap<String,String>();
		map1.put("_setting",String.valueOf(1));
		if (Build.VERSION.SDK_INT <=Build.VERSION_CODES.LOLLIPOP_MR1){
			MobclickAgent.onEvent(context, "setting",map);
			MobclickAgent.onEvent(context, "_setting",map1);
		}else {
			MobclickAgent.onEventValue(context, "setting",map,1);
			MobclickAgent.onEventValue(context, "_setting",map1,1);
		}

		Intent intent =new Intent(this,SettingActivity.class);
		startActivity(intent);
	}

	/**
	 * 进入购买界面
	 */
	public void onPayButton(View view) {
		this.Log("点击了购买按钮");
		Map<String,String> map = new HashMap<String,String>();
		map.put("buy",String.valueOf(1));
		Map<String,String> map1 = new HashMap<String,String>();
		map1.put("_buy",String.valueOf(1));
		if (Build.VERSION.SDK_INT <=Build.VERSION_CODES.LOLLIPOP_MR1){
			MobclickAgent.onEvent(context, "buy",map);
			MobclickAgent.onEvent(context, "_buy",map1);
		}else {
			MobclickAgent.onEventValue(context, "buy",map,1);
			MobclickAgent.onEventValue(context, "_buy",map1,1);
		}

		// Stored in a field so the request callback can check for the store app.
		pm = getPackageManager();
		RequestParams params =new RequestParams();
		// Here requestType travels as a query parameter, while httpUrl puts requestType=1 directly
		// in the URL.
		params.addQueryStringParameter("requestType", "2");
		Log("key   -=-=-=" + getLoginUser().getKey());
		HttpUtils utils=new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,Final.httpUrl+"systemSetting.do", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg) {
				String loginData=arg.result.toString();
				LogUtils.e("LoginData--->>>"+loginData);
				// An empty body does nothing and opens nothing.
				if(!loginData.equals("")){
					Log(loginData);
					try {
						JSONObject object=new JSONObject(loginData);
						String res=object.getString("res");
						// Only reply code 1001 opens a link; any other code is ignored.
						if (res.equals("1001")){
							url=object.getString("url");
							Uri uri = Uri.parse(url);
							Boolean shifou_true = true;
							// getPackageInfo throws NameNotFoundException when the package is
							// absent, which flips the flag to false and sends the address to a
							// browser instead.
							try {
								pm.getPackageInfo("com.taobao.taobao",
										PackageManager.GET_ACTIVITIES);
								Log("true");

							} catch (PackageManager.NameNotFoundException e) {
								shifou_true = false;
								Log("false");

							}
							if (shifou_true) {
								// 启动淘宝
								Log("安装了该应用");
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(uri);
								// Names an explicit component so the address opens inside that
								// app's detail screen.
								intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
								startActivity(intent);
							} else {
								// 在浏览器中打开网址
								Log("没有安装该应用");
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed reply only hides the loading indicator; no link is opened.
						hiddenLoading();
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showToast("网络请求失败！");
				hiddenLoading();
			}
		});

	}

	/**
	 * 进入验证界面
	 */
	public void onYanzhengButton(View view) {
		this.Log("验证");
		Map<String,String> map = new HashMap<String,String>();
		map.put("yanzheng",String.valueOf(1));
		Map<String,String> map1 = new HashMap<String,String>();
		map1.put("_yanzheng",String.valueOf(1));
		if (Build.VERSION.SDK_INT <=Build.VERSION_CODES.LOLLIPOP_MR1){
			MobclickAgent.onEvent(context, "yanzheng",map);
			MobclickAgent.onEvent(context, "_yanzheng",map1);
		}else {
			MobclickAgent.onEventValue(context, "yanzheng",map,1);
			MobclickAgent.onEventValue(context, "_yanzheng",map1,1);
		}
		Intent intent =new Intent(this,YanzhengActivity.class);
		startActivity(intent);
	}

	private void httpUrl(){
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("version",versionName);
		HttpUtils utils=new HttpUtils();
		// The version goes in the request parameters and the request type is fixed in the address.
		utils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "systemSetting.do?requestType=1", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d("网络请求成功！");
				String loginData = responseInfo.result.toString();
				LogUtils.d("检测更新返回数据:" + loginData);
				try {

					JSONObject object = new JSONObject(loginData);

					// A missing res or msg makes getString throw JSONException, which is only
					// printed, so no toast or dialog appears.
					String res = object.getString("res");
					String msg = object.getString("msg");
					// Code 1001 only shows the server message; 1002 also shows an update dialog,
					// and other codes do nothing.
					if (res.equals("1001")) {
						showToast(msg);
					} else if (res.equals("1002")) {
						showToast(msg);
						// This final local shadows the url field and is captured by the dialog's
						// confirm listener.
						final String url = object.getString("url");
						LogUtils.e(url);
						new AlertDialog.Builder(MainActivity.this).setTitle("更新").setMessage("发现新版本，请更新").setPositiveButton("确认", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Invoked on the UI thread when the user confirms; the download
								// itself moves to a worker thread.
								downLoadApk(url);
							}
						}).setNegativeButton("取消", null).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtils.d("网络请求失败！");
			}
		});
	}

	/**
	 * Shows a horizontal progress dialog, then fetches, checks and installs the package off the
	 * main thread.
	 */
	protected void downLoadApk(final String fileUrl) {
		// 创建  进度  对话框
		final ProgressDialog pd = new ProgressDialog(this);
		// 设置  水平进度条  风格
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 设置  点击外部不可取消
		pd.setCanceledOnTouchOutside(false);

		pd.setMessage("正在下载更新");
		pd.show();
		// Network and file I/O run on this thread so the UI thread is not blocked.
		new Thread() {
			@Override
			public void run() {
				try {
					// A null file means external storage was unavailable; hasSameSignatures then
					// returns false, nothing is deleted, and the dialog simply closes.
					File file = getFileFromServer(fileUrl, pd);
					sleep(3000);
					// A file that fails the signature check is deleted rather than installed.
					if (hasSameSignatures(file)) {
						installApk(file);
					} else if (file != null) {
						file.delete();
					}
					pd.dismiss(); //结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("更新失败！");
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Returns true only when the file is a parsable package with this app's package name and the
	 * same non-empty signer set as the installed app; every other case returns false.
	 */
	private boolean hasSameSignatures(File file) {
		if (file == null || !file.isFile()) {
			return false;
		}
		PackageManager manager = getPackageManager();
		// getPackageArchiveInfo parses the file on disk and returns null if it cannot read it as a
		// package.
		PackageInfo archive = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Comparing sets ignores order and duplicates: installed {A} against archive {A} is
			// true, while against archive {A, B} it is false.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Passes the file to the system package installer as a view intent with the package archive
	 * MIME type.
	 */
	protected void installApk(File file) {
		LogUtils.d("安装。。。。。。");
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK opens the installer in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Streams the address into a file on external storage, updating the dialog as bytes arrive. It
	 * returns null when storage is not mounted, and any I/O error propagates to the caller.
	 */
	public static File getFileFromServer(String path, ProgressDialog pd)throws Exception {
		//如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Limits only the connection phase to 5000 ms.
			conn.setConnectTimeout(5000);
			//获取到文件的大小
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			// A fixed file name means each download overwrites the previous one.
			File file = new File(Environment.getExternalStorageDirectory(), "2131558430.apk");
			FileOutputStream fos = null;
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			// Running byte count for progress: reads of 1024, 1024 and 512 set progress to 1024,
			// 2048 and 2560.
			int total = 0;
			// The finally block closes the streams even when a read or write throws, and the
			// exception still reaches downLoadApk.
			try {
				fos = new FileOutputStream(file);
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					//获取当前下载量
					pd.setProgress(total);
				}
			} finally {
				if (fos != null) fos.close();
				bis.close();
				is.close();
			}
			return file;
		} else {
			return null;
		}
	}
	/**
	 * Opens the results screen through the activity's own context field.
	 */
	public void onResultButton(View v){
		context.startActivity(new Intent(this, ResultInfoActivity.class));
	}

}
