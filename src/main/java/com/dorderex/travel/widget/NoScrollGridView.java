/*
 * Grid that sizes itself to all of its cells, so a scrolling parent scrolls it as a whole.
 */
package com.dorderex.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动页面里的网格: 量出全部格子的高度, 不自己滚动
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size fits in a MeasureSpec's size bits, and AT_MOST lets the grid report its full
		// content height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
