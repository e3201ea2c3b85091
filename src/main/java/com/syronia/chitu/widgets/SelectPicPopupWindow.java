/*
 * Shows a bottom sheet listing one button for each GoodsSku, each labelled with the SKU name and
 * tagged with its id, all sharing the caller's click listener, which can read the tag to tell
 * which SKU was picked. The cancel button or a tap released above the button area dismisses it;
 * picking an item does not dismiss it here.
 */
package com.syronia.chitu.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.syronia.chitu.R;
import com.syronia.chitu.model.GoodsSku;

import java.util.List;

public class SelectPicPopupWindow extends PopupWindow {

	private Button[] btnContent;
	private Button btn_cancel;
	private List<GoodsSku> goodsSpecificationsList;
	private View mMenuView;
	private LinearLayout pop_layout;

	public SelectPicPopupWindow(Activity context,
			OnClickListener itemsOnClick, List<GoodsSku> goodsSpecificationsList) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		this.goodsSpecificationsList = goodsSpecificationsList;
		pop_layout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
		// The array is sized once from the list, so the list must be non-null.
		btnContent = new Button[goodsSpecificationsList.size()];
		for (int i = 0; i < goodsSpecificationsList.size(); i++) {
			btnContent[i] = new Button(context);
			btnContent[i].setText("默认型号：" + goodsSpecificationsList.get(i).getName());
			// The tag holds the SKU id, not the list index.
			btnContent[i].setTag(goodsSpecificationsList.get(i).getId());
			btnContent[i].setBackgroundResource(R.drawable.btn_style_alert_dialog_button);
			pop_layout.addView(btnContent[i]);
			btnContent[i].setOnClickListener(itemsOnClick);
		}
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The comparison treats pop_layout's top and the touch y as the same coordinates:
				// if the top is 600 and a finger lifts at y = 300, the popup closes; a lift at 700
				// leaves it open.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Returning true consumes every touch that reaches mMenuView, whether or not it
				// dismisses.
				return true;
			}
		});

	}

}
