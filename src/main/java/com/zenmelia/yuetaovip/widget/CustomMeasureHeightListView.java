/*
 * Gives the list an AT_MOST height of Integer.MAX_VALUE >> 2, a bound small enough for
 * MeasureSpec's size bits, so ListView measures every row and reports their total height instead
 * of a one-row height inside a scrolling parent.
 */
package com.zenmelia.yuetaovip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按全部行的高度测量的 ListView（放在 ScrollView 或其他列表中使用）
 */
public class CustomMeasureHeightListView extends ListView {

	public CustomMeasureHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
