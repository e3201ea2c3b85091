/*
 * Shows the detail screen for one order. onCreate binds the views and wires the clicks, then loads
 * the order on a background task, using the signed-in user and the orderId intent extra, and fills
 * the views on the main thread. The server sends zero to three action labels. Each label becomes
 * the text and tag of one bordered button, and clicks are routed by that tag to pay, cancel,
 * confirm receipt or open logistics. The detail load and the cancel and confirm calls all keep
 * their raw responses in the shared jsonStrInfo field.
 */
package com.syronia.chitu.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.base.BaseActivity;
import com.syronia.chitu.model.CartInfo;
import com.syronia.chitu.model.OrderInfo;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.utils.JacksonUtil;
import com.syronia.chitu.utils.NetworkUtils;
import com.syronia.chitu.utils.PayUtils;
import com.syronia.chitu.widgets.ActionSheet;
import com.syronia.chitu.widgets.CustomDialog;
import com.syronia.chitu.widgets.MyBorderTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

//订单详情页
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener ,ActionSheet.OnSheetItemClickListener{
	private TextView tv_order_status,tv_user_name,tv_user_tel,tv_user_address,tv_goods_count, 
	tv_goods_name,tv_order_goods_price,tv_total_price,tv_goods_place, tv_goods_num,
	tv_order_num,tv_order_creat_time,tv_order_pay_time,tv_order_send_time,
	tv_order_ok_time,tv_express_fee_detail;
	private ImageView iv_goods_name;
	private MyBorderTextView tv_logistics_info,tv_cancle_order,tv_pay_order;
	private TextView tv_content;
	private RelativeLayout rl_product_info;
	private ActionSheet actionSheet;
	/**
	 * jsonStrInfo holds the raw reply of whichever request finished last; if_success and
	 * result_str hold the Success and Result fields of the last cancel or confirm reply.
	 */
	private String jsonStrInfo,RMB,buttonName,result_str,if_success;
	/**
	 * orderInfo and productInfo stay null until the detail load succeeds; productInfo is the first
	 * product in the order.
	 */
	private OrderInfo orderInfo;
	private CartInfo productInfo;
	private String[] buttonList;
	/**
	 * Views must be bound and listeners set before the load starts, because onPostExecute writes
	 * into those views; the intent must carry extras, since getExtras() is dereferenced directly.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		findViewById();
		initView();
		initOrderDetailInfo(CommonTools.getUserInfo(this).getUserId(),
				getIntent().getExtras().getString("orderId"));
	}
	/**
	 * Shows the progress dialog, asks Order_GetOrderDetail for the order and fills the screen on
	 * the main thread; every exit from onPostExecute closes the dialog.
	 */
	private void initOrderDetailInfo(final String userId,final String orderId){
		showProgressDialog();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The body is built by joining strings, e.g. userId u1 and orderId 9 give
					// {"userId":"u1","orderId":"9"}; the reply goes through getJsonStr with the
					// key Result, and Jackson maps the text to OrderInfo.
					jsonStrInfo=CommonWebService.getJsonStr(CommonWebService.getObjectJsonData("{\"userId\":\""+userId+"\",\"orderId\":\""+orderId+"\"}", "Order_GetOrderDetail", "Order_GetOrderDetailResult"), "Result");
				    orderInfo=JacksonUtil.readValue(jsonStrInfo,OrderInfo.class);
				} catch (Exception e) {
					// On any failure orderInfo keeps its previous value, which is null on the
					// first load.
					Log.i(TAG, "error info："+e);
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				// The request or the parse failed and left no order to show
				if (orderInfo == null) {
					closeProgressDialog();
					return;
				}
				Log.i(TAG,jsonStrInfo);
				// A parsed object without an order id is treated the same as no order.
				if(orderInfo.getOrderId()==null){
					closeProgressDialog();
					return;
				}
				initOrderDetailData();
				closeProgressDialog();
			}
		}.execute();
	}
	
	/**
	 * Posts Order_CancelOrder and shows the server's Result text as a toast; the success and
	 * failure branches show that same text.
	 */
	public void cancleOrder(final String userId,final String orderId) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Cleared first so that a failed call is not read as a reply, since the field may
				// still hold the order detail JSON.
				jsonStrInfo=null;
				try {
					jsonStrInfo=CommonWebService.getObjectJsonData("{\"userId\":\""+userId+"\",\"orderId\":\""+orderId+"\"}", "Order_CancelOrder", "Order_CancelOrderResult");
				} catch (Exception e) {
					Log.i(CommonTools.TAG, "error info："+e);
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
					JSONObject rootObject=new JSONObject(jsonStrInfo);
				   	// getString throws JSONException when Success or Result is absent; the
				   	// exception is only printed, so no toast appears.
				   	if_success=rootObject.getString("Success");
				   	result_str=rootObject.getString("Result");
				   	if(if_success.equals("true")){
				   		CommonTools.showShortToast(OrderDetailActivity.this, result_str);
				   	}else{
				   		//如果获取数据失败
				   		CommonTools.showShortToast(OrderDetailActivity.this, result_str);
				   	}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}
	//确认收货
	public void submitOrder(final String userId,final String orderId) {
		// Same request and toast flow as cancleOrder, sent to Order_ConfirmReceived.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				jsonStrInfo=null;
				try {
					jsonStrInfo=CommonWebService.getObjectJsonData("{\"userId\":\""+userId+"\",\"orderId\":\""+orderId+"\"}", "Order_ConfirmReceived", "Order_ConfirmReceivedResult");
				} catch (Exception e) {
					Log.i(CommonTools.TAG, "error info："+e);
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
					JSONObject rootObject=new JSONObject(jsonStrInfo);
				   	if_success=rootObject.getString("Success");
				   	result_str=rootObject.getString("Result");
				   	if(if_success.equals("true")){
				   		CommonTools.showShortToast(OrderDetailActivity.this, result_str);
				   	}else{
				   		CommonTools.showShortToast(OrderDetailActivity.this, result_str);
				   	}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}
	
	/**
	 * Copies the loaded order onto the views; it needs orderInfo set and at least one product,
	 * because only the first product is shown.
	 */
	private void initOrderDetailData(){
		RMB=getResources().getString(R.string.rmb);
		productInfo=orderInfo.getProductList().get(0);
		tv_order_status.setText(orderInfo.getStatusRemark());
		tv_user_name.setText("收货人："+orderInfo.getContacts());
		tv_order_goods_price.setText(RMB+productInfo.getPrice());
		tv_user_tel.setText(orderInfo.getMobile());
		tv_user_address.setText("收货地址："+orderInfo.getAddress());
		tv_goods_place.setText("产地："+productInfo.getAreaName());
		tv_goods_name.setText(productInfo.getProductName());
		tv_goods_num.setText("商品编号："+productInfo.getProductCode());
		// A missing express fee is shown as RMB followed by 0.00 rather than null.
		tv_express_fee_detail.setText(RMB+(orderInfo.getExpressFee()==null?"0.00":orderInfo.getExpressFee()));
		tv_total_price.setText(RMB+orderInfo.getTotalPrice());
		tv_order_num.setText("订单编号："+orderInfo.getOrderId());
		// Each missing timestamp falls back to the placeholder 暂无 instead of printing null.
		tv_order_creat_time.setText("创建时间："+(orderInfo.getDateCreated()==null
				?"暂无":orderInfo.getDateCreated()));
		tv_order_pay_time.setText("付款时间："+(orderInfo.getAcceptTime()==null
				?"暂无":orderInfo.getAcceptTime()));
		tv_order_send_time.setText("发货时间："+(orderInfo.getDeliveryTime()==null
				?"暂无":orderInfo.getDeliveryTime()));
		tv_order_ok_time.setText("成交时间："+(orderInfo.getConfirmTime()==null
				?"暂无":orderInfo.getConfirmTime()));
		tv_goods_count.setText("x"+productInfo.getCount());
		ImageLoader.getInstance().displayImage(productInfo.getImageAddress(), iv_goods_name);
		// Labels fill the buttons in order: index 0 goes to tv_logistics_info, 1 to
		// tv_cancle_order and 2 to tv_pay_order, and unused buttons are hidden. The tag carries
		// the label for operateByButtonName. For example, two labels show the first two buttons
		// and hide tv_pay_order.
		buttonList=orderInfo.getButtonList();
		if(buttonList.length == 0){
			tv_logistics_info.setVisibility(View.GONE);
			tv_cancle_order.setVisibility(View.GONE);
			tv_pay_order.setVisibility(View.GONE);
		}else if(buttonList.length == 1){
			tv_logistics_info.setText(buttonList[0]);
			tv_logistics_info.setTag(buttonList[0]);
			tv_logistics_info.setVisibility(View.VISIBLE);
			tv_cancle_order.setVisibility(View.GONE);
			tv_pay_order.setVisibility(View.GONE);
		}else if(buttonList.length == 2){
			tv_logistics_info.setText(buttonList[0]);
			tv_logistics_info.setTag(buttonList[0]);
			tv_logistics_info.setVisibility(View.VISIBLE);
			tv_cancle_order.setText(buttonList[1]);
			tv_cancle_order.setTag(buttonList[1]);
			tv_cancle_order.setVisibility(View.VISIBLE);
			tv_pay_order.setVisibility(View.GONE);
		}else if(buttonList.length == 3){
			tv_logistics_info.setText(buttonList[0]);
			tv_logistics_info.setTag(buttonList[0]);
			tv_logistics_info.setVisibility(View.VISIBLE);
			tv_cancle_order.setText(buttonList[1]);
			tv_cancle_order.setTag(buttonList[1]);
			tv_cancle_order.setVisibility(View.VISIBLE);
			tv_pay_order.setText(buttonList[2]);
			tv_pay_order.setTag(buttonList[2]);
			tv_pay_order.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void rightButton_click(View v) {
		
	}
	@Override
	public void onClick(View v) {
		// The three action buttons share one handler because their meaning comes from the tag, not
		// the view id.
		switch (v.getId()) {
		case R.id.tv_cancle_order:
			operateByButtonName(v);
			break;
		case R.id.rl_product_info:
			// No product to open while the order has not loaded
			if(productInfo==null)break;
			Bundle bundle=new Bundle();
			bundle.putString("productId", productInfo.getProductId());
			openActivity(GoodsDetailActivity.class, bundle);
			break;
		case R.id.tv_logistics_info:
			operateByButtonName(v);
			break;
		case R.id.tv_pay_order:
			operateByButtonName(v);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Dispatches on the exact label text stored as the view's tag in initOrderDetailData; the
	 * after-sales label, or a label that matches none, does nothing.
	 */
	public void operateByButtonName(View v){
		buttonName=v.getTag().toString();
		if(buttonName.equals("立即付款")){
			selectPayWay();
		}else if(buttonName.equals("取消订单")){
			showAlertDialog();
		}else if(buttonName.equals("确认收货")){
			// Confirm receipt is sent straight away with no dialog, unlike cancel.
			submitOrder(CommonTools.getUserInfo(this).getUserId(),
					orderInfo.getOrderId());
		}else if(buttonName.equals("申请售后")){
			
		}else if(buttonName.equals("物流信息")){
			Bundle bundle=new Bundle();
			bundle.putString("orderId", orderInfo.getOrderId());
			openActivity(LogisticsActivity.class, bundle);
		}
	}
	
	/**
	 * The first, grey item is a heading; the two blue items are the choices handled in
	 * onClick(int).
	 */
	private void selectPayWay(){
		actionSheet=new ActionSheet(this).builder().setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.addSheetItem("支付方式", ActionSheet.SheetItemColor.Grey,this)
				.addSheetItem("积分支付", ActionSheet.SheetItemColor.Blue,this)
				.addSheetItem("微信支付", ActionSheet.SheetItemColor.Blue,this);
		actionSheet.show();
	}
	
	@Override
	public void onClick(int which) {
		if(which == 2){
			Bundle pBundle=new Bundle();
			pBundle.putString("product_id_list", orderInfo.getOrderId());
			// Appending "" turns the total into its string form for the bundle.
			pBundle.putString("product_total_price", orderInfo.getTotalPrice()+"");
			openActivity(ScorePayActivity.class, pBundle);
		}else if(which == 3){
			Log.i(CommonTools.TAG, NetworkUtils.getPhoneIp());
			PayUtils.createPayOrder(orderInfo.getOrderId(), 
					CommonTools.getUserInfo(this).getUserId(), "1","2","1", this);
		}
	}
	
	/**
	 * Cancellation runs only after the positive button; the negative button just dismisses the
	 * dialog.
	 */
	public void showAlertDialog(){
		CustomDialog.Builder builder=new CustomDialog.Builder(this);
		builder.setMessage("确认要取消订单？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// orderInfo is read when the button is pressed, so the order must be loaded by
				// then.
				cancleOrder(CommonTools.getUserInfo(OrderDetailActivity.this).getUserId(), orderInfo.getOrderId());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Binds every view; tv_goods_count is bound to the layout id tv_order_count, and tv_content is
	 * the centre text of the common top bar.
	 */
	@Override
	protected void findViewById() {
		tv_order_status=(TextView) findViewById(R.id.tv_order_status);
		tv_user_name=(TextView) findViewById(R.id.tv_user_name);
		tv_user_tel=(TextView) findViewById(R.id.tv_user_tel);
		tv_user_address=(TextView) findViewById(R.id.tv_user_address);
		tv_goods_count=(TextView) findViewById(R.id.tv_order_count);
		tv_goods_name=(TextView) findViewById(R.id.tv_goods_name);
		tv_order_goods_price=(TextView) findViewById(R.id.tv_order_goods_price);
		tv_total_price=(TextView) findViewById(R.id.tv_total_price);
		iv_goods_name=(ImageView) findViewById(R.id.iv_goods_name);
		tv_goods_place=(TextView) findViewById(R.id.tv_goods_place);
		tv_goods_num=(TextView) findViewById(R.id.tv_goods_num);
		tv_express_fee_detail=(TextView) findViewById(R.id.tv_express_fee_detail);
		tv_order_num=(TextView) findViewById(R.id.tv_order_num);
		tv_order_creat_time=(TextView) findViewById(R.id.tv_order_creat_time);
		tv_order_pay_time=(TextView) findViewById(R.id.tv_order_pay_time);
		tv_order_send_time=(TextView) findViewById(R.id.tv_order_send_time);
		tv_order_ok_time=(TextView) findViewById(R.id.tv_order_ok_time);
		tv_logistics_info=(MyBorderTextView) findViewById(R.id.tv_logistics_info);
		tv_cancle_order=(MyBorderTextView) findViewById(R.id.tv_cancle_order);
		tv_pay_order=(MyBorderTextView) findViewById(R.id.tv_pay_order);
		tv_content = (TextView) findViewById(R.id.tv_frame_common_top_centerText);
		rl_product_info=(RelativeLayout) findViewById(R.id.rl_product_info);
	}
	/**
	 * Sets the title and registers this activity as the listener for the three action buttons and
	 * the product row; it relies on findViewById having run first.
	 */
	@Override
	protected void initView() {
		tv_content.setText(R.string.goods_order_detail);
		tv_logistics_info.setOnClickListener(this);
		tv_cancle_order.setOnClickListener(this);
		tv_pay_order.setOnClickListener(this);
		rl_product_info.setOnClickListener(this);
	}
}
