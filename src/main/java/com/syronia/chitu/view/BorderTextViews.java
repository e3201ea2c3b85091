/*
 * Extends TextView to stroke a rectangle over the view after the normal text drawing. The paint
 * stays at its default black until setPaintColor is called.
 */
package com.syronia.chitu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带边框的TextView，边框颜色由setPaintColor设置
 */
public class BorderTextViews extends TextView {
	private Paint paint = new Paint();

	public BorderTextViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
	}

	/**
	 * @param colorId 颜色资源id，如R.color.yellow_font
	 */
	public void setPaintColor(int colorId) {
		// invalidate triggers a redraw, so the new colour shows at once.
		paint.setColor(getResources().getColor(colorId));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A 2 px stroke is centred on the path, so insetting by 1 keeps the whole line inside the
		// view bounds.
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
	}
}
