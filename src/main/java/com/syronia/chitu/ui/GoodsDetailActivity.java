/*
 * Shows one product's detail page and lets the user add that product to the cart. onCreate binds
 * the views and then starts a background task. The task fetches the SKU list and the product
 * record, the cart totals and the app data into fields. Its onPostExecute then fills the image
 * pager and dots, the text fields, the cart totals and the description image list, or it shows a
 * dialog that closes the page when no product was read. Guests are identified by a device id sent
 * as cartId, and logged-in users by their user id. Each response is JSON whose "Success" is
 * compared to "true" and whose "Result" holds nested JSON or a message.
 */
package com.syronia.chitu.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.adapter.AdvertiseAdapter;
import com.syronia.chitu.adapter.GoodsDescAdapter;
import com.syronia.chitu.base.BaseActivity;
import com.syronia.chitu.model.Goods;
import com.syronia.chitu.model.GoodsSku;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.utils.JacksonUtil;
import com.syronia.chitu.utils.getDeviceInfo;
import com.syronia.chitu.view.BorderTextViews;
import com.syronia.chitu.widgets.AbScrollView;
import com.syronia.chitu.widgets.ActionSheet;
import com.syronia.chitu.widgets.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own view clicks, description list item clicks and action sheet item
 * clicks, so each of those callbacks is implemented below.
 */
public class GoodsDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ActionSheet.OnSheetItemClickListener {
	private BorderTextViews goods_type;
	private ListView lv_goods_desc;
	private ViewPager viewPagerHD;
	private LinearLayout point_group;
	/**
	 * imageStr holds the first SKU's image strings for the pager, and goods_imageStr holds the
	 * product's description image strings.
	 */
	private String[] imageStr, goods_imageStr;
	/**
	 * Index of the dot that is currently enabled. It starts at 0 to match the first dot, which
	 * initSource enables.
	 */
	protected int lastPosition;
	private FrameLayout fl_layout;
	private List<GoodsSku> goodsSku;
	// 创建表格的数据源
	private List<Map<String,Object>> goods_desc_data;
	private AdvertiseAdapter adapter;
	private GoodsDescAdapter goodsDescAdapter;
	private LinearLayout ll_bottom, ll_goods_model, ll_cart, ll_tel;
	private View iv_product_add_cart;
	private TextView tv_content;
	private TextView next_summit;
	/**
	 * Raw JSON strings. The background tasks write them and the UI-thread callbacks read them, so
	 * they must be set before onPostExecute runs.
	 */
	private String jsonstr, jsonStr_product, success_return, result_return,
			jsonStr_getCount, jsonStr_sku, result_info,json_tel;
	private int totalCount;
	private double totalPrice;
	private TextView tv_cart_count, tv_total_price, tv_goods_name,
			tv_goods_price, tv_quantity, tv_weight, tv_goods_sku, tv_goods_desc,
			tv_expressFee, tv_areaName, tv_goods_price_old;
	private List<View> views;
	private ArrayList<String> listurl;
	private AbScrollView sv_abscrollview;
	private Goods goodsDetail;
	/**
	 * Quantity sent with each add-to-cart request. Nothing in this class changes it, so each tap
	 * asks for one unit.
	 */
	private int cart_cout = 1;
	private String skuId = "";
	private String skuId_selected = "";
	private ActionSheet actionSheet;

	/**
	 * Order matters here: findViewById must bind the views before initView and the loader use
	 * tv_content, ll_cart and the scroll view.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		findViewById();
		initView();
		initGoodsDetailInfo();
	}
	
	/**
	 * Both branches pass the product id from the launching intent. A logged-in user is sent as
	 * userId with an empty cartId, and a guest's device id is sent as cartId with an empty userId.
	 */
	private void initGoodsDetailInfo() {
		if (CommonTools.ifLogin(GoodsDetailActivity.this)) {
			initData(getIntent().getExtras().getString("productId"), "",
					getLoginUserId());
		} else {
			initData(getIntent().getExtras().getString("productId"),
					getDeviceInfo.getDeviceUni(GoodsDetailActivity.this), "");
		}

	}

	private void initData(final String productId, final String cartId,
			final String userId) {
		showProgressDialog();
		// Content stays hidden until the response has been handled in onPostExecute.
		sv_abscrollview.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.GONE);
		fl_layout.setVisibility(View.GONE);
		// Network calls run off the UI thread. Everything that touches views waits for
		// onPostExecute.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... aVoid) {
				try {
					// Both SKU and product come from the same Product_GetProductInfo call. Each is
					// cut from the response's "Result" object by key, and Jackson then maps them
					// to GoodsSku and Goods.
					jsonStr_sku = CommonWebService.getJsonStrByType(
							CommonWebService.getObjectJsonData(
									"{\"productId\":\"" + productId + "\"}",
									"Product_GetProductInfo",
									"Product_GetProductInfoResult"), "Result",
							"Sku");
					jsonStr_product = CommonWebService.getJsonStrByType(
							CommonWebService.getObjectJsonData(
									"{\"productId\":\"" + productId + "\"}",
									"Product_GetProductInfo",
									"Product_GetProductInfoResult"), "Result",
							"Product");
					jsonStr_getCount = CommonWebService.getObjectJsonData(
							"{\"cartId\":\"" + cartId + "\",\"userId\":\""
									+ userId + "\"}",
							"Cart_GetCartProductCount",
							"Cart_GetCartProductCountResult");
					goodsSku = JacksonUtil.readValue(jsonStr_sku,
							new TypeReference<List<GoodsSku>>() {
							});
					goodsDetail = JacksonUtil.readValue(jsonStr_product,
							Goods.class);
					// Fetched now so that getTel can dial later without another request. It stays
					// null if any earlier step threw, because they share one try block.
					json_tel=CommonWebService.getObjectJsonData("", "Base_GetAppData", "Base_GetAppDataResult");
				} catch (Exception e) {
					Log.i(TAG,"error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Log.i(TAG,"json_tel:"+json_tel);
				try {
					// goodsDetail is null when the request or parsing failed or no product came
					// back. In that case the user gets the off-shelf dialog instead of the page.
					if (goodsDetail == null) {
						showAlertDialog();
					} else {
						// The brackets are stripped from the string form of the first SKU's image
						// list and it is split on ", ". For example, "[a.jpg, b.jpg]" becomes
						// {"a.jpg", "b.jpg"}, which gives two pager pages.
						imageStr = goodsSku.get(0).getImageList().toString()
								.replace("[", "").replace("]", "").split(", ");
						initImageData();
						initGoodsDetail();
						initCartData(cartId, userId);
						initGoodsDesc();
					}
				} catch (Exception e) {
				}
				closeProgressDialog();
				// The views are shown whether or not loading succeeded.
				sv_abscrollview.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.VISIBLE);
				fl_layout.setVisibility(View.VISIBLE);
			}
		}.execute();
	}

	/**
	 * Tells the user the product is no longer on sale. The only button dismisses the dialog and
	 * finishes the activity, so the user goes back to the previous screen.
	 */
	public void showAlertDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				GoodsDetailActivity.this);
		builder.setMessage("该商品已经下架");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						GoodsDetailActivity.this.finish();
					}
				});
		builder.create().show();
	}

	/**
	 * Each description image string is put both into listurl and into a one-entry map under
	 * "GoodsDescImage". The map list is what GoodsDescAdapter reads for its rows.
	 */
	private void initGoodsDesc() {
		goods_imageStr = goodsDetail.getMobileDescriptionImageList();
		goods_desc_data = new ArrayList<Map<String,Object>>();
		listurl = new ArrayList<String>();
		for (int i = 0; i < goods_imageStr.length; i++){
			listurl.add(goods_imageStr[i]);
			Map<String,Object> item = new HashMap<String,Object>();
			item.put("GoodsDescImage", goods_imageStr[i]);
			goods_desc_data.add(item);
		}
		goodsDescAdapter = new GoodsDescAdapter(GoodsDetailActivity.this,
				goods_desc_data);
		lv_goods_desc.setAdapter(goodsDescAdapter);
		lv_goods_desc.invalidate();
	}

	private void initImageData() {
		initSource(imageStr, true);
	}

	/**
	 * Reads only goodsDetail and the first SKU. It therefore needs both to be set, which
	 * onPostExecute ensures before calling it.
	 */
	private void initGoodsDetail() {
		tv_goods_name.setText("   " + goodsDetail.getName());
		tv_goods_sku.setText(goodsSku.get(0).getName());
		tv_goods_desc.setText(goodsDetail.getSubtitle());
		tv_goods_price.setText("市场价：" + getResources().getString(R.string.rmb)
				+ goodsDetail.getActualPrice());
		tv_goods_price_old.setText("商品原价：" + goodsDetail.getPrice());
		tv_quantity.setText(goodsSku.get(0).getQuantity());
		tv_weight.setText(goodsSku.get(0).getWeight());
		// The text from the first space on is shown, space included, so "Guangdong Shenzhen" shows
		// " Shenzhen". A name with no space is shown whole.
		tv_areaName.setText(goodsDetail.getAreaName().substring(
				Math.max(goodsDetail.getAreaName().indexOf(" "), 0),
				goodsDetail.getAreaName().length()));
		// An express fee of exactly zero shows a fixed label in place of the fee amount.
		if (goodsDetail.getExpressFee() == 0.0f) {
			tv_expressFee.setText("包邮");
		} else {
			tv_expressFee.setText("运费：" + goodsDetail.getExpressFee());
		}

	}

	@Override
	protected void findViewById() {
		lv_goods_desc = (ListView) findViewById(R.id.lv_goods_detail);
		ll_cart = (LinearLayout) findViewById(R.id.ll_cart);
		fl_layout = (FrameLayout) findViewById(R.id.fl_layout);
		ll_goods_model = (LinearLayout) findViewById(R.id.ll_goods_model);
		ll_tel=	 (LinearLayout) findViewById(R.id.ll_tel);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		iv_product_add_cart = (View) findViewById(R.id.iv_product_add_cart);
		tv_content = (TextView) findViewById(R.id.tv_frame_common_top_centerText);
		next_summit = (TextView) findViewById(R.id.next_summit);
		tv_cart_count = (TextView) findViewById(R.id.tv_cart_count);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_goods_desc = (TextView) findViewById(R.id.tv_goods_desc);
		tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
		tv_goods_price_old = (TextView) findViewById(R.id.tv_goods_price_old);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_quantity = (TextView) findViewById(R.id.tv_quantity);
		tv_expressFee = (TextView) findViewById(R.id.tv_expressFee);
		tv_goods_sku = (TextView) findViewById(R.id.tv_goods_sku);
		tv_areaName = (TextView) findViewById(R.id.tv_areaName);
		goods_type = (BorderTextViews) findViewById(R.id.tv_goods_type);
		sv_abscrollview = (AbScrollView) findViewById(R.id.sv_abscrollview);
		// Scrolls to the top so the page opens at the product images rather than at a restored
		// scroll offset.
		sv_abscrollview.smoothScrollTo(0, 0);

		// Click handling for the add, model, phone and cart-count views all goes to onClick(View).
		// The cart shortcut ll_cart is wired later in initView.
		goods_type.setPaintColor(R.color.yellow_font);
		tv_cart_count.setOnClickListener(this);
		next_summit.setOnClickListener(this);
		ll_goods_model.setOnClickListener(this);
		ll_tel.setOnClickListener(this);
		lv_goods_desc.setOnItemClickListener(this);
		viewPagerHD = (ViewPager) findViewById(R.id.viewPager);
		point_group = (LinearLayout) findViewById(R.id.point_group);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long arg3) {

	}

	/**
	 * 点击监听事件 添加购物车
	 */
	public void onClick(View v) {
		// Branches on the clicked view's id. Only the four ids handled below have an effect.
		switch (v.getId()) {
		case R.id.next_summit:
			// If no SKU id has been chosen, the first SKU is added instead, once the SKUs have loaded.
			if (skuId != "" && !skuId.equals("")) {
				if (CommonTools.ifLogin(GoodsDetailActivity.this)) {
					addCart("", getLoginUserId(), skuId, cart_cout);
				} else {
					addCart(getDeviceInfo.getDeviceUni(GoodsDetailActivity.this),
							"", skuId, cart_cout);
				}

			} else if (goodsSku != null) {
				skuId_selected = goodsSku.get(0).getId();
				if (CommonTools.ifLogin(GoodsDetailActivity.this)) {
					addCart("", getLoginUserId(), skuId_selected, cart_cout);
				} else {
					Log.i(TAG, "--------传入参数:"
							+ getDeviceInfo.getDeviceUni(GoodsDetailActivity.this)
							+ ",," + skuId_selected + "," + cart_cout);
					addCart(getDeviceInfo.getDeviceUni(GoodsDetailActivity.this),
							"", skuId_selected, cart_cout);
				}
			}

			break;
		// Opens a sheet to choose the model.
		case R.id.ll_goods_model:
			selectGoodsSku();

			break;
		// Dials the support number fetched during loading.
		case R.id.ll_tel:
			getTel();
			break;
		case R.id.ll_cart:
			openActivity(CartActivity.class);
			break;
		}
	}
	

	/**
	 * Uses json_tel from the initial load. When its "Success" is "true", it reads
	 * CustomerServicePhone from the nested Result and opens the dialer with that number as a tel:
	 * URI. Otherwise the Result text is shown as a toast.
	 */
	private void getTel() {
		// The app data request failed and left no response to parse
		if (json_tel == null) {
			return;
		}
		try {
			JSONObject rootObject = new JSONObject(json_tel);
			success_return = rootObject.getString("Success");
			result_info = rootObject.getString("Result");
			if (success_return.equals("true")) {
				JSONObject rootObject_info = new JSONObject(result_info);
				 Intent intent = new Intent(Intent.ACTION_DIAL);
				 intent.setData(Uri.parse("tel:"+rootObject_info.get("CustomerServicePhone")));
				 // Starting the intent only when some activity can handle it avoids
				 // ActivityNotFoundException on devices without a dialer.
				 if (intent.resolveActivity(getPackageManager()) != null) {	
				 startActivity(intent); 
				 } 
			} else {
				CommonTools.showShortToast(GoodsDetailActivity.this, result_info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing until the SKUs have loaded. The sheet offers a single item, the first SKU's
	 * name, and can be closed only by choosing it.
	 */
	private void selectGoodsSku() {
		if (goodsSku != null) {
			actionSheet = new ActionSheet(this)
					.builder()
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem(goodsSku.get(0).getName(),
							ActionSheet.SheetItemColor.Blue, this);
			actionSheet.show();
		}

	}

	/**
	 * Called by the action sheet with the chosen index. It toasts the first SKU's name whatever
	 * index is passed.
	 */
	public void onClick(int which) {
		CommonTools.showShortToast(GoodsDetailActivity.this, goodsSku.get(0)
				.getName());
	}

	/**
	 * Exactly one of cartId and userId is expected to be non-empty, as chosen in onClick. On
	 * success the cart totals shown at the bottom are refreshed from the response, and on failure
	 * the server's Result text is toasted.
	 */
	private void addCart(final String cartId, final String userId,
			final String productSkuId, final int count) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... aVoid) {
				// Reset so that a failed request is not mistaken for the previous response.
				jsonstr = null;
				try {
					// The request body is built by concatenation, and count is sent as a quoted
					// string. For example, count 1 gives "count":"1".
					jsonstr = CommonWebService.getObjectJsonData(
							"{\"cartId\":\"" + cartId + "\",\"userId\":\""
									+ userId + "\",\"productSkuId\":\""
									+ productSkuId + "\",\"count\":\"" + count
									+ "\"}", "Cart_AddCart",
							"Cart_AddCartResult");
				} catch (Exception e) {
					Log.i(TAG,"error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The request failed and left no response to parse
				if (jsonstr == null) {
					return;
				}
				try {
					JSONObject rootObject = new JSONObject(jsonstr);
					success_return = rootObject.getString("Success");
					result_return = rootObject.getString("Result");
					if (success_return.equals("true")) {
						// Result holds nested JSON with TotalCount and TotalPrice, parsed the same
						// way as in initCartData.
						JSONObject cartTotals = new JSONObject(result_return);
						totalCount = cartTotals.getInt("TotalCount");
						totalPrice = cartTotals.getDouble("TotalPrice");
						tv_cart_count.setText("" + totalCount);
						tv_total_price.setText(getResources().getString(
								R.string.price)
								+ totalPrice);
					} else {
						CommonTools.showShortToast(GoodsDetailActivity.this,
								rootObject.getString("Result"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.i(TAG,"--------jsonStr_sku:" + jsonstr);
			}

		}.execute();

	}

	/**
	 * Inflates one page and adds one dot per image. The fitXY flag picks between the fit and the
	 * centred page layouts, and only the first dot starts enabled.
	 */
	private void initSource(String[] imageStr, boolean fitXY) {
		views = new ArrayList<View>();
		for (int i = 0; i < imageStr.length; i++) {
			if (fitXY) {
				views.add(View.inflate(this, R.layout.image_advertise_fit, null));
			} else {
				views.add(View.inflate(this, R.layout.image_advertise_center,
						null));
			}
			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Spacing between the indicator dots; point_bg draws them differently when enabled and
			// disabled.
			params.rightMargin = 20;
			params.gravity = Gravity.CENTER_VERTICAL;
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.point_bg);
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			point_group.addView(point);
		}
		adapter = new AdvertiseAdapter(this, views, imageStr);
		viewPagerHD.setAdapter(adapter);
		viewPagerHD.setCurrentItem(0);
		viewPagerHD.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The modulo maps the pager position onto the dots. For example, with 3 images,
				// position 4 gives dot 1.
				int selectedPosition = position % views.size();
				point_group.getChildAt(selectedPosition).setEnabled(true);
				// The newly selected dot is enabled, the previously recorded one is disabled, and
				// lastPosition is then updated for the next page change.
				point_group.getChildAt(lastPosition).setEnabled(false);
				lastPosition = selectedPosition;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void initView() {
		tv_content.setText(R.string.goods_detail);
		ll_cart.setOnClickListener(this);
	}

	@Override
	public void rightButton_click(View v) {

	}

	/**
	 * Reads the user id from the stored user info. It is called only after CommonTools.ifLogin has
	 * returned true.
	 */
	public String getLoginUserId() {
		return CommonTools.getUserInfo(this).getUserId();
	}

	/**
	 * Parses jsonStr_getCount, fetched in the background task. When Success is "true", TotalCount
	 * goes into the cart badge and TotalPrice into the price text prefixed by the price string.
	 * For example, 2 and 39.8 give "2" and that prefix followed by 39.8.
	 */
	private void initCartData(String cartId, String userId) {
		try {
			JSONObject rootObject = new JSONObject(jsonStr_getCount);
			success_return = rootObject.getString("Success");
			result_return = rootObject.getString("Result");
			if (success_return.equals("true")) {
				JSONObject cartTotals = new JSONObject(result_return);
				totalCount = cartTotals.getInt("TotalCount");
				totalPrice = cartTotals.getDouble("TotalPrice");
				tv_cart_count.setText("" + totalCount);
				tv_total_price.setText(getResources().getString(R.string.price)
						+ totalPrice);
			} else {
				CommonTools.showShortToast(GoodsDetailActivity.this,
						rootObject.getString("Result"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The log line records the device id together with the raw cart response.
		Log.i(TAG, "key值为："+getDeviceInfo.getDeviceUni(GoodsDetailActivity.this)+
				"初始化购物车----jsonStr_getProductInfo:" + jsonStr_getCount);
	}

	public static class ViewHolder {
		TextView title;
		TextView content;
		ImageView image;
	}

}
