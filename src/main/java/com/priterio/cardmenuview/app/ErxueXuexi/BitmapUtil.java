/*
 * Decodes a raw image resource as 16-bit RGB_565 and rescales it, keeping its aspect ratio, to the
 * largest size that fits the given box.
 */
package com.priterio.cardmenuview.app.ErxueXuexi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapUtil {

	/**
	 * 以RGB_565格式读取资源图片，并按比例缩放到刚好放进 screenW × screenH
	 */
	public static Bitmap ReadBitmapById(Context context, int resId, int screenW, int screenH) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		// The smaller ratio wins so one side touches the box: a 600×980 image in a 300×700 box
		// gives min(0.5, 0.714) = 0.5, so 300×490.
		float scale = Math.min((float) screenW / bitmap.getWidth(), (float) screenH / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}
}
