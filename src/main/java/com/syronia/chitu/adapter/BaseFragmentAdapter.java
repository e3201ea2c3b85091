/*
 * Fills a list of order rows from a list of orders and acts on the buttons in each row. getView
 * shows each order's first product, contact, price, status and date, and up to three buttons whose
 * labels come from the order's button list. A tap on a button reads "label|position" from its tag
 * and stores that row's order in orderInfo. Then the label decides what happens: paying opens an
 * action sheet, details opens another screen, cancelling asks for confirmation first, and
 * confirming receipt posts straight to the server. Server calls run in an AsyncTask, which reads
 * orderInfo when the request starts and writes its reply into shared fields.
 */
package com.syronia.chitu.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.model.OrderInfo;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.ui.OrderDetailActivity;
import com.syronia.chitu.ui.ScorePayActivity;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.utils.NetworkUtils;
import com.syronia.chitu.utils.PayUtils;
import com.syronia.chitu.widgets.ActionSheet;
import com.syronia.chitu.widgets.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens both for taps on row buttons and for picks in the payment action sheet.
 */
public class BaseFragmentAdapter extends BaseAdapter implements View.OnClickListener,
		ActionSheet.OnSheetItemClickListener {
	private Context context;
	private List<OrderInfo> data;
	private LayoutInflater layoutInflater;

	private String[] buttonList ;
	/**
	 * The order of the most recently tapped button. The pay sheet callback, forwardOrderDetail and
	 * sendOrderRequest all read it later, so operateByButtonName must run first.
	 */
	private OrderInfo orderInfo;

	/**
	 * Written on the background thread and read back in onPostExecute. Each request task uses this
	 * same field, as it does if_success and result_str.
	 */
	private String jsonStrInfo;
	private String if_success;
	private String result_str;
	private ActionSheet actionSheet;
	/**
	 * Parsed from the last tapped tag. The cancel dialog reads tagParts again when its OK button
	 * is pressed.
	 */
	private String[] tagParts;
	private String positionText;

	public BaseFragmentAdapter(Context mContext) {
		this.context = mContext;
		layoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Leaves layoutInflater unset, which is fine because getView recreates it from context on
	 * every call. The list is held by reference, so a successful cancel removes the order from the
	 * caller's list too.
	 */
	public BaseFragmentAdapter(Context context, List<OrderInfo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is only filled for a newly inflated row; a recycled row swaps in the
		// holder already stored in its tag.
		ViewHolder holder = new ViewHolder();
		layoutInflater = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.base_fragment_item,
					null);
			holder.iv_goods_order_name = (ImageView) convertView
					.findViewById(R.id.iv_goods_order_name);
			holder.tv_order_goods_name = (TextView) convertView
					.findViewById(R.id.tv_order_goods_name);
			holder.tv_order_place = (TextView) convertView
					.findViewById(R.id.tv_order_place);
			holder.tv_receive_info = (TextView) convertView
					.findViewById(R.id.tv_receive_info);
			holder.tv_order_total_price = (TextView) convertView
					.findViewById(R.id.tv_order_total_price);
			holder.tv_express_fee = (TextView) convertView.findViewById(R.id.tv_express_fee);
			holder.tv_order_status = (TextView) convertView
					.findViewById(R.id.tv_order_status);
			holder.tv_order_time = (TextView) convertView
					.findViewById(R.id.tv_order_time);
			holder.tv_cancle_order = (TextView) convertView
					.findViewById(R.id.tv_cancle_order);
			holder.tv_submit_order = (TextView) convertView
					.findViewById(R.id.tv_submit_order);
			holder.tv_detail_order = (TextView) convertView
					.findViewById(R.id.tv_detail_order);
			holder.rl_select_order = (RelativeLayout) convertView
					.findViewById(R.id.rl_select_order);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These position tags are replaced by "name|position" tags below whenever the order has at
		// least one button. An order without buttons shows none.
		holder.tv_cancle_order.setOnClickListener(this);
		holder.tv_cancle_order.setTag(position);
		holder.tv_submit_order.setOnClickListener(this);
		holder.tv_submit_order.setTag(position);
		holder.tv_detail_order.setOnClickListener(this);
		holder.tv_detail_order.setTag(position);
		
		// buttonList is a field that is overwritten for each row as it binds; only this call reads
		// it.
		buttonList =  data.get(position).getButtonList();
		// Only the first entry of the product list is shown, so each order needs at least one
		// product.
		ImageLoader.getInstance().displayImage(
				data.get(position).getProductList().get(0).getImageAddress(),
				holder.iv_goods_order_name);
		holder.tv_order_goods_name.setText(data.get(position).getProductList()
				.get(0).getProductName()+"  x "+data.get(position).getProductList()
				.get(0).getCount());
		holder.tv_receive_info.setText("收货信息:  "
				+data.get(position).getContacts() 
				+"   "+data.get(position).getMobile());
		holder.tv_order_total_price.setText("￥"
				+ data.get(position).getTotalPrice());
		
		holder.tv_express_fee.setText("(含运费：0.00)");
		holder.tv_order_time.setText(data.get(position).getDateCreated());
		holder.tv_order_status.setText("状态:"+data.get(position).getStatusRemark());
		holder.tv_order_place.setText("产地："+data.get(position).getProductList()
				.get(0).getAreaName());
		// Each button's tag holds "<button name>|<position>"
		if(buttonList.length>0){
			holder.tv_cancle_order.setVisibility(View.VISIBLE);
			// The label, not the view id, decides what a tap does. Example: at position 4,
			// ["取消订单","立即付款"] puts "取消订单|4" on tv_cancle_order and "立即付款|4" on tv_detail_order,
			// and hides tv_submit_order. With more than three labels, only the first three are
			// shown.
			if(buttonList.length==1){
				holder.tv_cancle_order.setText(buttonList[0]);
				holder.tv_cancle_order.setTag(buttonList[0]+"|"+position);
				holder.tv_detail_order.setVisibility(View.GONE);
				holder.tv_submit_order.setVisibility(View.GONE);
			}else if(buttonList.length==2){
				holder.tv_cancle_order.setText(buttonList[0]);
				holder.tv_cancle_order.setTag(buttonList[0]+"|"+position);
				holder.tv_detail_order.setText(buttonList[1]);
				holder.tv_detail_order.setTag(buttonList[1]+"|"+position);
				holder.tv_detail_order.setVisibility(View.VISIBLE);
				holder.tv_submit_order.setVisibility(View.GONE);
			}else{
				holder.tv_cancle_order.setText(buttonList[0]);
				holder.tv_cancle_order.setTag(buttonList[0]+"|"+position);
				holder.tv_detail_order.setText(buttonList[1]);
				holder.tv_detail_order.setTag(buttonList[1]+"|"+position);
				holder.tv_submit_order.setText(buttonList[2]);
				holder.tv_submit_order.setTag(buttonList[2]+"|"+position);
				holder.tv_detail_order.setVisibility(View.VISIBLE);
				holder.tv_submit_order.setVisibility(View.VISIBLE);
			}
		}else{
			holder.tv_cancle_order.setVisibility(View.GONE);
			holder.tv_detail_order.setVisibility(View.GONE);
			holder.tv_submit_order.setVisibility(View.GONE);
		}

		return convertView;
	}

	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(context, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		context.startActivity(intent);

	}

	public static class ViewHolder {

		ImageView iv_goods_order_name;

		TextView tv_order_goods_name;
		TextView tv_order_place;
		TextView tv_receive_info;
		TextView tv_order_total_price,tv_express_fee;
		TextView tv_order_status;
		TextView tv_order_time;
		TextView tv_cancle_order;
		TextView tv_submit_order;
		TextView tv_detail_order;
		RelativeLayout rl_select_order;
	}

	@Override
	public void onClick(View v) {
		// All three ids run the same handler; the label in the tag picks the action.
		switch (v.getId()) {
		case R.id.tv_cancle_order:
			operateByButtonName(v);
			break;
		case R.id.tv_submit_order:
			operateByButtonName(v);
			break;
		case R.id.tv_detail_order:
			operateByButtonName(v);
			break;

		default:
			break;
		}
	}

	public  void operateByButtonName(View v) {
		// split takes a regex, so the pipe is escaped. Only visible buttons get clicked, and every
		// visible button has a "label|position" tag. That means tagParts[1] is always the row
		// position.
		tagParts = v.getTag().toString().split("\\|");
		positionText = tagParts[1];
		orderInfo = data.get(Integer.parseInt(positionText));
		// Labels must match exactly; a label that matches none of these branches does nothing.
		if(tagParts[0].equals("立即付款")){
			selectPayWay();
		}else if(tagParts[0].equals("订单详情")){
			forwardOrderDetail(v);
		}else if(tagParts[0].equals("取消订单")){
			showAlertDialog();
		}else if(tagParts[0].equals("确认收货")){
			// Unlike cancelling, confirming receipt sends the request at once, with no dialog.
			sendOrderRequest(CommonTools.getUserInfo(context).getUserId(), orderInfo.getOrderId(), "Order_ConfirmReceived");
		}else if(tagParts[0].equals("申请售后")){
			
		}
	}  
	

	public void showAlertDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage("确认要取消订单？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// tagParts and positionText still hold the values from the tap that opened
						// this dialog.
						cancleOrder(CommonTools.getUserInfo(context).getUserId(), data.get(Integer.parseInt(tagParts[1])).getOrderId());
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void selectPayWay() {
		// The grey first item is the heading. onClick handles which values 2 and 3, which its
		// comments tie to points payment and WeChat payment; any other value does nothing.
		actionSheet = new ActionSheet(context)
				.builder()
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("支付方式", ActionSheet.SheetItemColor.Grey, this)
				.addSheetItem("积分支付", ActionSheet.SheetItemColor.Blue, this)
				.addSheetItem("微信支付", ActionSheet.SheetItemColor.Blue, this);
		actionSheet.show();
	}

	public void cancleOrder(final String userId, final String orderId) {
		// Cancelling uses the shared request path with the cancel method name. Only this method
		// name makes onPostExecute remove the row.
		sendOrderRequest(userId, orderId, "Order_CancelOrder");
	}

	/** Sends userId and orderId to the order operation methodName and shows the server's Result text. */
	private void sendOrderRequest(final String userId, final String orderId, final String methodName) {
		// The network call runs in doInBackground. The reply is handled in onPostExecute on the UI
		// thread, where toasts can be shown.
		// The order whose row a cancel removes once the server has cancelled it
		final OrderInfo order = orderInfo;
		// Each call starts a new task. Overlapping tasks share jsonStrInfo, if_success and
		// result_str.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Cleared first so that a failed call leaves null behind and onPostExecute stops
				// early.
				jsonStrInfo = null;
				try {
					// The request body is built by string concatenation, and the reply is read
					// from the method name plus "Result". Example: userId "u1", orderId "9" and
					// Order_CancelOrder send {"userId":"u1","orderId":"9"} and read
					// Order_CancelOrderResult.
					jsonStrInfo = CommonWebService
							.getObjectJsonData(
									"{\"userId\":\"" + userId
											+ "\",\"orderId\":\"" + orderId
											+ "\"}", methodName,
									methodName + "Result");
				} catch (Exception e) {
					Log.i(CommonTools.TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The request failed and left no response to parse
				if (jsonStrInfo == null) {
					return;
				}
				Log.i(CommonTools.TAG, jsonStrInfo);
				try {
					// A reply missing Success or Result makes getString throw. The exception is
					// printed and no toast is shown.
					JSONObject rootObject = new JSONObject(jsonStrInfo);
					if_success = rootObject.getString("Success");
					result_str = rootObject.getString("Result");
					// Both outcomes show the server's Result text. A cancelled row is removed
					// only when the server has cancelled the order.
					if (if_success.equals("true")) {
						CommonTools.showShortToast(context, result_str);
						// Later rows shift up one position, and notifyDataSetChanged makes getView
						// write the new positions into their tags.
						if (methodName.equals("Order_CancelOrder") && data.remove(order)) {
							notifyDataSetChanged();
						}
					} else {
						CommonTools.showShortToast(context,
								result_str);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	public  void forwardOrderDetail(View v) {
		Bundle bundle = new Bundle();
		// orderInfo was set by operateByButtonName for the tapped row.
		bundle.putString("orderId", orderInfo.getOrderId());
		openActivity(OrderDetailActivity.class, bundle);
	}

	@Override
	public void onClick(int which) {
		// Points payment passes the order id under the key product_id_list. The total price is
		// turned into a string by appending an empty string.
		if (which == 2) {// 积分支付
			Bundle pBundle = new Bundle();
			pBundle.putString("product_id_list", orderInfo.getOrderId());
			pBundle.putString("product_total_price", orderInfo.getTotalPrice()
					+ "");
			openActivity(ScorePayActivity.class, pBundle);

		} else if (which == 3) {// 微信支付
			Log.i(CommonTools.TAG, NetworkUtils.getPhoneIp());
			// The order id and user id go with three fixed string arguments that are passed
			// unchanged.
			PayUtils.createPayOrder(orderInfo.getOrderId(),CommonTools.getUserInfo(context).getUserId(), "1", "2","1", context);
		}
	}

}
