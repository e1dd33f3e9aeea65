/*
 * Shows one large drawable image, scaled to the screen, in a DragImageView, and tells the view the
 * usable screen size once layout has run. onCreate reads the display width and height and decodes
 * the bitmap through BitmapUtil within those bounds. It then hands the bitmap and this activity to
 * the view. A global layout listener later measures the status bar from the window's visible frame
 * and passes the height below it to the view. onResume runs the base class's isLogin and
 * getSetting and reports to the UMeng game agent, and onPause reports the pause.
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

public class ImageDisplayPageGuoBiao extends BaseActivity {
	private DragImageView dragImageView;
	private int window_width, window_height;// 屏幕宽度和高度
	private int state_height;// 状态栏的高度
	private ViewTreeObserver viewTreeObserver;
	Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_display_page);

		WindowManager wm = this.getWindowManager();
		// Full display size, status bar included; the status bar height is taken off later in the
		// layout listener.
		window_width = wm.getDefaultDisplay().getWidth();
		window_height = wm.getDefaultDisplay().getHeight();
		dragImageView = (DragImageView) findViewById(R.id.div_main);
		Bitmap bitmap = BitmapUtil.ReadBitmapById(this, R.drawable.big_ex_guobiao,
				window_width, window_height);
		dragImageView.setImageBitmap(bitmap);
		dragImageView.setmActivity(ImageDisplayPageGuoBiao.this);
		viewTreeObserver = dragImageView.getViewTreeObserver();
		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// state_height starts at 0, so the measurement runs on the first layout
						// pass that yields a nonzero frame top; the listener stays registered and
						// fires again on later passes but skips the block.
						if (state_height == 0) {
							// 获取状态栏高度
							Rect frame = new Rect();
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							state_height = frame.top;
							// For example, a 1920 pixel display with frame.top of 72 gives the
							// view a usable height of 1848.
							dragImageView.setScreen_H(window_height
									- state_height);
							dragImageView.setScreen_W(window_width);
						}

					}
				});

	}

	/**
	 * 以RGB_565格式读取资源图片
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static Bitmap ReadBitmapById(Context context, int id) {
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, at the cost of alpha,
		// halving the memory a large image needs.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// Decodes the resource at its full size with no bounds, unlike the BitmapUtil call in
		// onCreate, which is given the window width and height.
		InputStream stream = context.getResources().openRawResource(id);
		return BitmapFactory.decodeStream(stream, null, options);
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

}
