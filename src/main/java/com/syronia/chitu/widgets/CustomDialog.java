/*
 * Dialog made by a nested builder that stores texts and listeners; create then inflates the
 * layout, fills title and message, and wires each button through one helper. The layout must hold
 * views with the ids title, message, positiveButton and negativeButton, and the dialog always uses
 * the Dialog style whatever layout is chosen.
 */
package com.syronia.chitu.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syronia.chitu.R;

/**
 * 自定义确认对话框：标题、内容、确定/取消按钮。
 * 没有设置文字的按钮不显示；按钮只调用给定的监听器，关闭对话框由监听器自己决定。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private int layoutId;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this(context, R.layout.dialog_normal_layout);
		}

		/**
		 * Protected so subclasses can swap the layout; any layout given must carry the same four
		 * view ids that create looks up.
		 */
		protected Builder(Context context, int layoutId) {
			this.context = context;
			this.layoutId = layoutId;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(layoutId, null);
			dialog.setContentView(layout);
			// 没有设置标题时保留布局里的默认标题
			if (title != null) {
				((TextView) layout.findViewById(R.id.title)).setText(title);
			}
			((TextView) layout.findViewById(R.id.message)).setText(message);
			// Buttons are wired from the fields as they stand now, so setter calls made after
			// create do not change a dialog already built.
			setButton(dialog, (Button) layout.findViewById(R.id.positiveButton),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.negativeButton),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text hides the button with GONE so it takes no space; an empty string still
			// shows it.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Passes the dialog and the button constant, so one listener can tell which
					// button was tapped.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
