/*
 * Shows a list of orders fetched from a web service and opens an order's detail screen when a row
 * is tapped. onCreateView inflates the layout and wires the list's click handler. A caller then
 * runs initData with three request arguments: it shows the loading overlay, fetches and parses the
 * orders on a background thread, then fills the list or shows an alert on the UI thread. The
 * parsed list is kept in a field so onItemClick can look up the tapped order by position.
 */
package com.syronia.chitu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syronia.chitu.R;
import com.syronia.chitu.adapter.BaseFragmentAdapter;
import com.syronia.chitu.model.OrderInfo;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.ui.OrderDetailActivity;
import com.syronia.chitu.utils.JacksonUtil;
import com.syronia.chitu.widgets.CustomDialog;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class BaseFragment extends Fragment implements AdapterView.OnItemClickListener {
	public static final String TAG = "Zhang";

	protected Context mContext;
	protected View mMainView;
	private ListView lv_order;
	private BaseFragmentAdapter orderAdapter;
	protected ProgressBar progressBar;
	protected RelativeLayout rl_loading;
	private List<OrderInfo> orderInfoList;
	private String jsonstr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Views are looked up here, so lv_order and rl_loading stay null until this has run, and
		// initData and the progress helpers depend on that order.
		mMainView = inflater.inflate(R.layout.base_fragment, container, false);

		lv_order = (ListView) mMainView.findViewById(R.id.list);
		progressBar = (ProgressBar) mMainView.findViewById(R.id.img_loading);
		rl_loading = (RelativeLayout) mMainView.findViewById(R.id.rl_loading);
		lv_order.setOnItemClickListener(this);
		return mMainView;
	}

	/**
	 * The three arguments go unchanged to getObjectJsonData. The response's Result and DataList
	 * parts are then mapped by Jackson onto a List of OrderInfo.
	 */
	public void initData(final String getOrder_Parameter,
			final String getOrderList, final String getOrderListResult) {
		showProgressDialog();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					jsonstr = CommonWebService.getJsonStrByType(
							CommonWebService.getObjectJsonData(
									getOrder_Parameter, getOrderList,
									getOrderListResult),
							"Result", "DataList");
					orderInfoList = JacksonUtil.readValue(jsonstr,
							new TypeReference<List<OrderInfo>>() {
							});
				} catch (Exception e) {
					// Any failure is only logged, and orderInfoList keeps whatever value it had
					// before, which is null on a first load.
					Log.i(TAG, "error info：" + e);
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				Log.i(TAG, "~~~~~~~~~~~~jsonstr:" + jsonstr);
				// Runs on the UI thread; a null list, as after a failed first load, gives the
				// alert instead of an adapter.
				if (orderInfoList != null) {
					orderAdapter = new BaseFragmentAdapter(getActivity(),
							orderInfoList);
					lv_order.setAdapter(orderAdapter);
					lv_order.invalidate();
				} else {
					showAlertDialog();
				}
				closeProgressDialog();
			}
		}.execute();
	}

	// 显示警告框
	public void showAlertDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage("该商品已经下架");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void closeProgressDialog() {
		rl_loading.setVisibility(View.GONE);
	}

	/**
	 * 显示进度对话框
	 */
	public void showProgressDialog() {
		rl_loading.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity.getApplicationContext();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int postion,
			long arg3) {
		Bundle bundle = new Bundle();
		// The position indexes straight into the list that initData loaded and gave to the
		// adapter; the order id travels under the key orderId.
		bundle.putString("orderId", orderInfoList.get(postion).getOrderId());
		openActivity(OrderDetailActivity.class, bundle);
	}

	/**
	 * 实现界面的跳转
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(getActivity(), pClass);
		// A null bundle starts the activity without extras.
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}
}
