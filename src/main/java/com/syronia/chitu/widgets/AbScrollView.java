/*
 * Scroll container that replaces only the child measure step: width comes from the standard child
 * spec after padding, margins and used width, while height gets a very large AT_MOST limit.
 */
package com.syronia.chitu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 商品详情页的ScrollView。内容按AT_MOST而非UNSPECIFIED测量，
 * 这样其中的ListView会测量出全部行的高度，而不是只显示一行
 */
public class AbScrollView extends ScrollView {

	public AbScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec,
			int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
				getPaddingLeft() + getPaddingRight() + lp.leftMargin
						+ lp.rightMargin + widthUsed, lp.width);
		// Shifting right by two keeps the size below 2^30, the size field of a MeasureSpec; the
		// full Integer.MAX_VALUE would spill into the two mode bits.
		child.measure(childWidthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
