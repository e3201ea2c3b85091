/*
 * Search screen whose auto-complete box is filled once, when the screen opens. findViewById runs
 * first, because the later task uses the text view. initData then sends a Product_Search request
 * with the empty keyword and blank filters, pulls the product list out of the reply and parses it
 * into Goods. Back on the UI thread, each product name is copied into mOriginalValues, and an
 * AutoCompleteAdater built on those names is attached to the box. Touching the box's left drawable
 * closes the screen, and the search button only shows a toast.
 */
package com.syronia.chitu.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.syronia.chitu.R;
import com.syronia.chitu.adapter.AutoCompleteAdater;
import com.syronia.chitu.base.BaseActivity;
import com.syronia.chitu.constant.URLParameterManager;
import com.syronia.chitu.model.Goods;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.utils.JacksonUtil;
import com.syronia.chitu.view.ClearAutoCompleteTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * Title:SearchActivity<br>
 * Description:搜索页面<br>
 */
public class SearchActivity extends BaseActivity {

	private AutoCompleteAdater adapter;
	private List<Goods> goodsList;
	private String jsonstr;// 返回的字符串
	private ClearAutoCompleteTextView autoCompleteTextView;
	private ImageButton mImageButton = null;
	private HashMap<String, Object> parameter; // 请求参数
	/**
	 * Never changed in the shown code, so the single load sends an empty keyWord.
	 */
	private String keyword = "";
	/**
	 * These two key names are passed with "Result" to getJsonStrByTwoType to reach the product
	 * list in the reply.
	 */
	private String ProductList = "ProductList";
	private String DataList = "DataList";
	/**
	 * Only appended to, so names from every load stay in the suggestion source.
	 */
	private ArrayList<String> mOriginalValues = new ArrayList<String>();

	/*
	 * (non-Javadoc)
	 * @see com.syronia.chitu.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		findViewById();
		// Runs after findViewById because onPostExecute uses autoCompleteTextView.
		initData(keyword);
		initView();
	}

	/*
	 * (non-Javadoc)
	 * @see com.syronia.chitu.interfaces.InitLayout#findViewById()
	 */
	@Override
	protected void findViewById() {
		autoCompleteTextView = (ClearAutoCompleteTextView) findViewById(R.id.search_edit);// 在布局中找到有自动补全文本控件
		mImageButton = (ImageButton) findViewById(R.id.search_button);
		// 点击返回事件
		autoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Index 0 of getCompoundDrawables is the left drawable; with none set, touches are
				// never checked.
				if (autoCompleteTextView.getCompoundDrawables()[0] != null) {
					// A touch counts when its screen X is no more than the view's left edge plus
					// the drawable width; for example, left 20 and width 48 close the screen for X
					// up to 68.
					if (event.getRawX() <= autoCompleteTextView.getLeft()
							+ autoCompleteTextView.getCompoundDrawables()[0]
									.getBounds().width()) {
						finish();
					}
				}
				// Returning false lets the text view still handle the touch for normal typing and
				// focus.
				return false;
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see com.syronia.chitu.interfaces.InitLayout#initView()
	 */
	@Override
	protected void initView() {
		mImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonTools.showShortToast(SearchActivity.this, "亲，该功能暂未开放");
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see com.syronia.chitu.base.BaseActivity#rightButton_click(android.view.View)
	 */
	@Override
	public void rightButton_click(View v) {

	}

	/**
	 * @Title:initData
	 * @Description:自动补全填充
	 * @param @param keywords 搜索关键字
	 * @return void 返回类型
	 */
	private void initData(final String keywords) {
		// Only keyWord carries a value; every filter and paging field is sent blank.
		parameter = new HashMap<String, Object>();
		parameter.put("keyWord", keywords);
		parameter.put("categoryId", "");
		parameter.put("areaCode", "");
		parameter.put("userAreaCode", "");
		parameter.put("orderBy", "");
		parameter.put("orderDesc", "");
		parameter.put("pageIndex", "");
		parameter.put("pageSize", "");
		parameter.put("priceSection", "");
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					String json = CommonWebService.getObjectJsonData(
							URLParameterManager
									.getProductSearchParameters(parameter),
							"Product_Search", "Product_SearchResult");
					jsonstr = CommonWebService.getJsonStrByTwoType(json,"Result",ProductList,DataList);
					// If any step throws, goodsList keeps its earlier value, which is null on the
					// first load.
					goodsList = JacksonUtil.readValue(jsonstr,new TypeReference<List<Goods>>() {});
				} catch (Exception e) {
					Log.i(TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				try {
					// One typed character is enough to show suggestions.
					autoCompleteTextView.setThreshold(1);// 设置输入一个字符 提示，默认为2
					// With a null goodsList this loop throws, and the catch below logs it without
					// setting an adapter.
					for (int i = 0; i < goodsList.size(); i++) {
						mOriginalValues.add(goodsList.get(i).getName());
					}
					adapter = new AutoCompleteAdater(SearchActivity.this,mOriginalValues, 10);
					autoCompleteTextView.setAdapter(adapter);
					autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						// 当在提示框中点选一项时，事件监听
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							parent.getItemAtPosition(position);
						}
					});

				} catch (Exception e) {

					// Covers any failure while filling the list or attaching the adapter; the box
					// then shows no suggestions.
					Log.i(TAG, "-----ex:" + e.toString());

				}

			}

		}.execute();
	}
}
