/*
 * TextView that draws its text first and then a 2-pixel stroked rectangle on top.
 */
package com.syronia.chitu.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带边框的TextView，边框颜色与文字颜色相同
 */
public class MyBorderTextView extends TextView {

    private Paint paint = new Paint();

    public MyBorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read on every draw so the border follows state-dependent text colours.
        paint.setColor(getCurrentTextColor());
        // Inset by 1, half the stroke width, so the centred stroke stays inside the bounds.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
    }
}
