/*
 * Shows the courier tracking of one order. onCreate takes the user id from the stored user info
 * and the orderId extra, and a background task fetches the order's express data, extracts its
 * Result field and maps it to a LogisticsInfo. Back on the UI thread, the no-argument
 * initRouteInfo fills the route list, the status, the courier name, the tracking number and the
 * picture. Tapping the picture opens the detail page of the shipment's first product.
 */
package com.syronia.chitu.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.adapter.RouteItemAdapter;
import com.syronia.chitu.base.BaseActivity;
import com.syronia.chitu.model.LogisticsInfo;
import com.syronia.chitu.model.RouteInfo;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.utils.JacksonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流信息页
 */
public class LogisticsActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_content, tv_route_tel;
	private TextView titleText = null;
	private TextView tv_route = null, tv_route_num = null, tv_route_name = null;
	private ListView routeList = null;
	private ImageView iv_route_pic;
	/**
	 * Never filled or read in this class; the adapter gets its rows from logisticsInfo.getData().
	 */
	private List<RouteInfo> infos = new ArrayList<RouteInfo>();
	private RouteItemAdapter itemAdapter;
	private String jsonStrInfo;
	private LogisticsInfo logisticsInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route);
		findViewById();
		initView();
		// A stored user and an orderId extra must both exist; otherwise this line throws before
		// any request is made.
		initRouteInfo(CommonTools.getUserInfo(this).getUserId(), getIntent().getExtras().getString("orderId"));
	}

	/**
	 * 获取物流信息
	 */
	private void initRouteInfo(final String userId, final String orderId) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// 获取返回结果
					jsonStrInfo = CommonWebService.getJsonStr(
							CommonWebService.getObjectJsonData("{\"userId\":\"" + userId + "\",\"orderId\":\"" + orderId + "\"}", "Order_GetOrderExpress", "Order_GetOrderExpressResult"),
							"Result");
					// If the request or the mapping fails, logisticsInfo is left unset and the
					// exception is only logged.
					logisticsInfo = JacksonUtil.readValue(jsonStrInfo, LogisticsInfo.class);
				} catch (Exception e) {
					Log.i(CommonTools.TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				try {
					// Any exception while filling the views, such as a null logisticsInfo after a
					// failed request, is swallowed here, and the page keeps its layout defaults.
					initRouteInfo();
				} catch (Exception e) {
				}
			}
		}.execute();
	}

	/**
	 * Must run on the UI thread after logisticsInfo is set. The picture gets its click listener
	 * only here, so it does not respond until data has arrived.
	 */
	private void initRouteInfo() {
		itemAdapter = new RouteItemAdapter(this, logisticsInfo.getData());
		routeList.setAdapter(itemAdapter);
		tv_route.setText(logisticsInfo.getLastStatus());
		tv_route_name.setText(logisticsInfo.getExpress().getCourierCompany());
		tv_route_num.setText(logisticsInfo.getExpress().getCourierNumber());
		ImageLoader.getInstance().displayImage(logisticsInfo.getDisplayImage(), iv_route_pic);
		iv_route_pic.setOnClickListener(this);
	}

	@Override
	public void rightButton_click(View v) {

	}

	@Override
	protected void findViewById() {
		tv_content = (TextView) findViewById(R.id.tv_frame_common_top_centerText);
		tv_route = (TextView) findViewById(R.id.tv_route);
		tv_route_name = (TextView) findViewById(R.id.tv_route_name);
		tv_route_num = (TextView) findViewById(R.id.tv_route_num);
		routeList = (ListView) findViewById(R.id.lv_route_list);
		iv_route_pic = (ImageView) findViewById(R.id.iv_route_pic);
	}

	@Override
	protected void initView() {
		tv_content.setText(R.string.order_route);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		// Only the first product of the shipment is opened; an empty product list throws here.
		bundle.putString("productId", logisticsInfo.getExpress().getProductList().get(0).getProductId());
		openActivity(GoodsDetailActivity.class, bundle);
	}

}
