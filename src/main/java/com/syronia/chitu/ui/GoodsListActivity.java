/*
 * Shows the goods returned by a product search and lets the user re-sort and filter them. onCreate
 * takes the category id from the launching intent, builds the request map and calls initData.
 * initData's background task fetches and parses the goods; once a response has arrived, it starts
 * initSearch to load the category, area and price options and calls initUI to bind the goods to
 * both a list view and a grid view. The sort labels and the filter popup change the shared order
 * and filter fields, rebuild the map with setParemeterInit and call initData again. The request
 * map, the JSON strings and the parsed lists are activity fields, written on background threads
 * and read on the main thread.
 */
package com.syronia.chitu.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.adapter.GoodsListAdapter;
import com.syronia.chitu.base.BaseActivity;
import com.syronia.chitu.constant.URLParameterManager;
import com.syronia.chitu.model.Category;
import com.syronia.chitu.model.City;
import com.syronia.chitu.model.Goods;
import com.syronia.chitu.model.Price;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.utils.JacksonUtil;
import com.syronia.chitu.widgets.SearchGoodsPopupWindow;

import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 商品列表界面
 */
public class GoodsListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request map read by the background tasks when they run; setParemeterInit and initSearch each
	 * replace it with a new map.
	 */
	private HashMap<String, Object> parameter;
	/**
	 * jsonStr is written by both initData's and initSearch's tasks; initData's onPostExecute uses
	 * it to tell whether a response arrived.
	 */
	private String jsonStr, cityJsonStr, priceJsonStr;
	/**
	 * onItemClick indexes this list with the adapter position, so it must hold the items the
	 * adapters were built from.
	 */
	private List<Goods> goodsList;
	private List<Category> categoryList;
	private List<City> cityList;
	private List<Price> priceList;
	private ListView lv_goodsList;// 商品列表
	private GridView gv_goodsList;// 商品列表
	/**
	 * Drawable ids for iv_sort_type_selected: up after orderDesc becomes "1", down after it
	 * becomes "0".
	 */
	private static final int IV_PRICE_UP = R.drawable.sort_type_up;
	private static final int IV_PRICE_DOWN = R.drawable.sort_type_down;
	private SearchGoodsPopupWindow mBarPopupWindow = null; // 搜索窗口对象
	private RelativeLayout mTopLayout = null; // 标题栏布局
	private ImageView iv_sort_type_selected;
	/**
	 * Stays empty until a sort label is tapped, then holds "sale", "new" or "price".
	 */
	private String orderBy = ""; // 排序规则
	/**
	 * Flips between "0" and "1" in orderByDesc; it starts at "0", so the first tap sends "1".
	 */
	private String orderDesc = "0"; // 排序
	private String categoryId = ""; // 商品分类的ID
	private String areaCode = ""; // 区域编码
	private String priceSection = ""; // 价格区间
	private TextView tv_new; // 最新
	private TextView tv_price; // 价格
	private TextView tv_select; // 分类
	private TextView tv_sale_count;// 销量
	private TextView tv_content; // 中间的显示文本
	private String ProductList = "ProductList";
	private String DataList = "DataList";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		// The activity must be started with extras; if getExtras() returns null, this line throws.
		categoryId = getIntent().getExtras().getString("categoryId");
		// Views are looked up before initData, because initUI uses them when the first result
		// arrives.
		findViewById();
		setParemeterInit();
		initData();
	}

	private void setParemeterInit() {
		parameter = new HashMap<String, Object>();
		parameter.put("keyWord", "");
		parameter.put("categoryId", categoryId);
		parameter.put("areaCode", areaCode);
		parameter.put("userAreaCode", "");
		parameter.put("orderBy", orderBy);
		parameter.put("orderDesc", orderDesc);
		// Paging values are sent blank from every call.
		parameter.put("pageIndex", "");
		parameter.put("pageSize", "");
		parameter.put("priceSection", priceSection);
	}

	/**
	 * The progress dialog opened here is closed in initUI once the result is shown, or at once if
	 * the request fails. If the request or parsing fails, goodsList keeps its previous value, which
	 * is null before the first successful load.
	 */
	private void initData() {
		showProgressDialog();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Cleared first so that a response left over from an earlier load is not taken as
				// this one's.
				jsonStr = null;
				try {
					jsonStr = CommonWebService.getObjectJsonData(
							URLParameterManager.getProductSearchParameters(parameter),
							"Product_Search",
							"Product_SearchResult");
					jsonStr = CommonWebService.getJsonStrByTwoType(jsonStr, "Result", ProductList, DataList);
					// If parsing throws, goodsList keeps its earlier value, but jsonStr is already
					// non-null, so onPostExecute still goes on to initUI.
					goodsList = JacksonUtil.readValue(jsonStr,
							new TypeReference<List<Goods>>() {
							});
				} catch (Exception e) {
					Log.i(TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The request failed and left no response to parse
				if (jsonStr == null) {
					closeProgressDialog();
					return;
				}
				Log.i(TAG, "goodsList:" + jsonStr);
				// Started before initUI and run in its own task, so binding the goods does not
				// wait for the filter options.
				initSearch("CategoryList", "AreaList", "PriceList");
				initUI();
			}
		}.execute();

	}

	private void initUI() {
		// Each view gets its own adapter over the same goodsList, so a position from either view
		// picks the same item in onItemClick.
		gv_goodsList.setAdapter(new GoodsListAdapter(this, goodsList));
		lv_goodsList.setAdapter(new GoodsListAdapter(this, goodsList));
		lv_goodsList.invalidate(); // 刷新数据
		closeProgressDialog();
	}

	@Override
	protected void findViewById() {
		lv_goodsList = (ListView) findViewById(R.id.goods_listview);
		gv_goodsList = (GridView) findViewById(R.id.goods_gridview);
		mTopLayout = (RelativeLayout) findViewById(R.id.layout_title_bar);
		iv_sort_type_selected = (ImageView) findViewById(R.id.iv_sort_type_selected);
		tv_sale_count = (TextView) findViewById(R.id.tv_sale_count);
		tv_new = (TextView) findViewById(R.id.tv_new_good);
		tv_price = (TextView) findViewById(R.id.tv_price_goods);
		tv_select = (TextView) findViewById(R.id.tv_select_goods);
		tv_content = (TextView) findViewById(R.id.tv_frame_common_top_centerText);
		tv_content.setText(R.string.goods_list);
		gv_goodsList.setOnItemClickListener(this);
		lv_goodsList.setOnItemClickListener(this);
		tv_new.setOnClickListener(this);
		tv_price.setOnClickListener(this);
		tv_select.setOnClickListener(this);
		tv_sale_count.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		Bundle bundle = new Bundle();
		// The id is turned into a string by concatenation, for example 42 becomes "42".
		bundle.putString("productId", goodsList.get(position).getId() + "");
		openActivity(GoodsDetailActivity.class, bundle);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each sort label highlights itself, clears the other three backgrounds (resource 0
		// removes them), sets orderBy, then orderByDesc flips the direction and reloads. Tapping
		// the same label twice therefore alternates between the two directions.
		case R.id.tv_sale_count:
			tv_sale_count.setBackgroundResource(R.drawable.app_shape_rect_search);
			tv_new.setBackgroundResource(0);
			tv_select.setBackgroundResource(0);
			tv_price.setBackgroundResource(0);
			orderBy = "sale";
			orderByDesc();
			break;
		case R.id.tv_new_good:
			tv_new.setBackgroundResource(R.drawable.app_shape_rect_search);
			tv_sale_count.setBackgroundResource(0);
			tv_select.setBackgroundResource(0);
			tv_price.setBackgroundResource(0);
			orderBy = "new";
			orderByDesc();
			break;
		case R.id.tv_price_goods:
			tv_price.setBackgroundResource(R.drawable.app_shape_rect_search);
			tv_new.setBackgroundResource(0);
			tv_select.setBackgroundResource(0);
			tv_sale_count.setBackgroundResource(0);
			orderBy = "price";
			orderByDesc();
			break;
		case R.id.tv_select_goods:
			// The popup is rebuilt from the latest lists on every tap, so it reflects whatever
			// initSearch last loaded.
			initView();
			// No popup while the search conditions have never loaded
			if (mBarPopupWindow == null) {
				break;
			}
			/* 获取点击的View距离屏幕顶部的距离 */
			int[] location = new int[2];
			// location[1] is the tapped label's top edge in screen pixels; the popup's vertical
			// offset is measured from it.
			view.getLocationOnScreen(location);
			int markHeight = mTopLayout.getHeight()
					+ CommonTools.getStatusBarHeight(this);
			mBarPopupWindow.showAtLocation(mTopLayout, Gravity.TOP,
					0, location[1] - mBarPopupWindow.getHeight());
			tv_select.setBackgroundResource(R.drawable.app_shape_rect_search);
			tv_new.setBackgroundResource(0);
			tv_price.setBackgroundResource(0);
			tv_sale_count.setBackgroundResource(0);
			break;

		default:
			break;
		}
	}

	/**
	 * The three keys are read from the same "Result" payload. categoryKey fills categoryList,
	 * areaKey fills cityList and priceKey fills priceList. All filters are sent blank, and only
	 * orderBy is kept.
	 */
	private void initSearch(final String categoryKey, final String areaKey, final String priceKey) {
		// A fresh map in which only orderBy carries a value; this replaces the map that initData
		// built.
		parameter = new HashMap<String, Object>();
		parameter.put("keyWord", "");
		parameter.put("categoryId", "");
		parameter.put("areaCode", "");
		parameter.put("userAreaCode", "");
		parameter.put("orderBy", orderBy);
		parameter.put("orderDesc", "");
		parameter.put("pageIndex", "");
		parameter.put("pageSize", "");
		parameter.put("priceSection", "");
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					jsonStr = CommonWebService.getObjectJsonData(
							URLParameterManager.getProductSearchParameters(parameter),
							"Product_GetSearchCondition",
							"Product_GetSearchConditionResult");
					// The same condition request is sent three times, and each response is
					// narrowed to a single key.
					jsonStr = CommonWebService.getJsonStrByType(jsonStr, "Result", categoryKey);// 筛选条件：分类
					cityJsonStr = CommonWebService.getObjectJsonData(
							URLParameterManager.getProductSearchParameters(parameter),
							"Product_GetSearchCondition",
							"Product_GetSearchConditionResult");
					cityJsonStr = CommonWebService.getJsonStrByType(cityJsonStr, "Result", areaKey);
					priceJsonStr = CommonWebService.getObjectJsonData(
							URLParameterManager.getProductSearchParameters(parameter),
							"Product_GetSearchCondition",
							"Product_GetSearchConditionResult");
					priceJsonStr = CommonWebService.getJsonStrByType(priceJsonStr, "Result", priceKey);
					// Parsing starts only after all three fetches, so a failed fetch leaves all
					// three lists with their earlier values.
					categoryList = JacksonUtil.readValue(jsonStr,
							new TypeReference<List<Category>>() {
							});
					cityList =  JacksonUtil.readValue(cityJsonStr,
							new TypeReference<List<City>>() {
							});
					priceList = JacksonUtil.readValue(priceJsonStr,
							new TypeReference<List<Price>>() {
							});
				} catch (Exception e) {
					Log.i(TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Builds the popup once the lists are loaded, so the first tap on the filter label
				// finds it ready.
				initView();
			}
		}.execute();

	}

	public void orderByDesc() {

		// "1" becomes "0" with the down icon; any other value becomes "1" with the up icon.
		if (orderDesc.equals("1")) {
			orderDesc = "0";
			iv_sort_type_selected
					.setImageResource(IV_PRICE_DOWN);
		} else {
			orderDesc = "1";
			iv_sort_type_selected.setImageResource(IV_PRICE_UP);
		}
		// The map is rebuilt so the request carries the new orderBy and orderDesc values.
		setParemeterInit();
		initData();
	}

	@Override
	protected void initView() {
		// The search conditions failed to load, so there is nothing to build the popup from
		if (categoryList == null || cityList == null || priceList == null) {
			return;
		}
		// Each call replaces the earlier popup and its listener.
		mBarPopupWindow = new SearchGoodsPopupWindow(this,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, categoryList, cityList, priceList);
		mBarPopupWindow.setOnSearchBarItemClickListener(new SearchGoodsPopupWindow.onSearchBarItemClickListener() {
			
			@Override
			public void onSubmitButtonClick() {
				mBarPopupWindow.dismiss();
				// The choices are read from static fields of SearchGoodsPopupWindow and copied
				// into the filter fields first, because setParemeterInit builds the map from those
				// fields.
				categoryId = SearchGoodsPopupWindow.searchCategory;
				areaCode = SearchGoodsPopupWindow.searchArea;
				priceSection = SearchGoodsPopupWindow.searchPrice;
				setParemeterInit();
				initData();
			}
		});
	}

	@Override
	public void rightButton_click(View view) {

	}
}
