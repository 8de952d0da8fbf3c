/*
 * A GridView that asks for the full height of all its rows, so a scrolling parent does the
 * scrolling.
 */
package com.briralin.youlexie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ScrollDisabledGridView extends GridView {

	public ScrollDisabledGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size Integer.MAX_VALUE >> 2 fits in the bits MeasureSpec leaves for size, because
		// the top two bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
