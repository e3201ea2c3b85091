/*
 * Builds a home screen with an auto-rotating banner carousel, a today's-deals gallery and three
 * product floors, filled from one background load and then wired to the detail, list, search and
 * CaptureActivity screens. onCreate creates the carousel Handler, starts initData on a worker
 * thread, and then binds views and gallery listeners. onPostExecute runs on the main thread. It
 * turns the banner section into mImageUrls and pager views, copies deals and floor products into
 * the list fields, and sets the notice and floor texts. The gallery adapters and item click
 * listeners share those list fields by position. A Handler message re-posted every three seconds
 * advances the carousel and wraps back to the first page. Load and setup failures are caught, so
 * part of the screen can stay unfilled, and the progress dialog is closed either way.
 */
package com.syronia.chitu.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.adapter.IndexGalleryAdapter;
import com.syronia.chitu.adapter.ProductGalleryAdapter;
import com.syronia.chitu.base.BaseActivity;
import com.syronia.chitu.model.IndexFloor;
import com.syronia.chitu.model.ProductList;
import com.syronia.chitu.model.TodayDeal;
import com.syronia.chitu.model.TopIndex;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.utils.JacksonUtil;
import com.syronia.chitu.view.GalleryFlow;
import com.syronia.chitu.view.GalleryFlow.IOnItemClickListener;
import com.syronia.chitu.widgets.HomeSearchBarPopupWindow;
import com.syronia.chitu.widgets.HomeSearchBarPopupWindow.onSearchBarItemClickListener;
import com.syronia.chitu.widgets.jazzviewpager.JazzyViewPager;
import com.syronia.chitu.widgets.jazzviewpager.JazzyViewPager.TransitionEffect;
import com.syronia.chitu.widgets.jazzviewpager.OutlineContainer;
import com.syronia.chitu.zxing.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class IndexActivity extends BaseActivity implements OnClickListener,
		onSearchBarItemClickListener {

	public static final String TAG = IndexActivity.class.getSimpleName();

	private JazzyViewPager mViewPager = null;	//轮播图
	/**
	 * Banner addresses in server order; index i also selects mImageViews[i] and
	 * topIndexList_topFlash[i], so all three must keep the same length and order.
	 */
	private List<String> mImageUrls = new ArrayList<String>();	//轮播图图片url
	/**
	 * One view per banner URL, created in initViewPager and handed back by MyAdapter each time its
	 * page is instantiated.
	 */
	private ImageView[] mImageViews;
	/**
	 * Hidden by initViewPager when there is at most one banner image.
	 */
	private LinearLayout mIndicator = null;	

	private String mImageUrl = null;

	private GalleryFlow mFuritGallery = null;
	private GalleryFlow todayDealGallery = null;
	private GalleryFlow mSnacksGallery = null;
	private GalleryFlow mShuiChanGallery = null;
	

	private IndexGalleryAdapter saleAdapter = null;
	private ProductGalleryAdapter snacksAdapter = null;
	private ProductGalleryAdapter fruitAdapter = null;
	private ProductGalleryAdapter freshFishAdapter = null;
	

	// 色彩，摄影，扫码功能
	private HomeSearchBarPopupWindow mBarPopupWindow = null;
	private EditText mSearchBox = null;
	private ImageButton mCamerButton = null;
	private LinearLayout mTopLayout = null;
	
	private TextView tv_fruit;
	private TextView tv_fruit_english;
	private TextView tv_snacks;
	private TextView tv_snacks_english;
	private TextView tv_fresh_fish;
	private TextView tv_fresh_fish_english;
	private TextView tv_fruit_more;
	private TextView tv_snacks_more;
	private TextView tv_fresh_fish_more;
	
	

	private TextView tv_notice_activity;
	private TextView tv_tehui;
	private TextView tv_tehui_english;
	private TextView tv_notice_title;
	private Intent mIntent;
	
	private ImageButton shake;

	private String jsonStr_indexFloor;
	/**
	 * Floors from Page_GetMobileIndexFloor; entries 0, 1 and 2 feed the tv_fruit, tv_snacks and
	 * tv_fresh_fish rows, so at least three are needed. It stays null until a load gets through
	 * every step, which onClick checks.
	 */
	private List<IndexFloor> indexFloorList;
	// 数据
	private List<TodayDeal> todayDealsData = new ArrayList<TodayDeal>();
	/**
	 * Filled by initIndexData, then given to the gallery adapters and read by the item click
	 * listeners, so a gallery position is also an index into the matching list, as it is for
	 * todayDealsData.
	 */
	private List<ProductList> fruitData = new ArrayList<ProductList>();
	private List<ProductList> snacksData = new ArrayList<ProductList>();
	private List<ProductList> freshFishData = new ArrayList<ProductList>();
	private TodayDeal todayDeal = null;
	/**
	 * Scratch references for initIndexData; each loop step assigns a new object, so entries
	 * already added are never overwritten.
	 */
	private ProductList productList = null;

	// 首页请求数据
	private String appIndex = "AppIndex";
	/**
	 * Section names picked out of the Page_GetPageInfo reply for the banner, the notice texts and
	 * the deal gallery; appIndex is the page name sent in that request.
	 */
	private String topFlash = "TopFlash";
	private String activity = "Activity";
	private String todayDeals = "TodayDeals";
	
	private String jsonStr_topFlash;
	private String jsonStr_activity;
	private String jsonStr_todayDeals;
	/**
	 * Parsed sections; any not reached before a load exception stays null, and onPostExecute then
	 * throws on first use and skips the rest of the setup.
	 */
	private List<TopIndex> topIndexList_topFlash;
	private List<TopIndex> topIndexList_activity;
	private List<TopIndex> topIndexList_todayDeals;

	/**
	 * Milliseconds between automatic banner advances, and also the wait before the first one.
	 */
	private final static int PHOTO_CHANGE_TIME = 3000;
	private static final int MSG_CHANGE_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		// The Handler must exist before initData, because initViewPager posts the first carousel
		// message to it.
		loadImage();
		if (CommonTools.isNetworkAvailable(this)) {
			initData(appIndex);
		} else {
			CommonTools.showShortToast(this,
					getResources().getString(R.string.check_network));
		}

		// Views are bound after initData starts, yet before onPostExecute uses them: onPostExecute
		// runs on the main thread, which is still busy with onCreate.
		findViewById();
		onclickLister();
	}

	private void loadImage() {
		// Built on the main looper so it may touch mViewPager; each MSG_CHANGE_PHOTO moves one
		// page on and posts the next message, so once started the loop keeps itself going.
		mHandler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_CHANGE_PHOTO:
					int index = mViewPager.getCurrentItem();
					// Wraps after the last page: with three images, index 2 becomes -1 and the
					// pager moves to page 0.
					if (index == (mImageUrls.size() - 1)) {
						index = -1;
					}
					mViewPager.setCurrentItem(index + 1);
					mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
							PHOTO_CHANGE_TIME);
					break;
				}
			}
		};
	}

	/**
	 * Each listener reads the data list behind its own gallery, so the clicked position maps
	 * straight to that item's positionKey.
	 */
	private void onclickLister() {

		
		// Gallery点击事件
		todayDealGallery.setOnItemClickListener(new IOnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				forwardGoodsDetail(todayDealsData.get(position).getPositionKey());
			}
		});

		mFuritGallery.setOnItemClickListener(new IOnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				forwardGoodsDetail(fruitData.get(position).getPositionKey());
			}
		});
		mSnacksGallery.setOnItemClickListener(new IOnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				forwardGoodsDetail(snacksData.get(position).getPositionKey());
			}
		});
		mShuiChanGallery.setOnItemClickListener(new IOnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				forwardGoodsDetail(freshFishData.get(position).getPositionKey());
			}
		});

	}

	/**
	 * Passes the key under "productId"; used by the gallery items and by banners whose key starts
	 * with a digit.
	 */
	public void forwardGoodsDetail(String productId) {
		Bundle bundle = new Bundle();
		bundle.putString("productId", productId);
		openActivity(GoodsDetailActivity.class, bundle);
	}

	/**
	 * Passes the banner key as the page address under "url" and the screen title under "name".
	 */
	public void forwardWebViewDetail(String productUrl, String productName) {
		Bundle bundle = new Bundle();
		bundle.putString("url", productUrl);
		bundle.putString("name", productName);
		openActivity(WebViewDetailActivity.class, bundle);
	}

	@Override
	protected void findViewById() {
		mViewPager = (JazzyViewPager) findViewById(R.id.index_product_images_container);
		mIndicator = (LinearLayout) findViewById(R.id.index_product_images_indicator);
		todayDealGallery = (GalleryFlow) findViewById(R.id.index_jingqiu_sale);

		mFuritGallery = (GalleryFlow) findViewById(R.id.index_fruit_gallery);
		mSnacksGallery = (GalleryFlow) findViewById(R.id.index_snacks_gallery);
		mShuiChanGallery = (GalleryFlow) findViewById(R.id.index_shuichan_gallery);
		
		tv_notice_activity = (TextView) findViewById(R.id.tv_notice_activity);
		tv_tehui = (TextView) findViewById(R.id.tv_tehui);
		tv_tehui_english = (TextView) findViewById(R.id.tv_tehui_english);
		tv_notice_title = (TextView) findViewById(R.id.tv_notice_title);
		tv_fruit = (TextView) findViewById(R.id.tv_fruit);
		tv_fruit_more = (TextView) findViewById(R.id.tv_fruit_more);
		tv_fruit_english = (TextView) findViewById(R.id.tv_fruit_english);
		tv_fruit_more.setOnClickListener(this);
		tv_snacks = (TextView) findViewById(R.id.tv_snacks);
		tv_snacks_more = (TextView) findViewById(R.id.tv_snacks_more);
		tv_snacks_english = (TextView) findViewById(R.id.tv_snacks_english);
		tv_snacks_more.setOnClickListener(this);
		tv_fresh_fish = (TextView) findViewById(R.id.tv_fresh_fish);
		tv_fresh_fish_more = (TextView) findViewById(R.id.tv_fresh_fish_more);
		tv_fresh_fish_english = (TextView) findViewById(R.id.tv_fresh_fish_english);
		tv_fresh_fish_more.setOnClickListener(this);
		
		mSearchBox = (EditText) findViewById(R.id.index_search_edit);

		mCamerButton = (ImageButton) findViewById(R.id.index_camer_button);
		mTopLayout = (LinearLayout) findViewById(R.id.index_top_layout);
		shake = (ImageButton) findViewById(R.id.index_shake);
		shake.setOnClickListener(indexClickListener);
	}

	@Override
	protected void initView() {
		//初始化所有商品分类
		tv_fruit.setText(indexFloorList.get(0).getFloorChineseName());
		tv_fruit_english.setText(indexFloorList.get(0).getFloorEnglishName());
		tv_snacks.setText(indexFloorList.get(1).getFloorChineseName());
		tv_snacks_english.setText(indexFloorList.get(1).getFloorEnglishName());

		tv_fresh_fish.setText(indexFloorList.get(2).getFloorChineseName());
		tv_fresh_fish_english.setText(indexFloorList.get(2).getFloorEnglishName());
		
		// The deal gallery binds only an image per item, while each product gallery also binds the
		// title and price views.
		saleAdapter = new IndexGalleryAdapter(this,
				R.layout.activity_index_gallery_item_show, todayDealsData,
				new int[] { R.id.index_gallery_item_image });

		
		fruitAdapter = new ProductGalleryAdapter(this,
				R.layout.activity_index_gallery_item, fruitData, new int[] {
						R.id.index_gallery_item_image,
						R.id.index_gallery_item_text,
						R.id.index_gallery_item_price });

		snacksAdapter = new ProductGalleryAdapter(this,
				R.layout.activity_index_gallery_item, snacksData, new int[] {
						R.id.index_gallery_item_image,
						R.id.index_gallery_item_text,
						R.id.index_gallery_item_price });

		Log.i(TAG, "--"+freshFishData.size());
		freshFishAdapter = new ProductGalleryAdapter(this,
				R.layout.activity_index_gallery_item, freshFishData,
				new int[] { R.id.index_gallery_item_image,
						R.id.index_gallery_item_text,
						R.id.index_gallery_item_price });

		
		todayDealGallery.setAdapter(saleAdapter);

		mFuritGallery.setAdapter(fruitAdapter);
		mSnacksGallery.setAdapter(snacksAdapter);
		mShuiChanGallery.setAdapter(freshFishAdapter);

		todayDealGallery.setSelection(0);

		mFuritGallery.setSelection(0);
		mSnacksGallery.setSelection(0);
		mShuiChanGallery.setSelection(0);

		// Full width and as tall as its content; this activity receives its barcode, camera and
		// color button callbacks.
		mBarPopupWindow = new HomeSearchBarPopupWindow(this,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mBarPopupWindow.setOnSearchBarItemClickListener(this);

		mCamerButton.setOnClickListener(this);
		mSearchBox.setOnClickListener(this);

		// With TYPE_NULL no soft keyboard opens, so a tap on the box only reaches onClick, which
		// opens SearchActivity.
		mSearchBox.setInputType(InputType.TYPE_NULL);

	}

	/**
	 * 请求首页数据
	 */
	private void initData(final String appIndex) {
		// The dialog stays up until onPostExecute closes it, whether or not the load worked.
		showProgressDialog();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// The same Page_GetPageInfo request with body {"pageName":"AppIndex"} is sent
				// three times, and getJsonStrByType cuts each reply's "Result" down to a different
				// section.
				try {
					jsonStr_todayDeals = CommonWebService
							.getJsonStrByType(CommonWebService.getObjectJsonData("{\"pageName\":\"" + appIndex + "\"}",
									"Page_GetPageInfo", "Page_GetPageInfoResult"), "Result",todayDeals);
					jsonStr_activity = CommonWebService
							.getJsonStrByType(CommonWebService.getObjectJsonData("{\"pageName\":\"" + appIndex + "\"}",
									"Page_GetPageInfo", "Page_GetPageInfoResult"), "Result",activity);
					jsonStr_topFlash = CommonWebService
							.getJsonStrByType(CommonWebService.getObjectJsonData("{\"pageName\":\"" + appIndex + "\"}",
									"Page_GetPageInfo", "Page_GetPageInfoResult"), "Result",topFlash);
					// The floor request sends an empty body and keeps the whole "Result" value.
					jsonStr_indexFloor = CommonWebService
							.getJsonStr(CommonWebService.getObjectJsonData("",
									"Page_GetMobileIndexFloor", "Page_GetMobileIndexFloorResult"), "Result");

					topIndexList_todayDeals = JacksonUtil.readValue(
							jsonStr_todayDeals,
							new TypeReference<List<TopIndex>>() {
							});
					topIndexList_activity = JacksonUtil.readValue(
							jsonStr_activity,
							new TypeReference<List<TopIndex>>() {
							});
					topIndexList_topFlash = JacksonUtil.readValue(
							jsonStr_topFlash,
							new TypeReference<List<TopIndex>>() {
							});
					// indexFloorList is assigned last, so on a first load it stays null if any
					// earlier request or parse throws.
					indexFloorList = JacksonUtil.readValue(
							jsonStr_indexFloor,
							new TypeReference<List<IndexFloor>>() {
							});


				} catch (Exception e) {
					// Failures are only logged; onPostExecute still runs and meets the unassigned
					// lists as null.
					Log.i(TAG, "error info："+ e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Log.i(TAG, "--:" + jsonStr_topFlash);
				try {
					// Banner addresses are collected first because initViewPager sizes mImageViews
					// from mImageUrls.
					for (int i = 0; i < topIndexList_topFlash.size(); i++) {
						mImageUrls
								.add(topIndexList_topFlash.get(i).getImageAddress());
					}
					initViewPager();
					
					// Activity entries are read by position: 1 is the notice text, 0 the heading,
					// 2 and 3 the tv_tehui and tv_tehui_english labels, so at least four entries
					// are needed.
					tv_notice_activity.setText(topIndexList_activity.get(1).getTitle());
					if (topIndexList_activity.get(0).getTitle()!= null) {
						// Splits the heading into two lines of two characters each, e.g. "ABCD"
						// becomes "AB\nCD". A title shorter than four characters is shown as it is.
						String title = topIndexList_activity.get(0).getTitle();
						tv_notice_title.setText(title.length() < 4 ? title : title.substring(0, 2)+"\n"+title.substring(2, 4));	
					}
					
					tv_tehui.setText(topIndexList_activity.get(2).getTitle());
					tv_tehui_english.setText(topIndexList_activity.get(3).getTitle());
					// initIndexData must fill the data lists before initView hands them to the
					// adapters.
					initIndexData();
					initView();
					// These logs read entry 0 of each list; an empty list throws here after the
					// screen is built, and the catch below swallows it.
					Log.i(TAG, topIndexList_todayDeals.get(0).getImageAddress());
					Log.i(TAG, topIndexList_activity.get(0).getTitle());
					Log.i(TAG, topIndexList_topFlash.get(0).getImageAddress());
					Log.i(TAG, indexFloorList.get(0).getFloorChineseName());
					for (int j = 0; j < fruitData.size(); j++) {
						Log.i(TAG, "----:"+fruitData.get(j).getImageAddress()+"@@@");
					}
				} catch (Exception e) {
					// 数据缺失或格式不符时不更新界面
				}
				// Outside the try, so the dialog closes even when setup stopped part way.
				closeProgressDialog();
			};
		}.execute();
	}

	/**
	 * Copies each today-deal entry (key, type, image) and the products of floors 0, 1 and 2 (key,
	 * country, image, price, title, unit) into the lists the galleries show. It appends without
	 * clearing, so each call adds another copy of every item.
	 */
	private void initIndexData() {
		for (int j = 0; j < topIndexList_todayDeals.size(); j++) {
			todayDeal = new TodayDeal();
			todayDeal.setPositionKey(topIndexList_todayDeals.get(j).getPositionKey());
			todayDeal.setPositionType(topIndexList_todayDeals.get(j)
					.getPositionType());
			todayDeal.setImageAddress(topIndexList_todayDeals.get(j)
					.getImageAddress());
			todayDealsData.add(todayDeal);
		}

		for (int j = 0; j < indexFloorList.get(0).getProductList().size(); j++) {
			productList = new ProductList();
			productList.setPositionKey(indexFloorList.get(0).getProductList().get(j).getPositionKey());
			productList.setCountry(indexFloorList.get(0).getProductList().get(j).getCountry());
			productList.setImageAddress(indexFloorList.get(0).getProductList().get(j)
					.getImageAddress());
			productList.setPrice(indexFloorList.get(0).getProductList().get(j).getPrice());
			productList.setTitle(indexFloorList.get(0).getProductList().get(j).getTitle());
			productList.setUnit(indexFloorList.get(0).getProductList().get(j).getUnit());
			fruitData.add(productList);
		}

		for (int j = 0; j < indexFloorList.get(1).getProductList().size(); j++) {
			productList = new ProductList();
			productList.setPositionKey(indexFloorList.get(1).getProductList().get(j).getPositionKey());
			productList.setCountry(indexFloorList.get(1).getProductList().get(j).getCountry());
			productList.setImageAddress(indexFloorList.get(1).getProductList().get(j)
					.getImageAddress());
			productList.setPrice(indexFloorList.get(1).getProductList().get(j).getPrice());
			productList.setTitle(indexFloorList.get(1).getProductList().get(j).getTitle());
			productList.setUnit(indexFloorList.get(1).getProductList().get(j).getUnit());
			snacksData.add(productList);
		}

		for (int j = 0; j < indexFloorList.get(2).getProductList().size(); j++) {
			productList = new ProductList();
			productList.setPositionKey(indexFloorList.get(2).getProductList().get(j).getPositionKey());
			productList.setCountry(indexFloorList.get(2).getProductList().get(j).getCountry());
			productList.setImageAddress(indexFloorList.get(2).getProductList().get(j)
					.getImageAddress());
			productList.setPrice(indexFloorList.get(2).getProductList().get(j).getPrice());
			productList.setTitle(indexFloorList.get(2).getProductList().get(j).getTitle());
			productList.setUnit(indexFloorList.get(2).getProductList().get(j).getUnit());
			freshFishData.add(productList);
		}
	}

	/**
	 * Builds one placeholder ImageView per banner URL, each tagged with its index so the click
	 * listener can find its entry, then starts the auto-advance timer and attaches the adapter and
	 * listeners.
	 */
	private void initViewPager() {
		if (mImageUrls.size() <= 1) {
			mIndicator.setVisibility(View.GONE);
		}

		mImageViews = new ImageView[mImageUrls.size()];

		for (int i = 0; i < mImageViews.length; i++) {

			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The placeholder shows until ImageLoader fills the view in instantiateItem.
			imageView.setImageResource(R.drawable.ic_empty);
			mImageViews[i] = imageView;

			imageView.setTag(i);

			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A key starting with a digit opens goods detail with the key as product id;
					// any other key is passed to the web view as its address, so "1024" goes to
					// GoodsDetailActivity and "promo" to WebViewDetailActivity. An empty key makes
					// substring(0, 1) throw.
					String firstChar = topIndexList_topFlash.get(Integer
							.parseInt(v.getTag().toString())).getPositionKey()
							.substring(0, 1);
					String positionKey = topIndexList_topFlash.get(Integer
							.parseInt(v.getTag().toString())).getPositionKey();
					if (CommonTools.isNumber(firstChar)) {
						forwardGoodsDetail(positionKey);
					} else {
						forwardWebViewDetail(
								positionKey,
								getResources().getString(
										R.string.index_activity_detail));
					}
				}
			});
		}

		mViewPager.setTransitionEffect(TransitionEffect.CubeOut);
		mViewPager.setCurrentItem(0);
		// Posted before setAdapter, but the first advance fires three seconds later, long after
		// the rest of this method has run on the main thread.
		mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		mViewPager.setAdapter(new MyAdapter());
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		// This listener runs before the pager's own touch handling, so returning true stops the
		// swipe.
		mViewPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 如果没有图片url或者只有1套图片,则滚动图不处理滑动事件
				if (0 == mImageUrls.size() || 1 == mImageUrls.size()) {
					return true;
				}
				return false;
			}
		});

	}

	private void setImageBackground(int selectItemsIndex) {
	}

	private class MyPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			setImageBackground(arg0);

		}
	}

	/**
	 * Pages are the preallocated mImageViews, so the count and every position follow mImageUrls.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// A page may be wrapped in an OutlineContainer; then the page key matches the
			// container's first child, not the container.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}

		/**
		 * Removes the view that instantiateItem registered with JazzyViewPager for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewPager
					.findViewFromObject(position));
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Starts loading the URL into the reused ImageView, inserts it at child index 0 and
			// registers it by position so the transitions and destroyItem can find it; the view
			// itself serves as the page key.
			ImageLoader.getInstance().displayImage(mImageUrls.get(position),
					mImageViews[position]);
			((ViewPager) container).addView(mImageViews[position], 0);
			mViewPager.setObjectForPosition(mImageViews[position], position);
			return mImageViews[position];
		}

	}

	private OnClickListener indexClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		// Before the floors have loaded, or when the load failed, the "more" links have no floor to
		// open; the search box and camera button listen only once initView has shown the floors.
		if (indexFloorList == null) {
			return;
		}
		switch (v.getId()) {

		case R.id.index_search_edit:
			openActivity(SearchActivity.class);
			break;
		case R.id.index_camer_button: {
			// Places the popup just below the top bar: with a 100 px bar and a 25 px status bar,
			// it opens 125 px from the top of the screen.
			int barHeight = mTopLayout.getHeight()
					+ CommonTools.getStatusBarHeight(this);
			mBarPopupWindow.showAtLocation(mTopLayout, Gravity.TOP, 0,
					barHeight);
			break;
		}
		case R.id.tv_fruit_more:
			// Each "more" link opens the list for its floor, passing that floor's positionKey as
			// the category id.
			fowardMoreInfo(indexFloorList.get(0).getPositionKey());
			break;
		case R.id.tv_snacks_more:
			fowardMoreInfo(indexFloorList.get(1).getPositionKey());
			break;
		case R.id.tv_fresh_fish_more:
			fowardMoreInfo(indexFloorList.get(2).getPositionKey());
			break;

		}
	}

	/**
	 * Passes the id under "categoryId" to GoodsListActivity.
	 */
	public void fowardMoreInfo(String categoryId) {
		Bundle bundle = new Bundle();
		bundle.putString("categoryId", categoryId);
		openActivity(GoodsListActivity.class, bundle);
	}

	@Override
	public void rightButton_click(View v) {

	}

	/**
	 * Called through the search-bar popup registered in initView; opens CaptureActivity.
	 */
	@Override
	public void onBarCodeButtonClick() {
		mIntent = new Intent(this, CaptureActivity.class);
		startActivity(mIntent);
	}

	@Override
	public void onCameraButtonClick() {
		// Shows only a toast with a fixed label, as onColorButtonClick does.
		CommonTools.showShortToast(this, "拍照购");
	}

	@Override
	public void onColorButtonClick() {
		CommonTools.showShortToast(this, "颜色购");
	}

}
