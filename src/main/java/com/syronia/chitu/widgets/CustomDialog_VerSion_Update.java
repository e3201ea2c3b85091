/*
 * Holds only a builder subclass that reuses every CustomDialog.Builder setter and create, passing
 * the version-update layout instead.
 */
package com.syronia.chitu.widgets;

import android.content.Context;

import com.syronia.chitu.R;

/**
 * 版本更新对话框：与CustomDialog相同，布局换成version_update_layout（标题“发现新版本”，内容为更新说明）。
 */
public class CustomDialog_VerSion_Update {

	public static class Builder extends CustomDialog.Builder {

		public Builder(Context context) {
			super(context, R.layout.version_update_layout);
		}
	}
}
