/*
 * Every gesture edits one shared Matrix: one-finger moves become translations, a two-finger spread
 * becomes a scale about the fingers' midpoint, and each change ends in limit(), which shifts the
 * matrix back into bounds and applies it to the view. fit() resets the matrix whenever a screen
 * size is set, and it does nothing without a drawable, so the setters must come after the image is
 * assigned.
 */
package com.priterio.cardmenuview.app.ErxueXuexi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that drags with one finger and zooms with two, inside the screen_W × screen_H area:
 * the image never gets smaller than fitting that area nor larger than MAX_SCALE times that, and
 * it is kept centred where it is smaller than the area and edge to edge where it is larger.
 */
public class DragImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;

	private Activity mActivity;
	private int screen_W, screen_H;// 可用屏幕的宽度、高度
	private Matrix matrix = new Matrix();
	/**
	 * Set by fit(); the pinch clamp keeps the matrix scale between minScale and MAX_SCALE ×
	 * minScale.
	 */
	private float minScale = 1f;// 刚好放进屏幕时的缩放
	private int mode = NONE;
	private float lastX, lastY;// 上次触点
	private float lastDistance;// 上次两指间距

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
		fit();
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
		fit();
	}

	/**
	 * 缩放到刚好放进屏幕并居中
	 */
	private void fit() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// Example: a 600×980 drawable on 300×700 gives min(0.5, 0.714) = 0.5. After only the first
		// setter the other size is still 0, so the scale is 0 until the second setter runs.
		minScale = Math.min((float) screen_W / d.getIntrinsicWidth(), (float) screen_H / d.getIntrinsicHeight());
		// setScale replaces the whole matrix, dropping any earlier drag or zoom.
		matrix.setScale(minScale, minScale);
		limit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = ZOOM;
			// Baseline distance; each move then scales by new distance ÷ previous distance.
			lastDistance = distance(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			} else if (mode == ZOOM && event.getPointerCount() >= 2) {
				float distance = distance(event);
				float scale = distance / lastDistance;
				float current = currentScale();
				// 限制在 minScale 到 MAX_SCALE * minScale 之间
				scale = Math.max(minScale / current, Math.min(scale, MAX_SCALE * minScale / current));
				matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				lastDistance = distance;
			}
			// Runs after both drag and zoom, so a move past an edge is undone within the same
			// event.
			limit();
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 抬起一指后不再拖动，免得图片跳到剩下那根手指处
			mode = NONE;
			break;
		}
		// Returning true keeps the later MOVE and UP events of the gesture coming to this view.
		return true;
	}

	private float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// MSCALE_X equals the true scale because the matrix only gets equal x/y scales and
		// translations, never rotation or skew.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 把图片限制在屏幕范围内，然后应用矩阵
	 */
	private void limit() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Maps the drawable's own bounds to where it is currently drawn.
		matrix.mapRect(rect);
		matrix.postTranslate(offset(rect.left, rect.right, screen_W), offset(rect.top, rect.bottom, screen_H));
		setImageMatrix(matrix);
	}

	/**
	 * 一个方向上需要的移动：比屏幕小就居中，比屏幕大就不留空边
	 */
	private float offset(float start, float end, int size) {
		if (end - start <= size) {
			// Example: a width of 200 in a 300 area with its left at 10 gives (300 − 200) ÷ 2 − 10
			// = 40, so the left edge moves to 50.
			return (size - (end - start)) / 2 - start;
		}
		// The image is larger than the area here: a gap before it is closed by moving back by
		// start, and a gap after it by moving forward to the end.
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
