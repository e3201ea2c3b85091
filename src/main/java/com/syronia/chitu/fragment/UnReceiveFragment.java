/*
 * Lists orders awaiting receipt. After the base class builds the view, it passes initData a JSON
 * request and the two order-list URL constants. The request names the logged-in user, the order
 * type WAT_RECEIVE, and the page index and size.
 */
package com.syronia.chitu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syronia.chitu.constant.ParameterManager;
import com.syronia.chitu.constant.URLParameterManager;
import com.syronia.chitu.utils.CommonTools;

/**
 * 待收货订单
 */
public class UnReceiveFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The JSON is built by concatenation, so every value goes out as a quoted string. When no
		// user is logged in, getUserInfo gives an empty id, and the request carries "userId":"".
		initData("{\"userId\":\"" + CommonTools.getUserInfo(getActivity()).getUserId()
				+ "\",\"type\":\"" + ParameterManager.WAT_RECEIVE + "\",\"pageIndex\":\""
				+ ParameterManager.PAGE_INDEX + "\",\"pageSize\":\""
				+ ParameterManager.PAGE_SIZE + "\"}",
				URLParameterManager.Order_GetOrderList,
				URLParameterManager.Order_GetOrderListResult);
		return view;
	}
}
