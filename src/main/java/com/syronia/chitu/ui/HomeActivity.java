/*
 * Hosts five bottom tabs in a TabHost, switched by a RadioGroup and by a separate cart image. On
 * every create and resume it fetches, off the main thread, the server's app-version data and the
 * cart item count. The background task stores the raw JSON in two fields. onPostExecute then
 * parses them on the UI thread: first it decides whether to show the update dialog, then it writes
 * the count into the cart badge. The dialog's confirm button starts UpdateService with the
 * download URL taken from the same response.
 */
package com.syronia.chitu.ui;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.base.AppManager;
import com.syronia.chitu.config.UpdateService;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.utils.getDeviceInfo;
import com.syronia.chitu.widgets.CustomDialog_VerSion_Update;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class HomeActivity extends TabActivity {
	// 用于log打印
	public static final String TAG = HomeActivity.class.getSimpleName();
	/**
	 * Each tag names one tab in initView and doubles as its indicator text; the radio listener and
	 * the cart image switch tabs by these tags.
	 */
	public static final String TAB_MAIN = "MAIN_ACTIVITY";
	public static final String TAB_SEARCH = "SEARCH_ACTIVITY";
	public static final String TAB_CATEGORY = "CATEGORY_ACTIVITY";
	public static final String TAB_CART = "CART_ACTIVITY";
	public static final String TAB_PERSONAL = "PERSONAL_ACTIVITY";
	private String download_url;
	private String update_content;
	private RadioGroup mTabButtonGroup;
	private ImageView iv_product_cart;
	private TabHost mTabHost;
	/**
	 * Both start at 1; only the server value is overwritten (from AndroidVersionCode), so in the
	 * shown code any server code of 2 or more counts as newer.
	 */
	private  int verson_code_server=1;
	private int verson_code=1;
	private TextView tv_cart_count;
	/**
	 * Raw responses are written on the background thread and read in onPostExecute; null means
	 * that request returned nothing.
	 */
	private String jsonStr_getCount;
	private String json_version;
	/**
	 * Shared scratch fields: success_return is overwritten by whichever parser runs, and the
	 * version parser runs first.
	 */
	private String success_return,result_return,result_info,if_update;
	private int totalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_home);
		// Must run after setContentView, because the lookups read the inflated layout, and before
		// initView, whose listeners use these views.
		findViewById();
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so a first launch starts two fetches; every
		// later return refreshes the badge and repeats the version check.
		initData();

		super.onResume();
	}
	public void  initData() {
		if (CommonTools.isNetworkAvailable(this)) {
			
			// A logged-in user is sent by user id with an empty cart id; otherwise the device's
			// unique id fills the cartId slot and userId is empty.
			if (CommonTools.ifLogin(this)) {
				getServerVersinoData("", CommonTools.getUserInfo(this).getUserId());

			} else {
				getServerVersinoData(getDeviceInfo.getDeviceUni(this), "");
				
			}

		} else {
			CommonTools.showShortToast(this, "请检查网络~");
		}
		
	}
	/**
	 * Overloads Activity.findViewById(int); the calls inside pass an id, so they reach the
	 * framework method rather than this one.
	 */
	private void findViewById() {
		mTabButtonGroup = (RadioGroup) findViewById(R.id.home_radio_button_group);
		iv_product_cart=(ImageView) this.findViewById(R.id.iv_product_cart);
		tv_cart_count=(TextView) this.findViewById(R.id.tv_cart_count);
	}
  //底部栏图片替换
	public void setImage() {
		// Runs on every radio change, so the cart image loses its focused icon whenever any radio
		// tab, including cart, is picked.
		iv_product_cart.setImageResource(R.drawable.main_bottom_tab_cart_normal);
		
	}
	//获取最新的版本参数
	private void getServerVersinoData(final String cartId, final String userId) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void  doInBackground(Void... params) {
				// Cleared first so that a failed request leaves null, which both parsers treat as
				// no data.
				json_version = null;
				jsonStr_getCount = null;
				try {
					json_version = CommonWebService.getObjectJsonData("", "Base_GetAppData", "Base_GetAppDataResult");
					// Example body for user 42: {"cartId":"","userId":"42"}. If the version call
					// throws, this call is skipped and both fields stay null.
					jsonStr_getCount = CommonWebService
							.getObjectJsonData("{\"cartId\":\""+cartId+"\",\"userId\":\""+userId+"\"}",
									"Cart_GetCartProductCount",
									"Cart_GetCartProductCountResult");
				} catch (Exception e) {
					 Log.i(TAG, "error info：" + e);
				}
				return null;
				
			}

			protected void onPostExecute(Void result) {
				// Runs on the UI thread; the version check goes before the badge update.
				Log.i(TAG, "json_version:"+ json_version);	
				getServerVersino();
				setCartCount();
			};
		}.execute();
	}
	
	//获取购物车商品数量
	public void setCartCount() {
		// 请求失败时没有数据
		if (jsonStr_getCount == null) {
			return;
		}

		try {
			// Expected shape, e.g. {"Success":"true","Result":"{\"TotalCount\":3}"}: Result is
			// parsed again as JSON and the badge shows 3. A boolean Success also matches, since
			// getString renders it as "true".
			JSONObject rootObject = new JSONObject(jsonStr_getCount);
			success_return = rootObject.getString("Success");
			result_return = rootObject.getString("Result");
			if (success_return.equals("true")) {
				JSONObject obj = new JSONObject(result_return);
				totalCount=obj.getInt("TotalCount");
				tv_cart_count.setText(""+totalCount);
					
			} else {
				// Any other Success value shows the server's Result text as a toast, and the badge
				// keeps its old text.
				CommonTools.showShortToast(HomeActivity.this, rootObject.getString("Result"));
			}
	
		} catch (JSONException e) {
			// Missing keys or malformed JSON end up here and leave the badge unchanged.
			e.printStackTrace();
		}

		
	}
		
		//获取到服务器最新的版本参数进行相关操作
	private void getServerVersino() {
		try {
			if (null!=json_version) {
				// Same Success/Result wrapper as the cart count response.
				JSONObject jsonobject = new JSONObject(json_version);
				success_return = jsonobject.getString("Success");
				result_info = jsonobject.getString("Result");

				if (success_return.equals("true")) {
					JSONObject obj = new JSONObject(result_info);
					// The server's latest version code, compared below with the installed one.
					verson_code_server=obj.getInt("AndroidVersionCode");
					// get throws JSONException for a missing key, so these five keys and
					// AndroidVersionCode must all be present. A missing log-only key such as
					// CustomerServicePhone still skips the update check.
					if_update = obj.get("AndroidIsMustUpdate").toString();
					update_content=obj.get("AndroidUpdateContent").toString();
					download_url = obj.get("AndroidAppUpdate").toString();
					Log.i(TAG, obj.get("CustomerServicePhone").toString());
					Log.i(TAG, obj.get("AndroidVersion").toString());	
					Log.i(TAG, obj.get("AndroidUpdateContent").toString());
					Log.i(TAG, obj.get("AndroidIsMustUpdate").toString());
					Log.i(TAG, obj.get("AndroidAppUpdate").toString());
					
					// A flag other than "0" opens the update dialog when the server's version is
					// above the installed one; otherwise it is skipped silently.
					if (!if_update.equals("0") && verson_code_server > verson_code) {
						updateVersion();	
					}	
				} else {
					CommonTools.showShortToast(HomeActivity.this, result_info);
				}
		
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	//检测新版本
	public void updateVersion() {
		//verson_code=1是当前的版本号(清单的versionCode),verson_code_server是服务器最新的版本号
		if (verson_code_server>verson_code) {
			// When reached from getServerVersino this test always passes, since it repeats the
			// caller's guard; the toast appears only for calls made without that guard.
			CustomDialog_VerSion_Update.Builder builder = new CustomDialog_VerSion_Update.Builder(
					HomeActivity.this);
			builder.setMessage(update_content);
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Uses download_url from the last successful version parse; only a
							// positive button is set on this dialog.
							Intent regIntent=new Intent(HomeActivity.this,UpdateService.class);
							regIntent.putExtra("download_url", download_url);
							startService(regIntent);

						}
					});

			builder.create().show();
		}else {
			CommonTools.showShortToast(this, "已经是最新版本~");
		}
		
	
		
	}
	
	private void initView() {
		// Each tab's content is an Intent, so the host launches that activity inside the tab.
		mTabHost = getTabHost();
		// 创建需要显示的五个Tab
		Intent i_main = new Intent(this, IndexActivity.class);
		Intent i_search = new Intent(this, SearchActivity.class);
		Intent i_category = new Intent(this, CategoryActivity.class);
		Intent i_cart = new Intent(this, CartActivity.class);
		Intent i_personal = new Intent(this, PersonalActivity.class);

		mTabHost.addTab(mTabHost.newTabSpec(TAB_MAIN).setIndicator(TAB_MAIN)
				.setContent(i_main));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_SEARCH).setIndicator(TAB_SEARCH)
				.setContent(i_search));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_CATEGORY).setIndicator(TAB_CATEGORY)
				.setContent(i_category));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_CART).setIndicator(TAB_CART)
				.setContent(i_cart));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_PERSONAL)
				.setIndicator(TAB_PERSONAL).setContent(i_personal));

		// The main tab is shown first; the radio group's checked state is not set here.
		mTabHost.setCurrentTabByTag(TAB_MAIN);

		// Selects the cart tab and checks its radio button, so the tab chosen before can be chosen
		// again, then shows the focused icon. setImage restores the normal icon when a radio tab is
		// chosen.
		iv_product_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTabHost.setCurrentTabByTag(TAB_CART);
				mTabButtonGroup.check(R.id.home_tab_cart);
				iv_product_cart.setImageResource(R.drawable.main_bottom_tab_cart_focus);
				
			}
		});
		
		mTabButtonGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Unknown ids fall to default and leave the current tab and icon
						// unchanged.
						switch (checkedId) {
						case R.id.home_tab_main:
							mTabHost.setCurrentTabByTag(TAB_MAIN);
							setImage();
							break;
						case R.id.home_tab_search:
							mTabHost.setCurrentTabByTag(TAB_SEARCH);
							setImage();
							break;
						case R.id.home_tab_category:
							setImage();
							mTabHost.setCurrentTabByTag(TAB_CATEGORY);
							break;
						case R.id.home_tab_cart:
							setImage();
							mTabHost.setCurrentTabByTag(TAB_CART);
							break;
						case R.id.home_tab_personal:
							setImage();
							mTabHost.setCurrentTabByTag(TAB_PERSONAL);
							break;
						default:
							break;
						}
					}
				});
	}

}
