/*
 * Puts a clear icon in the right compound-drawable slot whenever the field has text. The
 * constructor sets the starting state and onTextChanged keeps it in step. A touch released over
 * the icon area empties the field.
 */
package com.syronia.chitu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

import com.syronia.chitu.R;

/**
 * 带清除按钮的自动补全输入框：有文字时右边显示清除图标，点击清空
 */
public class ClearAutoCompleteTextView extends AutoCompleteTextView {
	private Drawable mClearDrawable;

	public ClearAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getResources().getDrawable(R.drawable.app_icon_clear);
		// Drawables given to setCompoundDrawables need explicit bounds, or they draw at zero size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 父类构造时也会调用，此时mClearDrawable还未赋值
		if (mClearDrawable != null) {
			setClearIconVisible(text.length() > 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()) {
			// setText("") fires onTextChanged, which hides the icon again.
			setText("");
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are passed back unchanged.
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}
}
