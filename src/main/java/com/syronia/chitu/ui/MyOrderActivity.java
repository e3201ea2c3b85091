/*
 * Supplies the order tabs to IndicatorFragmentActivity. supplyTabs adds four fragment tabs and
 * returns the id of the tab chosen by the intent's type extra. The three known types map to the
 * second, third and fourth tab ids, and anything else keeps FRAGMENT_ONE.
 */
package com.syronia.chitu.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.syronia.chitu.R;
import com.syronia.chitu.fragment.AllOrderFragment;
import com.syronia.chitu.fragment.IndicatorFragmentActivity;
import com.syronia.chitu.fragment.ServiceFragment;
import com.syronia.chitu.fragment.UnPayFragment;
import com.syronia.chitu.fragment.UnReceiveFragment;

import java.util.List;

/**
 * 我的订单页
 */
public class MyOrderActivity extends IndicatorFragmentActivity {
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	public static final int FRAGMENT_FOUR = 2;
	public static final int FRAGMENT_FIVE = 4;
	private String type;
	/**
	 * Starting at FRAGMENT_ONE means a type that matches none of the branches selects the first
	 * tab.
	 */
	private int fragmentType = FRAGMENT_ONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		// The launching intent must carry a type string; if it is missing, the equals checks below
		// throw.
		type = getIntent().getExtras().getString("type");
		tabs.add(new TabInfo(FRAGMENT_ONE, getString(R.string.fragment_one), AllOrderFragment.class));
		tabs.add(new TabInfo(FRAGMENT_TWO, getString(R.string.fragment_two), UnPayFragment.class));
		tabs.add(new TabInfo(FRAGMENT_FOUR, getString(R.string.fragment_four), UnReceiveFragment.class));
		tabs.add(new TabInfo(FRAGMENT_FIVE, getString(R.string.fragment_five), ServiceFragment.class));
		// Each known type maps to a tab id, e.g. "wait_receive" returns FRAGMENT_FOUR, which is 2.
		if (type.equals("wait_pay")) {
			fragmentType = FRAGMENT_TWO;
		} else if (type.equals("wait_receive")) {
			fragmentType = FRAGMENT_FOUR;
		} else if (type.equals("customer_service")) {
			fragmentType = FRAGMENT_FIVE;
		}
		return fragmentType;
	}

}
