/*
 * Extends ViewPager so that a failing intercept check returns false instead of crashing. The touch
 * event then goes on to the child, such as a zoomed PhotoView.
 */
package com.syronia.chitu.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大图片时的多点触控会让ViewPager.onInterceptTouchEvent抛出
 * IllegalArgumentException（pointerIndex out of range），这里捕获后不拦截
 */
public class HackyViewPager extends ViewPager {

	/**
	 * Only the layout-inflation constructor exists, so this pager is created from XML.
	 */
	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
