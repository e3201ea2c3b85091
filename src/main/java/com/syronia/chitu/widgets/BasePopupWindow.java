/*
 * Base popup that makes every subclass focusable and dismissible by an outside touch, then hands
 * setup to three abstract hooks that find their views in the content view.
 */
package com.syronia.chitu.widgets;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow的基类：设置内容View和大小后依次调用initViews、initEvents、init
 */
public abstract class BasePopupWindow extends PopupWindow {

	public BasePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
		// 可获得焦点，点击外部或返回键关闭
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The hooks run inside this constructor, before the subclass's field initializers and
		// constructor body, so fields they assign must not have initializers of their own.
		initViews();
		initEvents();
		init();
	}

	/**
	 * 在内容View中查找控件
	 */
	public View findViewById(int id) {
		return getContentView().findViewById(id);
	}

	public abstract void initViews();

	public abstract void initEvents();

	public abstract void init();
}
