/*
 * Draws its image through one Matrix it owns. fit() resets the matrix so the whole drawable is
 * centred, zoom() scales about a point, and the scroll handler moves it. The scale field tracks
 * zoom relative to the fitted state and decides what double tap, drag and parent interception do.
 * Touches pass from onTouchEvent to the scale detector and then to the gesture detector.
 */
package com.syronia.chitu.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的ImageView：双指缩放、双击放大/还原，放大后可拖动，单击仍触发OnClickListener
 */
public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 3f;
	private Matrix matrix = new Matrix();
	// 相对于居中适配时的倍数
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		super(context);
		// MATRIX scale type makes the view apply setImageMatrix; with any other type the matrix is
		// ignored.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// getScaleFactor is the change since the last event, so multiplying by
						// scale gives the new absolute level. For example, at scale 2 with a
						// factor of 1.1 the target is 2.2.
						zoom(scale * detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// A confirmed single tap fires only once a double tap is ruled out, so
						// double-tapping does not also trigger the click listener.
						return performClick();
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Any zoom above 1 goes back to fit; at 1 the image doubles around the tap
						// point.
						zoom(scale > 1f ? 1f : 2f, e.getX(), e.getY());
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						// Dragging happens only while zoomed. The negated distances move the image
						// with the finger.
						if (scale > 1f) {
							matrix.postTranslate(-distanceX, -distanceY);
							setImageMatrix(matrix);
						}
						return true;
					}
				});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The fitted matrix depends on both the drawable and the view size, so both changes refit.
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/**
	 * 图片居中并整体显示在视图内
	 */
	private void fit() {
		Drawable d = getDrawable();
		// Before layout the width is 0, so there is nothing to fit to; onSizeChanged calls fit
		// again once the size is known.
		if (d == null || getWidth() == 0) {
			return;
		}
		// setRectToRect replaces the whole matrix, discarding any earlier zoom and drag.
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		scale = 1f;
		setImageMatrix(matrix);
	}

	/**
	 * 以(x, y)为中心缩放到newScale倍（1到MAX_SCALE之间），回到1倍时重新居中
	 */
	private void zoom(float newScale, float x, float y) {
		// Clamps the target, for example 4.5 to 3 and 0.8 to 1. An exact 1 refits instead of
		// scaling, which also recentres the image.
		newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
		if (newScale == 1f) {
			fit();
			return;
		}
		// postScale takes the ratio to the current level, so going from 2 to 3 applies 1.5 on top
		// of the existing matrix.
		matrix.postScale(newScale / scale, newScale / scale, x, y);
		scale = newScale;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 放大时或双指操作时不让ViewPager抢走触摸事件，未放大时可左右翻页
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// When a finger goes down, the parent may intercept only while the image is at fit
			// scale.
			getParent().requestDisallowInterceptTouchEvent(scale > 1f);
		} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}
}
