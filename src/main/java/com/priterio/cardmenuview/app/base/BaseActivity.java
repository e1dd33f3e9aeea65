/*
 * Base activity that other screens extend. It wraps their layouts under a shared title TextView,
 * optionally inside a ScrollView, and offers toasts, a shared loading overlay and helpers for MD5,
 * asset bitmaps and drawable lookup. On every resume it posts the current user's id to the server.
 * When the reply's res is 1001, it stores the returned losetime on the User singleton and saves
 * that user to the local database. isLogin and getSetting copy the first stored User or PenSet row
 * into their singletons.
 */
package com.priterio.cardmenuview.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priterio.cardmenuview.app.EX_Login.LoginActivity;
import com.priterio.cardmenuview.app.MainActivity;
import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.Tools.Final;
import com.priterio.cardmenuview.app.Tools.PenSet;
import com.priterio.cardmenuview.app.Tools.kprogresshud.KProgressHUD;
import com.priterio.cardmenuview.app.User.User;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses call one of the setTitle or setScroll methods rather than setContentView, so that
 * title_view and scrollView are set; addLayoutContentView relies on title_view's parent being the
 * root LinearLayout built here.
 */
public class BaseActivity extends Activity {
    /**
     * Set only by setTitleScrollContentView and setScrollContentView; null after the other content
     * setters.
     */
    protected ScrollView scrollView;//可滑动内容的父布局
    /**
     * Replaced by a new TextView on each setTitle call; null until one of them runs.
     */
    protected TextView title_view;

    /**
     * Activity context used for database access and for building the loading overlay.
     */
    Context context = this;

    /**
     * Static, so one overlay is shared by every activity; showLoading reuses it and both hide
     * methods set it back to null. hudContext is the activity it was built on, which drops it
     * when destroyed.
     */
    public static KProgressHUD hud = null;
    static Context hudContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Any subclass that calls super.onCreate is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置屏幕永远为竖屏

    }

    /**
     * The view must already sit inside a parent that is a View, or the cast fails.
     */
    protected void setParentOnClickListener(View view,
                                            View.OnClickListener listener) {
        ((View) view.getParent()).setOnClickListener(listener);
    }

    //不可滑动



    protected final void setTitleContentView(int layoutResID) {
        setTitleContentView(layoutResID, false);
    }

    /**
     * These three hooks are empty, and nothing in this class calls them, so subclasses must invoke
     * them themselves.
     */
    protected void findViews() {

    }

    protected void setViewsContent() {

    }

    protected void setViewsListener() {

    }


    @Override
    protected void onResume() {
        super.onResume();

        LogUtils.e("----刷新剩余时间---");
        // Built on every resume, so each return to any subclass sends one request; id and
        // code_type go as query parameters of a POST.
        com.lidroid.xutils.http.client.HttpRequest.HttpMethod method = com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST;
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("id", "" + User.getUser().getTrueId());
        params.addQueryStringParameter("code_type", "0");

        HttpUtils httpUtils = new HttpUtils();
        String url = Final.httpUrl + "systemSetting.do?requestType=5";

        // The callback runs asynchronously, after onResume has returned.
        httpUtils.send(method, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {


                LogUtils.d("网络请求成功！");
                //发送http请求成功后,进程进入这里面来,
                String result = responseInfo.result.toString();

                try {

                    JSONObject jsonObject = new JSONObject(result);
                    LogUtils.e(jsonObject.toString());
                    // Only res "1001" changes state. A missing res or losetime key throws
                    // JSONException, which the outer catch prints. For example,
                    // {"res":"1001","losetime":30} sets loseTime to 30 and persists it.
                    if (jsonObject.getString("res").equals("1001")) {
                        int shijian = jsonObject.getInt("losetime");
                        User.getUser().setLoseTime(shijian);
                        try {
                            DbUtils db_user = DbUtils.create(context);      //上下文context(抽象类)
                            // saveOrUpdate writes the whole User singleton, not just loseTime.
                            db_user.saveOrUpdate(User.getUser());
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {

                // On failure only a log line is written; the stored loseTime stays as it was.
                LogUtils.d("网络请求失败！");

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the activity whose context built the shared overlay clears it, so destroying any
        // other activity leaves the overlay alone.
        if (hudContext == this) {
            hiddenLoading();
            hudContext = null;
        }
    }

    /**
     * @param layoutResID
     * @param isGray     是否使用灰色背景
     */
    protected final void setTitleContentView(int layoutResID, boolean isGray) {


        // Root is a vertical LinearLayout with the title on top and the inflated layout attached
        // below it.
        LinearLayout root = new LinearLayout(BaseActivity.this);
        root.setOrientation(LinearLayout.VERTICAL);
        title_view = new TextView(this);
        root.addView(title_view, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        View.inflate(this, layoutResID, root);
        // Calling super skips any setContentView override in a subclass.
        super.setContentView(root);
        // With isGray false, the window background is removed entirely rather than set to another
        // colour.
        if (isGray)
            setBackGround(R.color.bg_gray);
        else
            getWindow().setBackgroundDrawable(null);


    }

    protected final void setTitleContentView(View view) {
        setTitleContentView(view, false);
    }

    protected final void setTitleContentView(View view, boolean isGray) {

        LinearLayout root = new LinearLayout(BaseActivity.this);
        root.setOrientation(LinearLayout.VERTICAL);
        title_view = new TextView(this);
        root.addView(title_view, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The given view must not already have a parent, or addView throws.
        root.addView(view, LayoutParams.FILL_PARENT,
                LayoutParams.MATCH_PARENT);
        super.setContentView(root);
        if (isGray)
            setBackGround(R.color.bg_gray);
        else
            getWindow().setBackgroundDrawable(null);
    }

    /**
     * @param layoutResID
     */
    protected final void setTitleScrollContentView(int layoutResID) {
        setTitleScrollContentView(layoutResID, false, false);
    }

    /**
     * @param layoutResID
     * @param isGray   是否使用灰色背景
     */
    protected final void setTitleScrollContentView(int layoutResID,
                                                   boolean isGray) {
        setTitleScrollContentView(layoutResID, isGray, false);
    }

    /**
     * @param layoutResID
     * @param isGray   是否使用灰色背景
     * @param fillViewport scrollview找不到有效的view的解决方案
     */
    protected final void setTitleScrollContentView(int layoutResID,
                                                   boolean isGray, boolean fillViewport) {
        // Same stacking as setTitleContentView, but the layout is inflated into a ScrollView that
        // fills the space under the title.
        LinearLayout root = new LinearLayout(BaseActivity.this);
        root.setOrientation(LinearLayout.VERTICAL);
        title_view = new TextView(this);
        root.addView(title_view, LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        scrollView = new ScrollView(this);
        // fillViewport stretches a short child to the ScrollView's full height instead of leaving
        // it at its content height.
        if (fillViewport)
            scrollView.setFillViewport(true);
        root.addView(scrollView, LayoutParams.FILL_PARENT,
                LayoutParams.MATCH_PARENT);
        View.inflate(this, layoutResID, scrollView);
        super.setContentView(root);
        if (isGray)
            setBackGround(R.color.bg_gray);
        else
            getWindow().setBackgroundDrawable(null);
    }

    /**
     * No title row is made here and title_view is left unchanged, so addLayoutContentView needs an
     * earlier setTitle call.
     */
    protected final void setScrollContentView(int layoutResID, boolean isGray) {
        scrollView = new ScrollView(this);
        View.inflate(this, layoutResID, scrollView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.MATCH_PARENT);
        super.setContentView(scrollView, params);
        if (isGray)
            setBackGround(R.color.bg_gray);
        else
            getWindow().setBackgroundDrawable(null);
    }

    /**
     * Inserts a freshly inflated view into the title's LinearLayout: index 0 puts it above the
     * title, 1 directly below it. An index past the child count throws.
     */
    protected final View addLayoutContentView(int layoutResID, int index,
                                              LinearLayout.LayoutParams params) {
        View v = View.inflate(this, layoutResID, null);
        ((LinearLayout) title_view.getParent()).addView(v, index, params);
        return v;
    }

    protected final void setBackGround(int colorResID) {

        getWindow().setBackgroundDrawableResource(colorResID);
    }

    public void showToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToastLong(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 生成32位MD5摘要
     */
    public static String md5(String string) {

        byte[] hash;
        try {
            // A null string throws on getBytes; MD5 always yields 16 bytes.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads single-digit bytes: 0x0A gives "a" from toHexString, so a "0" is added first to
            // make "0a", keeping the result at 32 characters.
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }


    public void Log(String s) {
        LogUtils.e("--->>>" + s);

    }

    public boolean isInput(TextView et) {
        // Whitespace-only text counts as empty, so "  " returns false.
        return (et.getText().toString().trim().length() > 0) ? true : false;
    }

    //载入本地图片
    public Bitmap getLoacalBitmap(String url) {
        LogUtils.d(url);
        InputStream fis = null;

        try {
            // The path is relative to the assets folder; if opening fails, fis stays null, and
            // decodeStream then returns null.
            fis = this.getAssets().open(url);
        } catch (IOException e) {
            e.printStackTrace();
        }


        Bitmap bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static User getLoginUser() {
        return User.getUser();
    }


    public int getResource(String imageName) {
        Context ctx = getBaseContext();
        // Returns 0 when no drawable has that name.
        int resId = getResources().getIdentifier(imageName, "drawable", ctx.getPackageName());
        return resId;
    }

    public void getSetting() {
        DbUtils db = DbUtils.create(context);      //上下文context(抽象类)
        try {
            // Reads only the first stored row; when none exists, the PenSet singleton keeps its
            // current values.
            PenSet penSet = db.findFirst(PenSet.class);
            if(penSet!=null) {
                PenSet.getPenSet().setQiangruo(penSet.getQiangruo());
                PenSet.getPenSet().setDangwei(penSet.getDangwei());
                PenSet.getPenSet().setDaiji(penSet.getDaiji());
                PenSet.getPenSet().setLiliao(penSet.getLiliao());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public Boolean isLogin() {


        DbUtils db = DbUtils.create(context);      //上下文context(抽象类)
        try {
            User u = db.findFirst(User.class);
            // A missing row or id 0 counts as logged out: LoginActivity is started, this activity
            // stays open, and false is returned.
            if (u == null || u.getId() == 0) {
                Intent intent = new Intent();
                //Activity是Context的子类，所以使用Activity作为Context传递给Intent，
                //另外一个参数Class就是将要打开的Activity类
                intent.setClass(BaseActivity.this, LoginActivity.class);
                //开启一个Activity
                startActivity(intent);

                return false;
            } else {

                // Copies the stored user into the singleton, then writes into MainActivity's
                // static views, which must already have been assigned.
                getLoginUser().setId(u.getId());
                getLoginUser().setTrueId(u.getTrueId());
                getLoginUser().setKey(u.getKey());
                getLoginUser().setLoseTime(u.getLoseTime());
                getLoginUser().setPhone(u.getPhone());
                Log(u.toString());
                MainActivity.shengyushijianTextView.setText("" + getLoginUser().getLoseTime());
                MainActivity.click_login.setText("" + u.getPhone());
                MainActivity.touxiangImageView.setBackgroundResource(R.drawable.touxiang_deng);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }


        return true;
    }

    /**
     * Differs from hidLoading only in calling dismiss rather than hide; both clear the reference,
     * so the next showLoading builds a new overlay.
     */
    public void hiddenLoading() {
        if (hud != null && hud.isShowing()) {
            LogUtils.e("hud正在显示，取消之");
            hud.dismiss();
        } else {
            LogUtils.e("hud没有在显示");
        }
        hud = null;
    }

    public void hidLoading() {
        if (hud != null && hud.isShowing()) {
            LogUtils.e("hud正在显示，取消之");
            hud.hide();
        } else {
            LogUtils.e("hud没有在显示");
        }
        hud = null;
    }

    public void showLoading() {
        LogUtils.e("显示等待");
        // Created with this activity's context, and reused by later activities until the
        // reference is cleared or this activity is destroyed.
        if (hud == null) {
            hud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("请稍等...")
                    .setCancellable(true);
            // Recorded so that onDestroy of this activity can release the overlay.
            hudContext = context;
        }

        // Also runs when the overlay already exists, re-showing the shared instance.
        hud.show();

    }

}
