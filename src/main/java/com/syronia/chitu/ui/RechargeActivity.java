/*
 * Shows a tabbed recharge screen built on IndicatorFragmentActivity. The base class gets its tab
 * list from supplyTabs, which adds ScoreFragment and ScoreCardFragment under ids 0 and 1, and
 * onCreate then sets the top title once the base class has built the layout.
 */
package com.syronia.chitu.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.fragment.IndicatorFragmentActivity;
import com.syronia.chitu.fragment.ScoreCardFragment;
import com.syronia.chitu.fragment.ScoreFragment;

import java.util.List;

/**
 * 充值Activity
 * <p/>
 * 采用两个Fragment实现的tabbed
 */
public class RechargeActivity extends IndicatorFragmentActivity {

    /**
     * Tab ids passed to TabInfo; FRAGMENT_ONE is also the value supplyTabs returns to the base
     * class.
     */
    public static final int FRAGMENT_ONE = 0;
    public static final int FRAGMENT_TWO = 1;
    /**
     * 显示标题控件
     */
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, which must already have set a layout containing
        // tv_center_title; the title reuses the first tab's label.
        tv_content = (TextView) findViewById(R.id.tv_center_title);
        tv_content.setText(R.string.fragment_score);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected int supplyTabs(List<TabInfo> tabs) {
        tabs.add(new TabInfo(FRAGMENT_ONE, getString(R.string.fragment_score), ScoreFragment.class));
        tabs.add(new TabInfo(FRAGMENT_TWO, getString(R.string.fragment_score_card), ScoreCardFragment.class));
        return FRAGMENT_ONE;
    }
}
