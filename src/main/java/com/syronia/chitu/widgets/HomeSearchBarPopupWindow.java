/*
 * Inflates the three-button bar and passes it to the base popup, whose constructor calls initViews
 * to find the buttons and then initEvents to send their clicks here. The click handler maps the
 * view id to one listener method.
 */
package com.syronia.chitu.widgets;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.syronia.chitu.R;

/**
 * Popup under the home top bar with three buttons: bar-code scan, photo shopping and colour
 * shopping. A tap closes the popup and reports the button to the listener.
 */
public class HomeSearchBarPopupWindow extends BasePopupWindow implements OnClickListener {

	private LinearLayout mBarCodeButton;
	private LinearLayout mCameraButton;
	private LinearLayout mColorButton;
	/**
	 * Must be set through the setter before the first tap, since onClick calls it without a check.
	 */
	private onSearchBarItemClickListener mOnSearchBarItemClickListener;

	public HomeSearchBarPopupWindow(Activity context, int width, int height) {
		super(LayoutInflater.from(context).inflate(R.layout.app_search_toolbar_button, null),
				width, height);
	}

	/**
	 * Runs from the base constructor; the button fields have no initializers, so these assignments
	 * survive.
	 */
	@Override
	public void initViews() {
		mBarCodeButton = (LinearLayout) findViewById(R.id.search_barcode_btn);
		mCameraButton = (LinearLayout) findViewById(R.id.search_camera_btn);
		mColorButton = (LinearLayout) findViewById(R.id.color_shopping_btn);
	}

	@Override
	public void initEvents() {
		mBarCodeButton.setOnClickListener(this);
		mCameraButton.setOnClickListener(this);
		mColorButton.setOnClickListener(this);
	}

	@Override
	public void init() {

	}

	@Override
	public void onClick(View view) {
		// Dismissing before the callback leaves the popup closed whatever the listener then opens.
		dismiss();
		// Ids other than the three buttons fall through without a call.
		switch (view.getId()) {
		case R.id.search_barcode_btn:
			mOnSearchBarItemClickListener.onBarCodeButtonClick();
			break;
		case R.id.search_camera_btn:
			mOnSearchBarItemClickListener.onCameraButtonClick();
			break;
		case R.id.color_shopping_btn:
			mOnSearchBarItemClickListener.onColorButtonClick();
			break;
		}
	}

	public interface onSearchBarItemClickListener {
		public void onBarCodeButtonClick();

		public void onCameraButtonClick();

		public void onColorButtonClick();
	}

	public void setOnSearchBarItemClickListener(onSearchBarItemClickListener listener) {
		mOnSearchBarItemClickListener = listener;
	}
}
