/*
 * Serves as the base for tabbed screens. onCreate asks the subclass for its tabs, inflates one
 * title view per tab into the indicator strip, and backs the ViewPager with a FragmentPagerAdapter
 * that creates each tab's fragment on demand. Title clicks move the pager through the index stored
 * in each title's tag, and page changes mark the matching title as selected, which keeps the two
 * in step. The back button finishes the activity through the same click handler.
 */
package com.syronia.chitu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronia.chitu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标题指示条的多Fragment页面：标题栏、每个Tab一个标题（当前Tab下有指示条）和承载各Fragment的ViewPager
 */
public abstract class IndicatorFragmentActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * The order here is both the indicator order and the pager order; the adapter reads this list
	 * live, so it must not change after onCreate.
	 */
	private List<TabInfo> mTabs = new ArrayList<TabInfo>();
	private LinearLayout mIndicator;
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		findViewById(R.id.iv_back).setOnClickListener(this);
		mIndicator = (LinearLayout) findViewById(R.id.pagerindicator);
		mPager = (ViewPager) findViewById(R.id.pager);
		// 返回值是初始显示的Tab的id，不是下标
		int selectedId = supplyTabs(mTabs);
		// Stays 0, the first tab, when no tab has the returned id; if several tabs share that id,
		// the last one wins.
		int current = 0;
		for (int i = 0; i < mTabs.size(); i++) {
			View title = getLayoutInflater().inflate(R.layout.title_flow_indicator, mIndicator, false);
			((TextView) title.findViewById(R.id.tab_title)).setText(mTabs.get(i).name);
			// This index tag is what onClick reads to pick the page.
			title.setTag(i);
			title.setOnClickListener(this);
			mIndicator.addView(title);
			if (mTabs.get(i).id == selectedId) {
				current = i;
			}
		}
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter asks for an item only when its fragment manager has none
				// for that position, so a new instance per call is expected.
				return mTabs.get(position).createFragment();
			}

			@Override
			public int getCount() {
				return mTabs.size();
			}
		});
		mPager.setOnPageChangeListener(this);
		mPager.setCurrentItem(current);
		// Called directly so the highlight is set even when setCurrentItem leaves the page
		// unchanged, as with index 0.
		onPageSelected(current);
	}

	/**
	 * 子类在此添加Tab（添加顺序即显示顺序），返回初始显示的Tab的id
	 */
	protected abstract int supplyTabs(List<TabInfo> tabs);

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		} else {
			// Any view other than the back button is treated as a tab title carrying an Integer
			// tag.
			mPager.setCurrentItem((Integer) v.getTag());
		}
	}

	@Override
	public void onPageSelected(int position) {
		// 选中状态使当前标题变色并显示其下的指示条
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			mIndicator.getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public static class TabInfo {
		/**
		 * Matched against the value supplyTabs returns, independent of the tab's position.
		 */
		private int id;
		private String name;
		private Class<? extends Fragment> fragmentClass;

		public TabInfo(int id, String name, Class<? extends Fragment> fragmentClass) {
			this.id = id;
			this.name = name;
			this.fragmentClass = fragmentClass;
		}

		public Fragment createFragment() {
			try {
				// newInstance needs an accessible no-argument constructor; any reflective failure
				// is rethrown unchecked.
				return fragmentClass.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
