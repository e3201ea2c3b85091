/*
 * Shows the user's receiver addresses and lets them be deleted, made default or added. initData
 * fetches the list from User_GetReceiverAddress on every onResume, so the list also reloads after
 * a return from AddAddressActivity. showAlertDialog and setDefaultAddress receive a row view whose
 * tag holds the row position. That position is an index into userInfoAddresseList, the list from
 * the last successful load. A delete or set-default request that the server accepts calls initData
 * again, which rebuilds the list view. initData shows a progress dialog, and either initUI or the
 * failure branch closes it.
 */
package com.syronia.chitu.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.adapter.AddressInfoListAdapter;
import com.syronia.chitu.base.BaseActivity;
import com.syronia.chitu.model.UserInfoAddress;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.utils.JacksonUtil;
import com.syronia.chitu.widgets.CustomDialog;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title:选择地址<br>
 * Description:选择地址<br>
 */
public class SelectAddressActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	private TextView tv_content;
	private ListView lv_address;
	private TextView tv_add_adress;
	/**
	 * Replaced by each successful load; row tags index into this list.
	 */
	private List<UserInfoAddress> userInfoAddresseList;
	/**
	 * The load task's Result text; the delete and set-default tasks keep their own reply.
	 */
	private String jsonStrInfo;
	/**
	 * Holds the tag position of the row whose deletion was last confirmed.
	 */
	private int removeItem = 0;
	/**
	 * Written by both the delete and the set-default tasks, so it holds the most recent reply.
	 */
	private String if_success;
	private String result_str;

	/*
	 * (non-Javadoc)
	 * @see com.syronia.chitu.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_adress);
		findViewById();
		initView();
	}
	
	@Override
	protected void onResume() {
		// Runs on the first start and on every return to the screen, which keeps the list current
		// after an address is added.
		initData(CommonTools.getUserInfo(SelectAddressActivity.this).getUserId());
		super.onResume();
	}
	
	
	// Button的点击事件---删除某个
	public void showAlertDialog(final View view) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("确认要删除该项？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
						String userId = CommonTools.getUserInfo(SelectAddressActivity.this).getUserId();
						// The tag text is parsed as a position; for example, tag "2" picks the
						// third address in the current list.
						String id = userInfoAddresseList.get(Integer.parseInt(view.getTag().toString())).getId();
						deleteAddressById(userId,id);
						// Set after the delete task has started; the task runs in the background,
						// so this happens before its reply.
						removeItem = Integer.parseInt(view.getTag().toString());
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int which) {
						// Cancel only closes the dialog and sends no request.
						dialog.dismiss();
					}
				});
		builder.create().show();
	}	
	// 开启子线程，去服务器删除该地址信息
	private void deleteAddressById(final String userId,final String id) {

		new AsyncTask<Void, Void, Void>() {
			// 本次删除请求的返回结果
			private String jsonStrInfo;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Body with the user id and the address id, inserted as given.
					String json = "{\"userId\":\"" + userId + "\",\"id\":\""+ id + "\"}";
					jsonStrInfo = CommonWebService.getObjectJsonData(json,"User_DelReceiverAddress","User_DelReceiverAddressResult");
				} catch (Exception e) {
					Log.i(TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The request failed and left no response to parse
				if (jsonStrInfo == null) {
					return;
				}
				try {
					JSONObject rootObject = new JSONObject(jsonStrInfo);
					if_success = rootObject.getString("Success");
					result_str = rootObject.getString("Result");
					// Only the exact text "true" reloads the list; either way the server's Result
					// text is shown.
					if (if_success.equals("true")) {
						CommonTools.showShortToast(SelectAddressActivity.this,result_str);
						// 重新加载地址列表，刷新listView
						initData(userId);
					} else {
						CommonTools.showShortToast(SelectAddressActivity.this,result_str);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}.execute();

	}
	
	/** 设置默认收货地址 */
	public void setDefaultAddress(View view) {
		String userId = CommonTools.getUserInfo(this).getUserId();
		// Uses the same tag-to-position rule as the delete path.
		String id = userInfoAddresseList.get(Integer.parseInt(view.getTag().toString())).getId();
		defaultAddress(userId,id);
	}  
	// 开启子线程，去服务器默认设置收货地址
	private void defaultAddress(final String userId,final String id) {

		new AsyncTask<Void, Void, Void>() {
			// 本次设置默认地址请求的返回结果
			private String jsonStrInfo;

			@Override
			protected Void doInBackground(Void... params) {
				try {
					String json = "{\"userId\":\"" + userId + "\",\"id\":\""+ id + "\"}";
					// Uses the same body shape as the delete request but calls the set-default
					// service.
					jsonStrInfo = CommonWebService.getObjectJsonData(json,"User_SetDefaultAddress","User_SetDefaultAddressResult");
				} catch (Exception e) {
					Log.i(TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The request failed and left no response to parse
				if (jsonStrInfo == null) {
					return;
				}
				Log.i(TAG, "设置用户默认地址：jsonStrInfo:"+jsonStrInfo);
				try {
					JSONObject rootObject = new JSONObject(jsonStrInfo);
					if_success = rootObject.getString("Success");
					result_str = rootObject.getString("Result");
					if (if_success.equals("true")) {
						CommonTools.showShortToast(SelectAddressActivity.this, result_str);
						// 重新加载地址列表，刷新listView
						initData(userId);
					} else {
						CommonTools.showShortToast(SelectAddressActivity.this,result_str);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}.execute();

	}
	

	/**
	 * @Title:initData
	 * @Description:数据加载
	 * @param userId 用户id
	 * @return void 返回类型
	 */
	private void initData(final String userId) {
		// Closed in initUI after a load, or in onPostExecute when no list exists.
		this.showProgressDialog();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					String requestJson = "{\"userId\":\"" + userId + "\"}";
					String responseJson = CommonWebService.getObjectJsonData(requestJson,"User_GetReceiverAddress","User_GetReceiverAddressResult");
					// Keeps only the Result part of the reply, which is the text parsed into
					// addresses below.
					jsonStrInfo = CommonWebService.getJsonStr(responseJson,"Result"); 
					// If the call or the parse throws, the list keeps its earlier value, so a
					// later failure redisplays the old list.
					userInfoAddresseList = JacksonUtil.readValue(jsonStrInfo,new TypeReference<List<UserInfoAddress>>() {});
				} catch (Exception e) {
					Log.i(TAG, "error info：" + e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The request failed and left no list to show
				if (userInfoAddresseList == null) {
					closeProgressDialog();
					return;
				}
				Log.i(TAG, "goodsList:" + userInfoAddresseList.size());
				initUI();
			}
		}.execute();

	}
	
	private void initUI() {
		// A new adapter is built from the current list on every load instead of updating the old
		// one.
		lv_address.setAdapter(new AddressInfoListAdapter(this,userInfoAddresseList));
		lv_address.invalidate();
		// Closes the progress dialog opened in initData.
		this.closeProgressDialog();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,long arg3) {
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_adress:
			// On return, onResume reloads the list, so the new address appears.
			openActivity(AddAddressActivity.class);
			break;
		default:
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.syronia.chitu.base.BaseActivity#rightButton_click(android.view.View)
	 */
	@Override
	public void rightButton_click(View v) {

	}

	/*
	 * (non-Javadoc)
	 * @see com.syronia.chitu.interfaces.InitLayout#findViewById()
	 */
	@Override
	protected void findViewById() {
		tv_content = (TextView) findViewById(R.id.tv_frame_common_top_centerText);
		tv_content.setText(R.string.personal_select_adress);
		lv_address = (ListView) findViewById(R.id.lv_address);
		tv_add_adress = (TextView) findViewById(R.id.tv_add_adress);
		
		// This activity handles row taps; the row's own buttons reach the public methods above.
		lv_address.setOnItemClickListener(this);
		tv_add_adress.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see com.syronia.chitu.interfaces.InitLayout#initView()
	 */
	@Override
	protected void initView() {
		
	}

}
