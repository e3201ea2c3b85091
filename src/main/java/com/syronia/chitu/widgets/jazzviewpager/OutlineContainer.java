package com.syronia.chitu.widgets.jazzviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * Frame a pager page can be wrapped in; it draws a thin outline over the page.
 */
public class OutlineContainer extends FrameLayout {

	private Paint mOutlinePaint = new Paint();

	public OutlineContainer(Context context) {
		super(context);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(2);
		mOutlinePaint.setColor(Color.WHITE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, mOutlinePaint);
	}
}
