/*
 * Lists product categories under a fixed header row. When the network is available, a background
 * request fetches the category array, maps it to Category objects and binds them to the list while
 * a progress dialog is shown. The header row opens the goods list with an empty category id, and
 * tapping a category opens it with that category's id. The header holds list position 0, so item
 * positions are shifted by one when indexing categoryList.
 */
package com.syronia.chitu.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.adapter.CatergoryAdapter;
import com.syronia.chitu.base.BaseActivity;
import com.syronia.chitu.model.Category;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.utils.JacksonUtil;

import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class CategoryActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ListView lv_category;
	private CatergoryAdapter categoryAdapter;
	public static final ObjectMapper mapper = new ObjectMapper();
	private List<Category> categoryList;
	private RelativeLayout rl_category;
	private View headView;
	private LayoutInflater layoutInflater;
	private TextView tv_content;
	private String jsonstr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		findViewById();
		initView();
		if(CommonTools.isNetworkAvailable(this)){
			initData();
		}else {
			CommonTools.showShortToast(this, "请检查网络~") ;
		}
	}

	private void initData() {
		showProgressDialog();			
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {					
				try {		
					// This operation takes no parameters, so strJson is sent as an empty string.
					String	Product_GetCategoryResult =CommonWebService.getObjectJsonData("", "Product_GetCategory", "Product_GetCategoryResult");
					jsonstr = CommonWebService.getJsonStr(Product_GetCategoryResult, "Result");
					// If any step throws, categoryList stays null and onPostExecute leaves the
					// list without an adapter.
					categoryList = JacksonUtil.readValue(jsonstr, new TypeReference<List<Category>>() {});	
				} catch (Exception e) {
					Log.i(TAG, "error info："+e);
				}						
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if(categoryList!=null){
	        		categoryAdapter =new CatergoryAdapter(CategoryActivity.this, categoryList);
		 		    lv_category.setAdapter(categoryAdapter);
		 		    lv_category.invalidate();
			   }
			   // Called even when no data arrived, so the dialog also closes after a failed load.
			   closeProgressDialog();
			}
			
		}.execute();
		   
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_category:
			Bundle bundle = new Bundle();
	        // The header row always passes an empty categoryId.
	        bundle.putString("categoryId", "");    
	        openActivity(GoodsListActivity.class,bundle);
		break;
		}
		
	}

	@Override
	protected void findViewById() {
		lv_category = (ListView) findViewById(R.id.lv_catergory);
		tv_content = (TextView)findViewById(R.id.tv_frame_common_top_centerText);
		tv_content.setText(R.string.category);
		hideLeftButton();

	}

	@Override
	protected void initView() {
		headView = getLayoutInflater().inflate(R.layout.activity_category_item,null);
		// Added here, before initData sets the adapter, because older ListView versions reject
		// headers added after setAdapter.
		lv_category.addHeaderView(headView);
		rl_category = (RelativeLayout) headView.findViewById(R.id.rl_category);
		rl_category.setOnClickListener(this);
		lv_category.setOnItemClickListener(this);

	}

	@Override
	public void rightButton_click(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int positon,
			long id) {
		Bundle bundle = new Bundle();
        // The position counts the header row, so position 1 maps to categoryList index 0.
        bundle.putString("categoryId", "" +  categoryList.get(positon -1).getCategoryId());
        openActivity(GoodsListActivity.class,bundle);
		
	}

}
