/*
 * List that listens to its own scroll state. When scrolling stops with the footer in view, it sets
 * a loading flag, shows the footer's progress area and asks the listener for more. The flag blocks
 * repeat requests until loadMoreComplete clears it.
 */
package com.syronia.chitu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.syronia.chitu.R;

/**
 * 滑到底部时显示"加载中"的底栏并回调onLoadingMore，加载完后调用loadMoreComplete隐藏底栏。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private View loadMoreLayout;// 底栏内容
	private boolean isLoadingMore;// 是否正在加载更多
	private OnRefreshListener mOnRefreshListener;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View footer = LayoutInflater.from(context).inflate(R.layout.footer_layout, this, false);
		loadMoreLayout = footer.findViewById(R.id.load_more_layout);
		loadMoreLayout.setVisibility(View.GONE);
		// Null data and false make the footer unselectable; the footer stays attached and only its
		// inner layout is hidden.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so with 10 rows the count is 11 and the last visible
		// position must be 10, which is the footer itself.
		if (scrollState == SCROLL_STATE_IDLE && !isLoadingMore && getLastVisiblePosition() == getCount() - 1) {
			isLoadingMore = true;
			loadMoreLayout.setVisibility(View.VISIBLE);
			setSelection(getCount() - 1);
			mOnRefreshListener.onLoadingMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 加载更多完成后隐藏底栏
	 */
	public void loadMoreComplete() {
		isLoadingMore = false;
		loadMoreLayout.setVisibility(View.GONE);
	}

	public interface OnRefreshListener {
		/**
		 * 滑到底部，加载更多
		 */
		void onLoadingMore();
	}
}
