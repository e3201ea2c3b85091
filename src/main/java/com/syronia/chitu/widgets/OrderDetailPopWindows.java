/*
 * Configures a full-width, content-height popup from order_pop_layout, with a translucent dark
 * background and the AnimationPop animation; the constructor only sets it up, so the caller still
 * has to show it.
 */
package com.syronia.chitu.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.syronia.chitu.R;

/**
 * 实现一个PopupWindow组件
 */
public class OrderDetailPopWindows extends PopupWindow {

    private View conentView;

    public OrderDetailPopWindows(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout sizes are not applied; the width and
        // height set below decide the popup's size.
        conentView = inflater.inflate(R.layout.order_pop_layout, null);
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(RadioGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);


        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPop);
    }
}
