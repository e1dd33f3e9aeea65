package com.priterio.cardmenuview.app.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the home-screen cards. The cards lie stacked in one parent, each placed lower than the
 * one before so its header shows; that layout position is the card's rest ("reset") place.
 * Tapping a card at rest where no child takes the tap (its header) opens it: it slides up to the
 * top card's place, and with hide-rest-others on the other cards slide down out of the parent.
 * Subclasses inflate their content in findViews(), which the constructor calls.
 */
public class BaseCardLayout extends FrameLayout {
	private static final int DURATION = 300;

	private boolean hideRestOthersEnable = false;
	private boolean firstResetEnable = false;
	private boolean laidOut = false;

	public BaseCardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This runs from the constructor before subclass field initializers. Fields a subclass
		// initializes are not yet set inside findViews().
		findViews();
		// The card's own click fires only when no child consumes the tap.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkReset()) {
					open();
				}
			}
		});
	}

	protected void findViews() {

	}

	public void setHideRestOthersEnable(boolean hideRestOthersEnable) {
		this.hideRestOthersEnable = hideRestOthersEnable;
	}

	/**
	 * When set, the card is put at rest (in place, visible) at its first layout.
	 */
	public void setFirstResetEnable(boolean firstResetEnable) {
		this.firstResetEnable = firstResetEnable;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only the first layout is handled. Later layouts keep whatever translation the animations
		// left.
		if (!laidOut) {
			laidOut = true;
			if (firstResetEnable) {
				setVisibility(VISIBLE);
				setTranslationY(0);
			}
		}
	}

	/**
	 * 卡片在原位（叠放）或者不显示
	 */
	public boolean checkReset() {
		return getVisibility() == GONE || getTranslationY() == 0;
	}

	/**
	 * 显示并滑回原位
	 */
	public void startResetScroll() {
		setVisibility(VISIBLE);
		animate().translationY(0).setDuration(DURATION);
	}

	/**
	 * 滑到最上面一张卡片的位置；hideRestOthersEnable 时其它卡片滑出父布局底部
	 */
	private void open() {
		ViewGroup parent = (ViewGroup) getParent();
		// getTop is the layout position, which translation does not change, so the rest places
		// stay the reference.
		int firstTop = getTop();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof BaseCardLayout) {
				firstTop = Math.min(firstTop, child.getTop());
			}
		}
		// For example, with cards at tops 0, 80 and 160, the third card moves by -160.
		animate().translationY(firstTop - getTop()).setDuration(DURATION);
		if (hideRestOthersEnable) {
			for (int i = 0; i < parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				if (child instanceof BaseCardLayout && child != this) {
					// Puts the card's top at the parent's bottom edge. For example, top 80 in a
					// 1000-high parent moves by +920.
					child.animate().translationY(parent.getHeight() - child.getTop()).setDuration(DURATION);
				}
			}
		}
	}

	/**
	 * getContext() must be a BaseActivity, otherwise these casts throw ClassCastException.
	 */
	public void showToast(String message) {
		((BaseActivity) getContext()).showToast(message);
	}

	public void showLoading() {
		((BaseActivity) getContext()).showLoading();
	}

	public void hiddenLoading() {
		((BaseActivity) getContext()).hiddenLoading();
	}
}
