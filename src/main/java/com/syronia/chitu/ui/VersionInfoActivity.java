/*
 * Shows the installed app version and offers an update when the server reports a newer version
 * code. onCreate binds the views and starts a background request. onPostExecute, on the main
 * thread, parses the response into fields and then calls initView, which compares the two codes.
 * If the server is ahead, the version text becomes clickable and opens a dialog whose confirm
 * button starts UpdateService with the download address. Until a successful parse, initView is
 * never called and the fields keep their defaults.
 */
package com.syronia.chitu.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.base.BaseActivity;
import com.syronia.chitu.config.UpdateService;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.widgets.CustomDialog_VerSion_Update;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfoActivity extends BaseActivity{

	private TextView tv_version;
	/**
	 * The raw Success and Result strings from the last parsed response.
	 */
	private String success_return;
	private String result_info;
	private String download_url;
	private String if_update;
	private String update_content;
	/**
	 * Written by the background thread and read on the main thread only after onPostExecute.
	 */
	private String json_version;
	/**
	 * Stays 0 until a successful parse, so the update comparison cannot pass before then for any
	 * installed code of 0 or more.
	 */
	private int version_code_server = 0;
	private int version_code = 0;
	private TextView tv_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_info);
		findViewById();
		// initView is not called here, so tv_version keeps its layout text if the request fails or
		// returns failure.
		getServerVersinoData();
	}

	/**
	 *异步获取服务器版本号信息
	 */
	private void getServerVersinoData() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				  try {
					  // Sends an empty body and names the service method and its result key. On an
					  // exception, json_version stays null, which onPostExecute checks.
					  json_version = CommonWebService.getObjectJsonData("", "Base_GetAppData","Base_GetAppDataResult");
				} catch (Exception e) {
					Log.i(TAG,"error info："+e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The request failed and left no response to parse
				if (json_version == null) {
					return;
				}
				Log.i(TAG,"json_version:"+json_version);
				// Parsing happens here, on the main thread, so it can update views and show toasts
				// directly.
				getServerVersino();
			}
	}.execute();
		
	}
	
	/**
	 *解析服务器版本号信息
	 */
	private void getServerVersino() {
		try {
			JSONObject rootObject = new JSONObject(json_version);
			success_return = rootObject.getString("Success");
			result_info = rootObject.getString("Result");
			// Success is compared as the text "true". Any other value shows the Result text as a
			// toast.
			if (success_return.equals("true")) {
				JSONObject rootObject_info = new JSONObject(result_info);
				// Read through get().toString(), so the code may come as a number or a string; for
				// example 12 or "12" both give 12.
				version_code_server = Integer.parseInt(rootObject_info.get("AndroidVersionCode").toString());
			    if_update = rootObject_info.get("AndroidIsMustUpdate").toString();
				update_content = rootObject_info.get("AndroidUpdateContent").toString();
				download_url =  rootObject_info.get("AndroidAppUpdate").toString();
				// Runs before the logging lines below, so if CustomerServicePhone is missing, get
				// throws only after the view has been updated.
				initView();
				Log.i(TAG,rootObject_info.get("CustomerServicePhone").toString());
				Log.i(TAG,rootObject_info.get("AndroidVersionCode").toString());
				Log.i(TAG,rootObject_info.get("AndroidUpdateContent").toString());
				Log.i(TAG,rootObject_info.get("AndroidIsMustUpdate").toString());
				Log.i(TAG,rootObject_info.get("AndroidAppUpdate").toString());
			}else{
				CommonTools.showShortToast(this, result_info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void findViewById() {
		tv_content = (TextView) findViewById(R.id.tv_frame_common_top_centerText);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_content.setText(getResources().getString(R.string.version_title));
	}
	@Override
	public void rightButton_click(View v) {
		
	}

	@Override
	protected void initView() {
		//获取当前版本号
		try {
			version_code = CommonTools.getVersionCode(this);
			// For example, server 12 against installed 11 shows the update prompt and makes it
			// clickable, while 11 against 11 shows the version name instead.
			if (version_code_server > version_code) {
				tv_version.setText("有新版本更新");
				tv_version.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						updateVersion();
					}
				});
			}else {
				tv_version.setText("版本号：  v" + CommonTools.getVersionName(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateVersion(){
		// Repeats the comparison from initView. Confirm hands download_url to UpdateService as the
		// "download_url" extra, and cancel only closes the dialog.
		if (version_code_server > version_code) {
			 CustomDialog_VerSion_Update.Builder builder = new CustomDialog_VerSion_Update.Builder(this);
             builder.setMessage(update_content);

             builder.setPositiveButton("确定", 
                     new android.content.DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog,
                                 int which) {
        					 Intent regIntent = new Intent(VersionInfoActivity.this, UpdateService.class);
        					 regIntent.putExtra("download_url", download_url);
        					 startService(regIntent);
                             dialog.dismiss();
             }});

             builder.setNegativeButton("取消", 
                     new android.content.DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog,
                                 int which) {
                             dialog.dismiss();
                         }
                         });
             builder.create().show();
		}else{
			CommonTools.showShortToast(this, "已经是最新版本~");
		}
		 
	}
}
