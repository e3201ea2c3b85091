/*
 * Builds a bottom-anchored dialog from an inflated layout and fills its content column with one
 * centred TextView per added item. Calls must come in order: construct, then builder to create the
 * dialog and find the column, then any setters and addSheetItem calls, then show.
 */
package com.syronia.chitu.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronia.chitu.R;

/**
 * 底部弹出的选择菜单。条目按添加顺序从1开始编号，点击后回调onClick(编号)并关闭菜单
 */
public class ActionSheet {
	private Context context;
	/**
	 * Null until builder runs, and every other method uses it or the content column that builder
	 * also sets.
	 */
	private Dialog dialog;
	private LinearLayout lLayout_content;
	private int count;

	public ActionSheet(Context context) {
		this.context = context;
	}

	public ActionSheet builder() {
		View view = View.inflate(context, R.layout.view_actionsheet, null);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		// 贴在屏幕底部，与屏幕同宽
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheet setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheet setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheet addSheetItem(String text, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// Pre-increment makes the first item 1 and the second 2, and each click handler keeps its
		// own value; builder does not reset count, so a second builder call continues the
		// numbering.
		final int which = ++count;
		TextView item = new TextView(context);
		item.setText(text);
		// Text size is in sp, while the 30 padding values are raw pixels.
		item.setTextSize(18);
		item.setGravity(Gravity.CENTER);
		item.setPadding(0, 30, 0, 30);
		item.setTextColor(context.getResources().getColor(color.colorId));
		item.setBackgroundResource(android.R.drawable.list_selector_background);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the dialog is dismissed.
				listener.onClick(which);
				dialog.dismiss();
			}
		});
		lLayout_content.addView(item);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		Blue(R.color.actionsheet_blue), Grey(R.color.actionsheet_gray);

		private int colorId;

		SheetItemColor(int colorId) {
			this.colorId = colorId;
		}
	}
}
