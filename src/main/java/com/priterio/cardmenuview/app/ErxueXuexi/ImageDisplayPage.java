/*
 * Displays one large drawable in a zoomable, draggable custom image view fitted to the window.
 * onCreate reads the display width and height, loads the bitmap through BitmapUtil with those
 * bounds, and gives the view a reference to this activity. A global layout listener then measures
 * the status bar height after layout and tells the view its usable screen area. A static helper
 * decodes a raw resource in RGB_565 with no size bounds.
 */
package com.priterio.cardmenuview.app.ErxueXuexi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.base.BaseActivity;
import com.umeng.analytics.game.UMGameAgent;

import java.io.InputStream;

public class ImageDisplayPage extends BaseActivity {
	private DragImageView dragImageView;// 可缩放、拖动的自定义 ImageView
	/**
	 * Full display size read in onCreate; the height later has the status bar subtracted before it
	 * reaches the view.
	 */
	private int window_width, window_height;// 窗口宽度、高度
	/**
	 * Stays 0 until the first layout pass measures it; the listener uses 0 as "not yet measured".
	 */
	private int state_height;// 状态栏的高度
	private ViewTreeObserver viewTreeObserver;
	Context context = this;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_display_page);

		// 获取窗口管理器
		WindowManager wm = this.getWindowManager();
		// 获得窗口宽度
		window_width = wm.getDefaultDisplay().getWidth();
		// 获得窗口高度
		window_height = wm.getDefaultDisplay().getHeight();

		// 获取自定义缩放、拖动ImageView 控件
		dragImageView = (DragImageView) findViewById(R.id.div_main);

		// Bounding the decode by the window size keeps the bitmap close to screen resolution
		// rather than the drawable's full size.
		Bitmap dragImg = BitmapUtil.ReadBitmapById(this, R.drawable.big_ex, window_width, window_height);
		dragImageView.setImageBitmap(dragImg);
		dragImageView.setmActivity(this);
		// 获取控件的 ViewTreeObserver
		viewTreeObserver = dragImageView.getViewTreeObserver();

		// 注册回调函数，当控件布局完成时，获取当前状态栏高度并设置控件可用高度
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Global layout fires on every layout pass, so the zero check limits the work to the
			// first pass that finds the status bar, when the visible frame is known.
			@Override
			public void onGlobalLayout() {
				// 仅首次获取一次
				if (state_height == 0) {
					// 获取状态栏高度
					Rect frame = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
					// The top of the visible display frame is the status bar height; for example,
					// a 1920-pixel display with frame.top of 72 gives the view a usable height of
					// 1848.
					state_height = frame.top;
					dragImageView.setScreen_H(window_height - state_height);
					dragImageView.setScreen_W(window_width);
				}

			}
		});

	}

	/*
	 * 读取图片
	 */
	public static Bitmap ReadBitmapById(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888, so transparent
		// areas are not kept.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		// The stream is decoded at full size, with no sampling against the screen.
		return BitmapFactory.decodeStream(is, null, opt);
	}
	/**
	 * Runs on every resume, repeating the base activity's checks before the analytics session
	 * opens; onPause ends that session.
	 */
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
}
