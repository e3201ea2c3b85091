/*
 * Runs the shopping-cart screen. It loads the cart from a web service, shows it in a list, and
 * keeps the user's row selection in a local ORMLite table of CheckedInfo rows; the total price and
 * checkout use only that table. The server key is the user id when logged in, otherwise the device
 * id sent as cartId. Setup runs in order: views, listeners and database, then a load; onResume
 * loads again. Each load reads the table, fetches and parses the cart in the background, then
 * drops stored selections no longer in the cart, rebuilds the adapter and lets the handler
 * recompute the total and the select-all box.
 */
package com.syronia.chitu.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.syronia.chitu.R;
import com.syronia.chitu.base.BaseActivity;
import com.syronia.chitu.constant.ParameterManager;
import com.syronia.chitu.model.CartInfo;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.ormlite.bean.CheckedInfo;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.utils.JacksonUtil;
import com.syronia.chitu.utils.ToolDatabase;
import com.syronia.chitu.utils.getDeviceInfo;
import com.syronia.chitu.widgets.CustomDialog;
import com.syronia.chitu.widgets.LoadMoreListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车页面
 */
public class CartActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnRefreshListener {
	private TextView ib_frame_common_top_rightButton;
	private TextView tv_content;
	private RelativeLayout rl_cart_bottom;// 底部去结算那一栏
	private LinearLayout ll_empty;// 无数据时显示的布局
	/**
	 * Flipped by the top-right button, with a toast; nothing else in this class reads it.
	 */
	private boolean if_editor;// 是否打开编辑

	private CheckBox cbSelectAll;// 全选按钮
	private ShopCarAdapter mAdapter;// 适配器
	private TextView tvTotalPrice;// 总价
	/**
	 * Sum of count times price over checkedList, set by the handler. goPay sends it as a
	 * two-decimal string, e.g. rows 2 x 3.5 and 1 x 10.0 give "17.00".
	 */
	private float totalPrice = 0;
	private TextView next_summit;// 去结算按钮

	private LoadMoreListView lv_cartListView;// Listview

	/**
	 * Rebuilt by each goPay as ids joined by "|". The trailing separator is cut before sending, so
	 * "a|b|" becomes "a|b".
	 */
	private StringBuffer cartIdList;// cartId 列表

	private ImageView iv_cart_default;// 默认图片
	/**
	 * Scratch value holding the new quantity that the row's plus and minus buttons send.
	 */
	private int cartCount;// 购物车数量
	private String jsonStr_getCartInfo;// 获取购物车内容
	/**
	 * Replaced only when a load returns a parsed list while the network is available. It stays
	 * null until then. The adapter and handler read it directly rather than a copy.
	 */
	private List<CartInfo> cartInfoList;

	// 数据库操作相关的
	private Dao<CheckedInfo, String> checkedInfoDao;
	private ToolDatabase dbHelper;
	private AndroidDatabaseConnection conn = null;
	/**
	 * Snapshot of every stored CheckedInfo row. It is re-read after each table change and drives
	 * the total, the select-all state, the row checkboxes and checkout. A failed query keeps the
	 * previous snapshot.
	 */
	private List<CheckedInfo> checkedList;
	private String jsonStr_deleteCartInfo;// 删除商品返回结果

	/**
	 * These two hold the "Success" and "Result" strings of the latest delete or count-change
	 * response.
	 */
	private String if_success;
	private String result_str;
	private String jsonStr_modifyCount;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);

		// Order matters: views must exist before initView attaches listeners and opens the
		// database, and initCartInfoData queries that database.
		this.findViewById();
		this.initView();
		this.initEvent();
		this.initCartInfoData();
	}

	private void initEvent() {
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(R.color.firstColor, R.color.secondColor, R.color.thirdColor,
				R.color.forthColor);
	}

	@Override
	public void onRefresh() {
		// Waits 6000 ms and then reloads the cart; the spinner is hidden at the end of the load's
		// onPostExecute.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setRefreshData();
			}
		}, 6000);
	}

	@Override
	public void onLoadingMore() {
		// Fetches nothing new: after 6000 ms it only redraws the current list and tells the list
		// that loading ended.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
				// 一定要在加载更多之后调用这个函数
				lv_cartListView.loadMoreComplete();
			}
		}, 6000);
	}

	private void setRefreshData() {
		// 重新获取数据刷新item
		initCartInfoData();
	}

	/**
	 * 查询所有选中的商品
	 */
	private void queryCheckedInfoList() {
		try {
			// 返回 查询到的结果集
			checkedList = checkedInfoDao.queryForAll();
			// 显示出查询到的所有商品
			for (int i = 0; i < checkedList.size(); i++) {
				Log.i(TAG, "选中商品名称：" + checkedList.get(i).getGoodsName());
				Log.i(TAG, "选中商品position：" + checkedList.get(i).getSelectedLine());
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, "查询用户列表失败，原因：" + e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		// Reloading here also refreshes the cart when returning from other screens. On first
		// start, onCreate and onResume each start a load.
		this.initCartInfoData();
		super.onResume();
	}

	/**
	 * 初始化购物车数据
	 */
	private void initCartInfoData() {
		// 首先应该查询CheckedInfo表中选中的商品。
		queryCheckedInfoList();
		// Same key rule as in deleteCartById and modifyCartCount: empty cartId plus user id when
		// logged in, otherwise the device id as cartId and an empty userId.
		if (CommonTools.ifLogin(CartActivity.this)) {
			initCartData("", CommonTools.getUserInfo(CartActivity.this).getUserId());
		} else {
			initCartData(getDeviceInfo.getDeviceUni(CartActivity.this), "");
		}
	}

	private void initCartData(final String cartId, final String userId) {
		// The request and JSON parsing run off the UI thread. Views and the adapter's list change
		// only in onPostExecute.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			// 后台解析出的列表，在UI线程中才交给适配器
			private List<CartInfo> loadedList;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The request body is built by string concatenation. getObjectJsonData gets
					// the method and result names, and getJsonStrByType gets "Result" and
					// "ProductList". Jackson then maps the text to CartInfo objects. Any exception
					// leaves loadedList null, so the screen keeps its old data.
					jsonStr_getCartInfo = CommonWebService.getJsonStrByType(
							CommonWebService.getObjectJsonData("{\"cartId\":\"" + cartId + "\",\"userId\":\"" + userId
									+ "\"}", "Cart_GetCart", "Cart_GetCartResult"), "Result", "ProductList");
					loadedList = JacksonUtil.readValue(jsonStr_getCartInfo,
							new TypeReference<List<CartInfo>>() {
							});
				} catch (Exception e) {
					Log.i(TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The scroll position and the first child's top offset are saved before the
				// adapter is replaced and restored afterwards, so the rebuilt list keeps its
				// scroll position. If nothing was loaded or there is no network, the old list and
				// adapter stay.
				int index = lv_cartListView.getFirstVisiblePosition();
				View v = lv_cartListView.getChildAt(0);
				int top = v == null ? 0 : v.getTop();
				if (loadedList != null && CommonTools.isNetworkAvailable(CartActivity.this)) {
					cartInfoList = loadedList;
					// 删除已不在购物车中的选中商品（例如已下单的商品）
					for (CheckedInfo checkedInfo : checkedList) {
						boolean inCart = false;
						for (CartInfo cartInfo : cartInfoList) {
							inCart = inCart || cartInfo.getId().equals(checkedInfo.getId());
						}
						if (!inCart) {
							deleteByParameter(checkedInfo.getId());
						}
					}
					queryCheckedInfoList();
					// A fresh adapter is built on each successful load. It reads cartInfoList, so
					// the replacement list is shown.
					mAdapter = new ShopCarAdapter(CartActivity.this);
					lv_cartListView.setAdapter(mAdapter);// 设置listview 的Adapter
					lv_cartListView.setSelectionFromTop(index, top);
					// Message 0 recomputes the total from the pruned checkedList and syncs the
					// select-all box.
					handler.sendEmptyMessage(0);
				}
				// 隐藏下拉刷新的圈圈
				swipeRefreshLayout.setRefreshing(false);
			}
		};
		task.execute();
	}

	/**
	 * 如果数据为空，则显示默认图片，否则显示ListView
	 */
	public void showListviewOrDefault() {
		// An empty cart hides the list and checkout bar and shows the default image and empty
		// layout; otherwise the reverse.
		if (cartInfoList.size() == 0) {
			lv_cartListView.setVisibility(View.GONE);
			rl_cart_bottom.setVisibility(View.GONE);
			iv_cart_default.setVisibility(View.VISIBLE);
			ll_empty.setVisibility(View.VISIBLE);
		} else {
			lv_cartListView.setVisibility(View.VISIBLE);
			rl_cart_bottom.setVisibility(View.VISIBLE);
			iv_cart_default.setVisibility(View.GONE);
			ll_empty.setVisibility(View.GONE);
		}
	}

	// 全选
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isCheckBoxChecked) {
		// Runs only for user taps, because the handler detaches this listener while it sets the
		// box itself. Checking writes every row with its list index. Unchecking clears the whole
		// table. Either way the cart reloads so rows and total follow the table. Exceptions are
		// dropped silently.
		try {
			if (isCheckBoxChecked) {
				for (int i = 0; i < cartInfoList.size(); i++) {
					addSelected(cartInfoList.get(i), i);
				}
				Log.i(TAG, "全选");
			} else {
				deleteTable();
				Log.i(TAG, "全不选");
			}
			initCartInfoData();

		} catch (Exception e) {
		}
	}

	/**
	 * 删除整张表
	 */
	private void deleteTable() {
		// Removes all CheckedInfo rows, not only those of the current cart.
		dbHelper.clearTable(CheckedInfo.class);
	}

	/**
	 * 按条件删除
	 */
	private void deleteByParameter(String cartId) {
		// Opens a fresh connection with auto-commit off, so the commit below ends the delete. An
		// id with no stored row deletes nothing.
		getDataBaseConn();
		try {
			checkedInfoDao.deleteById(cartId);
			conn.commit(null);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 增加数量的时候，应该先更新数据库中商品的数量和价格。
	/**
	 * 按条件更新
	 */
	private void updateByParameter(CartInfo cartInfo, int newCount) {
		// Stores the row under the cart item id with the new count. createOrUpdate inserts a row
		// when none has that id, so this also marks the item selected. selectedLine is not set
		// here.
		getDataBaseConn();
		try {
			CheckedInfo checkedInfo = new CheckedInfo();
			checkedInfo.setId(cartInfo.getId());
			checkedInfo.setGoodsId(cartInfo.getId());
			checkedInfo.setGoodsName(cartInfo.getProductName());
			checkedInfo.setGoodsPrice(cartInfo.getActualPrice());
			checkedInfo.setGoodsCount(newCount);
			checkedInfoDao.createOrUpdate(checkedInfo);
			// commit事务
			conn.commit(null);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the row with the item's current count and list position; goodsId also receives the
	 * cart item id. On any failure the work is rolled back and the connection closed.
	 */
	private void addSelected(CartInfo cartInfo, int position) {
		getDataBaseConn();
		try {
			CheckedInfo checkedInfo = new CheckedInfo();
			checkedInfo.setId(cartInfo.getId());
			checkedInfo.setGoodsId(cartInfo.getId());
			checkedInfo.setGoodsName(cartInfo.getProductName());
			checkedInfo.setGoodsPrice(cartInfo.getActualPrice());
			checkedInfo.setGoodsCount(cartInfo.getCount());
			checkedInfo.setSelectedLine(position);
			checkedInfoDao.createOrUpdate(checkedInfo);
			conn.commit(null);
			Log.i(TAG, "添加成功~");
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// 回滚事务
				if (conn != null) {
					conn.rollback(null);
				}
				// 关闭当前连接
				conn.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}

	public void getDataBaseConn() {
		// Each call wraps the writable database in a new connection and replaces conn. Auto-commit
		// is off, so the callers' commit(null) ends their work.
		conn = new AndroidDatabaseConnection(dbHelper.getWritableDatabase(), true);
		conn.setAutoCommit(false);
	}

	/**
	 * 根据ID删除商品
	 * 
	 * @param goodsId
	 */
	private void deleteCartById(String goodsId) {
		if (CommonTools.ifLogin(this)) {
			deleteCartGoodsById("", CommonTools.getUserInfo(this).getUserId(), goodsId);
		} else {
			deleteCartGoodsById(getDeviceInfo.getDeviceUni(this), "", goodsId);
		}
	}

	/**
	 * 删除商品数据
	 * 
	 * @param cartId
	 * @param userId
	 * @param shoppingCartId
	 */
	private void deleteCartGoodsById(final String cartId, final String userId, final String shoppingCartId) {
		// Only reports the server's answer. The caller has already removed the item from the list
		// and the table before this request finishes.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				jsonStr_deleteCartInfo = null;
				try {
					jsonStr_deleteCartInfo = CommonWebService.getObjectJsonData("{\"cartId\":\"" + cartId
							+ "\",\"userId\":\"" + userId + "\",\"shoppingCartId\":\"" + shoppingCartId + "\"}",
							"Cart_DelCartProduct", "Cart_DelCartProductResult");
				} catch (Exception e) {
					Log.i(TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The request failed and left no response to parse
				if (jsonStr_deleteCartInfo == null) {
					return;
				}
				try {
					// A missing "Success" or "Result" key throws JSONException, which is only
					// logged, so no toast appears.
					JSONObject rootObject = new JSONObject(jsonStr_deleteCartInfo);
					if_success = rootObject.getString("Success");
					result_str = rootObject.getString("Result");
					if (if_success.equals("true")) {
						CommonTools.showShortToast(CartActivity.this, "删除成功~");
					} else {
						CommonTools.showShortToast(CartActivity.this, result_str);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		task.execute();
	}

	/**
	 * 修改购物车商品数量
	 * 
	 * @param shoppingCartId
	 * @param newCartCount
	 * @param cartInfo
	 */
	public void modifyCartCount(String shoppingCartId, int newCartCount, CartInfo cartInfo) {
		if (CommonTools.ifLogin(this)) {
			modifyCount("", CommonTools.getUserInfo(this).getUserId(), shoppingCartId, newCartCount, cartInfo);
		} else {
			modifyCount(getDeviceInfo.getDeviceUni(this), "", shoppingCartId, newCartCount, cartInfo);
		}
	}

	public void modifyCount(final String cartId, final String userId, final String shoppingCartId,
			final int newCartCount, final CartInfo cartInfo) {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				jsonStr_modifyCount = null;
				try {
					// newCount is sent as a JSON string value, not a number.
					jsonStr_modifyCount = CommonWebService.getObjectJsonData("{\"cartId\":\"" + cartId
							+ "\",\"userId\":\"" + userId + "\",\"shoppingCartId\":\"" + shoppingCartId
							+ "\",\"newCount\":\"" + newCartCount + "\"}", "Cart_ModifyCount", "Cart_ModifyCountResult");
				} catch (Exception e) {
					Log.i(TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The request failed and left no response to parse
				if (jsonStr_modifyCount == null) {
					return;
				}
				Log.i(TAG,
						"jsonStr_modifyCount参数:{\"cartId\":\"" + cartId + "\",\"userId\":\"" + userId
								+ "\",\"shoppingCartId\":\"" + shoppingCartId + "\",\"newCount\":\"" + newCartCount
								+ "\"}");
				Log.i(TAG, "33333jsonStr_modifyCount:" + jsonStr_modifyCount);
				Log.i(TAG, "33333:" + newCartCount);
				try {
					JSONObject rootObject = new JSONObject(jsonStr_modifyCount);
					if_success = rootObject.getString("Success");
					result_str = rootObject.getString("Result");
					if (if_success.equals("true")) {
						// 更新数据库商品信息
						updateByParameter(cartInfo, newCartCount);
						initCartInfoData();
					} else {
						CommonTools.showShortToast(CartActivity.this, result_str);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		task.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_summit:
			// Checkout needs network and a non-empty cart. goPay then makes its own check for a
			// selection.
			if (CommonTools.isNetworkAvailable(CartActivity.this)) {
				try {
					if (cartInfoList.size() > 0) {
						goPay();
					} else {
						CommonTools.showShortToast(CartActivity.this, getResources().getString(R.string.select_one_tip));
					}
				} catch (Exception e) {
					Log.i(TAG, e.toString());
				}
			} else {
				CommonTools.showShortToast(CartActivity.this, getResources().getString(R.string.check_network));
			}
			break;
		case R.id.ib_frame_common_top_rightButton:
			if (if_editor) {
				if_editor = false;
				CommonTools.showShortToast(CartActivity.this, "编辑关闭");
			} else {
				if_editor = true;
				CommonTools.showShortToast(CartActivity.this, "编辑打开");
			}
			break;
		}
	}

	/**
	 * 去支付页面
	 */
	private void goPay() {
		// Checkout needs login, otherwise the login screen opens. With select-all, every cart item
		// is sent. Otherwise only items whose id matches a stored row are sent, in cart order:
		// cart [A, B, C] with stored {C, A} gives "A|C". The price sent is the handler's
		// totalPrice.
		if (CommonTools.ifLogin(this)) {
			cartIdList = new StringBuffer();
			if (cbSelectAll.isChecked()) {
				List<CartInfo> selectedCartInfo = new ArrayList<CartInfo>();
				for (int i = 0; i < cartInfoList.size(); i++) {
					cartIdList.append(cartInfoList.get(i).getId());
					cartIdList.append("|");
					selectedCartInfo.add(cartInfoList.get(i));
				}
				Bundle bundle = new Bundle();
				bundle.putString("product_id_list",
						cartIdList.toString().substring(0, cartIdList.toString().length() - 1));
				bundle.putParcelableArrayList("ProductListInfo", (ArrayList) selectedCartInfo);
				bundle.putString("product_total_price", String.format("%.2f", totalPrice));
				openActivity(GoodsPayActivity.class, bundle);
			} else {
				List<CartInfo> selectedCartInfo = new ArrayList<CartInfo>();
				for (int i = 0; i < cartInfoList.size(); i++) {
					for (int j = 0; j < checkedList.size(); j++) {
						if (cartInfoList.get(i).getId().equals(checkedList.get(j).getId())) {
							cartIdList.append(cartInfoList.get(i).getId());
							selectedCartInfo.add(cartInfoList.get(i));
							cartIdList.append("|");
							Log.i(TAG, "111checkedList id:" + checkedList.get(j).getId());
						}
					}
				}
				// Empty here means no cart item matched any stored row.
				if (!cartIdList.toString().equals("")) {
					Bundle bundle = new Bundle();
					bundle.putString("product_id_list",
							cartIdList.toString().substring(0, cartIdList.toString().length() - 1));
					bundle.putParcelableArrayList("ProductListInfo", (ArrayList) selectedCartInfo);
					bundle.putString("product_total_price", String.format("%.2f", totalPrice));
					openActivity(GoodsPayActivity.class, bundle);
				} else {
					CommonTools.showShortToast(CartActivity.this, "亲，请至少选中一款商品才能去结算哟~");
				}
			}
		} else {
			openActivity(LoginActivity.class);
		}
	}

	@Override
	protected void initView() {
		cbSelectAll.setOnCheckedChangeListener(this);// 全选监听
		next_summit.setOnClickListener(this);
		// The button ends up INVISIBLE. Its text is set anyway and its click listener is attached
		// below.
		ib_frame_common_top_rightButton.setVisibility(View.VISIBLE);
		ib_frame_common_top_rightButton.setText(getResources().getString(R.string.cart_setting));
		ib_frame_common_top_rightButton.setVisibility(View.INVISIBLE);
		tv_content.setText(R.string.index_cart);
		lv_cartListView.setOnItemClickListener(this);
		ib_frame_common_top_rightButton.setOnClickListener(this);
		this.hideLeftButton();
		// Opening the database here puts it in place before onCreate's first load queries it.
		this.initORMLite();
	}

	private void initORMLite() {
		// Gets the shared helper by database name and version and creates the table if needed. If
		// getDao fails, checkedInfoDao stays null.
		dbHelper = ToolDatabase.gainInstance(ParameterManager.DB_NAME, ParameterManager.DB_VERSION);
		// create table if not exists
		dbHelper.createTable(CheckedInfo.class);
		try {
			checkedInfoDao = dbHelper.getDao(CheckedInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到商品详情页面
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The clicked position indexes cartInfoList directly. The detail screen receives the
		// product id, not the cart item id.
		bundle.putString("productId", cartInfoList.get(position).getProductId());
		openActivity(GoodsDetailActivity.class, bundle);
	}

	@Override
	protected void findViewById() {
		ib_frame_common_top_rightButton = (TextView) findViewById(R.id.ib_frame_common_top_rightButton);
		tv_content = (TextView) findViewById(R.id.tv_frame_common_top_centerText);
		rl_cart_bottom = (RelativeLayout) findViewById(R.id.rl_cart_bottom);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);

		cbSelectAll = (CheckBox) findViewById(R.id.cb_cart_all_check);
		tvTotalPrice = (TextView) findViewById(R.id.tv_price);
		next_summit = (TextView) findViewById(R.id.next_summit);

		iv_cart_default = (ImageView) findViewById(R.id.iv_cart_default);

		lv_cartListView = (LoadMoreListView) findViewById(R.id.lv_cart_list);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_google_and_loadmore_refresh_layout);
		// The list's load-more callback is onLoadingMore; pull-to-refresh on the layout is
		// onRefresh.
		lv_cartListView.setOnRefreshListener(this);
	}

	@Override
	public void rightButton_click(View v) {
	}

	/**
	 * Created on the UI thread with the activity, so messages sent from row listeners run later on
	 * that thread. By then those listeners have already re-read checkedList.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The select-all box only shows here whether every row is selected; its listener is
			// detached meanwhile, since a change to false would clear the whole CheckedInfo table.
			cbSelectAll.setOnCheckedChangeListener(null);
			switch (msg.what) {
			case 1:
				showListviewOrDefault();
				// Case 1 falls through into case 0, which repeats these two calls and then sets
				// the total.
				cbSelectAll.setChecked(checkedList.size() == cartInfoList.size());
				// falls through: also recompute the total price
			case 0:
				totalPrice = 0;
				for (int i = 0; i < checkedList.size(); i++) {
					// Example: stored rows with count 2 at 3.5 and count 1 at 10.0 give 17.0,
					// shown as "17.00".
					totalPrice += checkedList.get(i).getGoodsCount() * checkedList.get(i).getGoodsPrice();
				}
				tvTotalPrice.setText(getString(R.string.goods_total_price, String.format("%.2f", totalPrice)));
				showListviewOrDefault();
				// Compares only the sizes of the stored rows and the cart, not their ids.
				cbSelectAll.setChecked(checkedList.size() == cartInfoList.size() ? true : false);
				break;
			}
			cbSelectAll.setOnCheckedChangeListener(CartActivity.this);
		}
	};

	/**
	 * 
	 *ListView--Adapter
	 */
	private class ShopCarAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ShopCarAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the activity's list, so a removal from cartInfoList shows after
			// notifyDataSetChanged.
			return cartInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return cartInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each row view is inflated once and keeps its holder in the tag. Recycled views reuse
			// the holder's views.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_cart_list_item, parent, false);
				holder = new ViewHolder();
				holder.cbItem = (CheckBox) convertView.findViewById(R.id.cbItem);
				holder.goodsCount = (TextView) convertView.findViewById(R.id.tv_goods_count);
				holder.goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
				holder.goodsDesc = (TextView) convertView.findViewById(R.id.tv_goods_desc);
				holder.goodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
				holder.imgCartAdd = (ImageView) convertView.findViewById(R.id.imgCartAdd);
				holder.imgCartDel = (ImageView) convertView.findViewById(R.id.imgCartDel);
				holder.imgCartCut = (ImageView) convertView.findViewById(R.id.imgCartCut);
				holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The position must be set before init, because a recycled holder may now show a
			// different row.
			holder.setPosition(position);
			holder.init();
			return convertView;
		}

		private class ViewHolder implements View.OnClickListener {

			private int position;
			private ImageView imgCartAdd;
			private ImageView imgCartCut;
			private ImageView imgCartDel;
			private CartInfo cartInfo;
			private ImageView imgIcon;
			CheckBox cbItem;
			TextView goodsName;
			TextView goodsDesc;
			TextView goodsPrice;
			TextView goodsCount;// 商品数量

			public void setPosition(int position) {
				this.position = position;
			}

			public void init() {
				cartInfo = cartInfoList.get(position);
				goodsName.setText(cartInfo.getProductName());
				// The description view also shows the product name.
				goodsDesc.setText(cartInfo.getProductName());
				goodsCount.setText(String.valueOf(cartInfo.getCount()));
				goodsPrice.setText(getResources().getString(R.string.price)
						+ String.valueOf(cartInfo.getActualPrice()));
				// 网络图片赋值
				ImageLoader.getInstance().displayImage(cartInfo.getImageAddress(), imgIcon);
				imgCartAdd.setOnClickListener(this);
				imgCartDel.setOnClickListener(this);
				imgCartCut.setOnClickListener(this);
				// Re-enabled on every bind, since the minus button may have disabled it for a row
				// at one item.
				imgCartCut.setEnabled(true);
				// Detaching first means that resetting a recycled box to unchecked does not delete
				// a stored row.
				cbItem.setOnCheckedChangeListener(null);
				cbItem.setChecked(false);
				cbItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							handler.sendEmptyMessage(1);
							addSelected(cartInfo, position);// 将选中的商品存入数据库
							queryCheckedInfoList();// 查询出来的商品都放在checkedInfo集合里边
							Log.i(TAG, "添加成功~");
						} else {
							handler.sendEmptyMessage(1);
							deleteByParameter(cartInfo.getId());
							queryCheckedInfoList();
							Log.i(TAG, "删除成功~");
						}
					}
				});
				// The new listener is already attached, so checking the box here runs it. It
				// writes the row again with this position and re-reads checkedList.
				for (int i = 0; i < checkedList.size(); i++) {
					// Selection is restored by matching the cart item id against the stored id.
					if (cartInfo.getId().equals(checkedList.get(i).getId())) {
						cbItem.setChecked(true);
						Log.i(BaseActivity.TAG, "11设置选中的checkbox：" + cartInfo.getProductName());
						Log.i(BaseActivity.TAG, "设置选中的checkbox行：" + checkedList.get(i).getSelectedLine());
					}
				}
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.imgCartDel:
					// After confirming, the item is sent for deletion on the server and also
					// removed at once from the list and the table. Then checkedList is re-read,
					// the list redrawn, and message 0 updates the total and empty state.
					CustomDialog.Builder builder = new CustomDialog.Builder(CartActivity.this);
					builder.setMessage("确认要删除该项？");
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteCartById(cartInfo.getId());
							cartInfoList.remove(cartInfo);
							deleteByParameter(cartInfo.getId());
							queryCheckedInfoList();
							notifyDataSetChanged();
							handler.sendEmptyMessage(0);// 发送消息，更新界面
							dialog.dismiss();
						}
					});

					builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
					break;
				case R.id.imgCartAdd:
					// 增加数量：在当前数量上加一
					cartCount = cartInfo.getCount();
					cartCount = cartCount + 1;
					modifyCartCount(cartInfo.getId(), cartCount, cartInfo);
					addSelected(cartInfo, position);
					break;
				case R.id.imgCartCut:
					// 减少数量：最少保留一件
					cartCount = cartInfo.getCount();
					// At one item no request is sent, and the button stays disabled until the row
					// is bound again. Both branches then store the row, so the buttons also select
					// it.
					if (cartCount == 1) {
						imgCartCut.setEnabled(false);
						CommonTools.showShortToast(CartActivity.this, "购物车最少有一件商品~");
					} else {
						cartCount = cartCount - 1;
						modifyCartCount(cartInfo.getId(), cartCount, cartInfo);
					}
					addSelected(cartInfo, position);
					break;

				default:
					break;
				}
			}
		}
	}
}
