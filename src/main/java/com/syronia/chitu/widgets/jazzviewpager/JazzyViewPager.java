package com.syronia.chitu.widgets.jazzviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager that animates its pages with a transition effect while they scroll, and keeps the
 * object of each position so that the adapter can find the page to remove.
 */
public class JazzyViewPager extends ViewPager implements ViewPager.PageTransformer {

	public enum TransitionEffect {
		CubeOut
	}

	private TransitionEffect mEffect;
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
		setPageTransformer(true, this);
	}

	/**
	 * position is the page's offset from the current page in page widths: 0 shown, -1 one page to
	 * the left, 1 one page to the right.
	 */
	@Override
	public void transformPage(View page, float position) {
		switch (mEffect) {
		case CubeOut:
			// 两页绕共同的边转动，像从外面看转动的立方体
			page.setPivotX(position < 0 ? page.getWidth() : 0);
			page.setPivotY(page.getHeight() * 0.5f);
			page.setRotationY(90f * position);
			break;
		}
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	/**
	 * Returns the child showing the object registered for position, or null if none does.
	 */
	public View findViewFromObject(int position) {
		Object obj = mObjs.get(position);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (obj != null && getAdapter().isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}
}
