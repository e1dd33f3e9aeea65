/*
 * A card page whose findViews only inflates view_main_fenkezhenduan into itself; it attaches no
 * listeners and keeps no fields.
 */
package com.priterio.cardmenuview.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.priterio.cardmenuview.app.R;
import com.priterio.cardmenuview.app.base.BaseCardLayout;

public class FenKeZhenDuan_Page extends BaseCardLayout {

	public FenKeZhenDuan_Page(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void findViews() {
		inflate(getContext(), R.layout.view_main_fenkezhenduan, this);
	}

}
