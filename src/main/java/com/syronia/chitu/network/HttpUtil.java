/*
 * Parses a category reply into a list of single-entry maps. The reply must be an object whose
 * Success reads true and whose Result array holds objects with CategoryId and CategoryName. Beyond
 * the returned list, results go out through static fields: error_tip gets the Success text, and
 * error_net becomes true when parsing throws and false after a successful parse.
 */
package com.syronia.chitu.network;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.syronia.chitu.model.Category;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtil {

	 private static String result_info;
	 private static String TAG = "Zhang";
	 private static String error_tip ;
	 private static String data_result_info ;
	 /**
	  * Left unchanged when Success is not true or the object is empty, so it then still reflects
	  * an earlier call.
	  */
	 public static boolean error_net = false;
	 /**
	     * 描述：解析商品类别JSON数据.
	     * 
	     * @param strJson
	     *            the json string
	     * @return the array list
	     */
	public static ArrayList<HashMap<String, Object>> getCategoryData(
			String strJson) {
		// Returned in every case. An empty list can mean no categories, a Success value other than
		// true, or a parse error.
		ArrayList<HashMap<String, Object>> categoryMaps = new ArrayList<HashMap<String, Object>>();
		String resultInfo = "";

		try {
			JSONObject jsonObject = new JSONObject(strJson);
			if(jsonObject!=null&&jsonObject.length()>=1){
				resultInfo = jsonObject.getString("Success");
				error_tip = resultInfo;
				// Compared as text. getString turns a JSON boolean true into "true", so both forms
				// pass.
				if(resultInfo.equals("true")){	
					Log.i(TAG, "net error:"+resultInfo);
					JSONArray jsonarray = jsonObject.getJSONArray("Result");
					for (int i = 0; jsonarray != null && i < jsonarray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jObject = jsonarray.getJSONObject(i);
						Category category = new Category();
						category.setCategoryId(jObject.getString("CategoryId"));
						category.setCategoryName(jObject.getString("CategoryName"));
						// The key is CategoryId, but the value is the whole Category object, one
						// per map.
						map.put("CategoryId", category);	
						Log.i(TAG, "商品类别Id"+jObject.get("CategoryId"));
						Log.i(TAG, "商品类别Name"+jObject.get("CategoryName"));
						categoryMaps.add(map);
					}
					error_net = false;
				}
			}else{
				Log.i(TAG, "net error");
			}

		} catch (Exception e) {
			try {
				e.printStackTrace();				
				error_net = true;
				Log.e(TAG, "net error"+e);
			} catch (Exception e2) {
				e2.printStackTrace();
				Message msg = new Message();
				Bundle bundle = new Bundle();		
				bundle.putString("errorinfo", "连接服务器失败,请重试");		
				msg.setData(bundle);

			}
		}
		return categoryMaps;
	}
}
