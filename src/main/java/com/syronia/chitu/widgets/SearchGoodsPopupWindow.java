/*
 * Builds a search filter popup with three rows of tappable cells, one for each category, shipping
 * city and price range in the lists passed to the constructor. Tapping a cell clears the highlight
 * in its row, highlights that cell and writes the chosen item's id and name into public static
 * fields, so the choice outlives this popup and stays readable from anywhere. Each new popup
 * rebuilds its rows and highlights the stored choice again, by index for categories and cities and
 * by id for prices. The submit button only notifies the registered listener.
 */
package com.syronia.chitu.widgets;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.model.Category;
import com.syronia.chitu.model.City;
import com.syronia.chitu.model.Price;

import java.util.List;

public class SearchGoodsPopupWindow extends BasePopupWindow implements OnClickListener{
	/**
	 * Empty strings and -1 indexes mean nothing is selected; -1 never equals a loop index, so no cell
	 * is highlighted.
	 */
	public static String searchCategory="";
	public static String searchArea="";
	public static String searchPrice="";
	public static String searchCategoryName="";
	public static String searchAreaName="";
	public static String searchPriceName="";
	public static int searchCategoryIndex=-1;
	
	public static int searchAreaIndex=-1;
	private Activity ctxContext;

	private LinearLayout mCameraButton;
	private LinearLayout mColorButton;
	private LinearLayout mCategoryRow;
	private LinearLayout mAreaRow;
	private LinearLayout mPriceRow;
	
	/**
	 * The DisplayMetrics is still empty when these fields initialise, so width and height start at
	 * 0; the constructor fills dm and then overwrites width.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	private int width=dm.widthPixels;
	private int height=dm.heightPixels;
	private TextView tv_submit;
	private LayoutInflater mInflater;
	private int typeId=-1;
	private List<Category> categoryList;
	private List<City> cityList;
	private List<Price> priceList;
	
	/**
	 * The width and height arguments size the popup itself; the three lists must be non-null,
	 * since initView reads their sizes, and they are stored before initView runs.
	 */
	public SearchGoodsPopupWindow(Activity context,int width, int height,List<Category> categoryList,List<City> cityList,List<Price> priceList) {
		super(LayoutInflater.from(context).inflate(R.layout.app_goods_search, null), width, height);
		this.categoryList=categoryList;
		this.cityList=cityList;
		this.priceList=priceList;
		ctxContext=context;
		ctxContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Cell sizes below use the screen width, not the popup width argument.
		this.width=dm.widthPixels;
		mInflater = LayoutInflater.from(ctxContext);
		initView();
	
	}


	private void initView() {
		
		// 分类导航
			TextView []tv_category=new TextView[categoryList.size()];
			int j=-1;
			for(int i=0;i<categoryList.size();i++){

				mCategoryRow = (LinearLayout) findViewById(R.id.id_gallery);
				tv_category[i] = new TextView(ctxContext);
				tv_category[i].setPadding(20, 10, 20, 10);
				tv_category[i].setText(categoryList.get(i).getCategoryName());
				tv_category[i].setTextColor(ctxContext .getResources().getColor(R.color.black));
				tv_category[i].setGravity(Gravity.CENTER);
				tv_category[i].setHeight(30);
				// The tag holds the list index; the click handler reads it back to find the
				// category and the cell to highlight.
				tv_category[i].setTag(i);
				// 选中搜索分类样式设置
				if (i == typeId) {
					tv_category[i].setBackgroundResource(R.drawable.app_shape_rect_search);
				}
				// Four columns: on a 1080 px screen each cell is (1080 - 50) / 4 = 257 px wide and
				// 100 px high, and the left margin is (257 + 10) * (i % 4) + 30, giving 30, 297,
				// 564 and 831 for columns 0 to 3, then 30 again at i = 4.
				LayoutParams btParams = new LayoutParams((width - 50) / 4,100);
				if (i % 4 == 0) {
					j++;
				}
				btParams.leftMargin = ((width - 50) / 4 + 10) * (i % 4) + 30;
				mCategoryRow.addView(tv_category[i], btParams);
				tv_category[i].setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						int i=(Integer) v.getTag();
						searchCategoryName=categoryList.get(Integer.parseInt(v.getTag().toString())).getCategoryName();
						searchCategoryIndex=i;
						searchCategory = categoryList.get(Integer.parseInt(v.getTag().toString())).getCategoryId()+"";
						// Clearing every cell first keeps at most one highlighted category.
						for (int k = 0; k < categoryList.size(); k++) {
							tv_category[k].setBackgroundResource(0);
						}
						tv_category[i].setBackgroundResource(R.drawable.app_shape_rect_search);
					}
				});
				// searchCategoryIndex survives from an earlier popup, so a category chosen before
				// is highlighted again when the row is rebuilt.
				if(i==searchCategoryIndex){
					tv_category[searchCategoryIndex].setBackgroundResource(R.drawable.app_shape_rect_search);
				}
			}
			
			// 发货地区
			TextView []tv_place=new TextView[cityList.size()];
			for(int i=0;i<cityList.size();i++){
	
				mAreaRow = (LinearLayout) findViewById(R.id.id_gallery1);
				tv_place[i] = new TextView(ctxContext);
				tv_place[i].setPadding(20, 10, 20, 10);
				tv_place[i].setText(cityList.get(i).getName());
				tv_place[i].setTextColor(ctxContext .getResources().getColor(R.color.black));
				tv_place[i].setTag(i);
				tv_place[i].setGravity(Gravity.CENTER);
				// 选中搜索地区样式设置
				if (i == typeId) {
					tv_place[i].setBackgroundResource(R.drawable.app_shape_rect_search);
				}
				// Same four-column grid as the category row.
				LayoutParams btParams = new LayoutParams((width - 50) / 4,100);
				if (i % 4 == 0) {
					j++;
				}
				btParams.leftMargin = ((width - 50) / 4 + 10) * (i % 4) + 30;
				mAreaRow.addView(tv_place[i], btParams);
				tv_place[i].setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						int i=(Integer) v.getTag();
						searchAreaIndex=i;
						searchAreaName=cityList.get(Integer.parseInt(v.getTag().toString())).getName();
						// The area code is stored as given by City; searchAreaIndex keeps the index for
						// re-highlighting.
						searchArea = cityList.get(Integer.parseInt(v.getTag().toString())).getAreaCode();
						for (int k = 0; k < cityList.size(); k++) {
							tv_place[k].setBackgroundResource(0);
						}
						tv_place[i].setBackgroundResource(R.drawable.app_shape_rect_search);
					}
				});
				// Highlights the stored city again by its position in cityList.
				if(i==searchAreaIndex){
					tv_place[searchAreaIndex].setBackgroundResource(R.drawable.app_shape_rect_search);
				}
			}
			
			// 价格区间
			TextView []tv_price=new TextView[priceList.size()];
			for(int i=0;i<priceList.size();i++){

				mPriceRow = (LinearLayout) findViewById(R.id.id_gallery2);
				// Inflated against mPriceRow so the item takes that row's layout params, but not
				// attached until addView below.
				View view = mInflater.inflate(R.layout.index_gallery_item, mPriceRow,
						false);
				final TextView txt = (TextView) view
						.findViewById(R.id.id_index_gallery_item_text);
				// Kept in the array so a click can clear the highlight on every price cell.
				tv_price[i]=txt;
				txt.setText(priceList.get(i).getName());
				mPriceRow.addView(view);
				txt.setTag(i);
				txt.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Price clicks record no index; the id string in searchPrice is what the
						// highlight check below compares.
						searchPriceName=priceList.get(Integer.parseInt(v.getTag().toString())).getName();
						searchPrice = priceList.get(Integer.parseInt(v.getTag().toString())).getId()+"";
						for (int k = 0; k < priceList.size(); k++) {
							tv_price[k].setBackgroundResource(0);
						}
						// 选中搜索价格样式设置
						txt.setBackgroundResource(R.drawable.app_shape_rect_search);
					}
				});
				// searchPrice holds the chosen section's id; highlight it again in a new popup.
				if((priceList.get(i).getId()+"").equals(searchPrice)){
					txt.setBackgroundResource(R.drawable.app_shape_rect_search);
				}
			}
	
	}
	
	@Override
	public void initViews() {
		mCameraButton = (LinearLayout) findViewById(R.id.search_camera_btn);
		mColorButton = (LinearLayout) findViewById(R.id.color_shopping_btn);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		
	}

	@Override
	public void initEvents() {
		tv_submit.setOnClickListener(this);
		
	}

	@Override
	public void init() {
		
	}
	
	@Override
	public void onClick(View view) {
		// Only the submit button is handled; with no listener registered, a submit tap does
		// nothing.
		switch (view.getId()) {
		case R.id.tv_submit:
			if(mOnSearchBarItemClickListener != null) {
				mOnSearchBarItemClickListener.onSubmitButtonClick();
			}
			
			break;
			
		}
	}
	
	public interface onSearchBarItemClickListener {
		public void onSubmitButtonClick();
	}
	
	/**
	 * Replaces any earlier listener; passing null turns submit notifications off.
	 */
	public void setOnSearchBarItemClickListener(onSearchBarItemClickListener listener) {
		mOnSearchBarItemClickListener = listener;
	}
	
	private onSearchBarItemClickListener mOnSearchBarItemClickListener;

}
