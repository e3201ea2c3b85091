/*
 * Form for adding a receiving address. Three cascading spinners are filled from the area service,
 * province then city then county. Each load requests the areas under a code on a background
 * thread, maps the Result array to City objects in the list named by the type tag, and rebuilds
 * that spinner on the main thread. Picking a province loads its cities, picking a city loads its
 * counties, and picking a county stores its code in countryId. Submitting posts the form with that
 * code, shows the service's message, and closes the screen on success.
 */
package com.syronia.chitu.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.adapter.CityAdapter;
import com.syronia.chitu.base.BaseActivity;
import com.syronia.chitu.constant.ParameterManager;
import com.syronia.chitu.constant.URLParameterManager;
import com.syronia.chitu.model.City;
import com.syronia.chitu.network.CommonWebService;
import com.syronia.chitu.utils.CommonTools;
import com.syronia.chitu.utils.JacksonUtil;

import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener{
	private HashMap<String, Object> parameter;
	private TextView tv_personal_add_ok,tv_content;
	private String if_success,result_str,add_address_jsonstr,jsonstr;
	private EditText et_add_receiver,et_add_code,et_add_cellphone,et_personal_detail_adress;
	private List<City> provinceList;
	private List<City> cityList;
	private List<City> countryList;
	
	private Spinner provinceSpinner = null;
	private Spinner citySpinner = null;
	private Spinner countySpinner = null;
	private CityAdapter provinceAdapter = null;
	private CityAdapter cityAdapter = null;
	private CityAdapter countyAdapter = null;
	/**
	 * These three tags are compared with equals to choose which list and spinner a load fills;
	 * only their being distinct matters.
	 */
	private String province="pro";
	private String cityStr="city";
	private String country="country";
	/**
	 * Area code of the chosen county. It stays empty until a county is picked and is sent as
	 * areaCode on submit.
	 */
	private String countryId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		findViewById();
		initView();
		// Starts the cascade from the top-level code, which fills the province spinner.
		initCityData(ParameterManager.AREA_CODE,province);		
		
	}
	private void initCityData(final String areaCode,final String type){
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {					
				try {		
					// The request JSON is built by hand, so areaCode 11 is sent as
					// {"areaCode":"11"}.
					String	Base_GetAreasResult = CommonWebService.getObjectJsonData("{\"areaCode\":\""+areaCode+"\"}", "Base_GetAreas", "Base_GetAreasResult");
					jsonstr = CommonWebService.getJsonStr(Base_GetAreasResult,"Result");			
					// Only the list that matches type is replaced; the lists for the other levels
					// keep their earlier contents.
					if(type.equals(province)){					
					provinceList = JacksonUtil.readValue(jsonstr,new TypeReference<List<City>>() {});	
					}else if(type.equals(cityStr)){
						cityList = JacksonUtil.readValue(jsonstr,new TypeReference<List<City>>() {});		
					}else if(type.equals(country)){
						countryList = JacksonUtil.readValue(jsonstr,new TypeReference<List<City>>() {});
						
					}
				} catch (Exception e) {
					// On failure the target list keeps its previous value, null before the first
					// load, and setSpinner then shows the empty-data toast.
					Log.i(TAG, "error info："+e);
				}						
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the main thread after the background work, so the spinners can be
				// changed here.
				setSpinner(type);
			}
			
		}.execute();
	}

	@Override
	protected void findViewById() {
		tv_personal_add_ok = (TextView) findViewById(R.id.tv_personal_add_ok);
		et_add_receiver = (EditText) findViewById(R.id.et_add_receiver);
		et_add_code = (EditText) findViewById(R.id.et_add_code);
		et_add_cellphone = (EditText) findViewById(R.id.et_add_cellphone);
		et_personal_detail_adress = (EditText) findViewById(R.id.et_personal_detail_adress);
		tv_content = (TextView)findViewById(R.id.tv_frame_common_top_centerText);
		tv_content.setText(R.string.personal_add_adress);
		tv_personal_add_ok.setOnClickListener(this);		
	}

	@Override
	protected void initView() {

	}

	@Override
	public void rightButton_click(View v) {

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_personal_add_ok:
			addUserAddress();
			break;
		}
	}
	/**
	 * 新增用户地址
	 */
	private void addUserAddress() {
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				// Cleared first so onPostExecute can tell a failed request (null) from a received
				// reply.
				add_address_jsonstr = null;
				try {
					// The form map from setParemeterInit is converted to the request JSON by
					// URLParameterManager.
					add_address_jsonstr = CommonWebService.getObjectJsonData(
							URLParameterManager.getAddReceiverAddressParameters
							(setParemeterInit()),
							"User_AddReceiverAddress", "User_AddReceiverAddressResult");
			
				} catch (Exception e) {
					Log.i(TAG, "error info："+e);
					}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// The request failed and left no response to parse
				if (add_address_jsonstr == null) {
					return;
				}
				try {
					JSONObject json_obj = new JSONObject(add_address_jsonstr);
					// Both Success and Result must be present. If either is missing, the
					// JSONException skips the toast. Result carries the message shown in both
					// outcomes.
					if_success = json_obj.getString("Success");
					result_str = json_obj.getString("Result");
					// Only the text true closes the screen. Any other value shows the message and
					// leaves the form open for another try.
					if(if_success.equals("true")){
						CommonTools.showShortToast(AddAddressActivity.this, result_str);
						AddAddressActivity.this.finish();
					}else{
						CommonTools.showShortToast(AddAddressActivity.this, result_str);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		}.execute();
	}
	/**
	 * Collects the user id from the stored user info, the four text fields as typed, and countryId
	 * as areaCode, which is empty if no county was chosen.
	 */
	private HashMap<String, Object> setParemeterInit() {
		parameter = new HashMap<String, Object>();
		parameter.put("userId", CommonTools.getUserInfo(this).getUserId());
		parameter.put("receiverName", et_add_receiver.getText().toString());
		parameter.put("postCode", et_add_code.getText().toString());
		parameter.put("mobile", et_add_cellphone.getText().toString());
		parameter.put("areaCode", countryId);
		parameter.put("address", et_personal_detail_adress.getText().toString());
		return parameter;
	}
	/**
	 * Looks the spinners up again on each call, fills the one named by type from its list, then
	 * attaches all three selection listeners again.
	 */
	private void setSpinner(final String type) {			
			
		provinceSpinner = (Spinner) findViewById(R.id.spin_province);
		citySpinner = (Spinner) findViewById(R.id.spin_city);
		countySpinner = (Spinner) findViewById(R.id.spin_county);
		if(type.equals(province)){
		
			if (provinceList != null) {
				provinceAdapter = new CityAdapter(this, provinceList);
				provinceSpinner.setAdapter(provinceAdapter);
				provinceSpinner.setSelection(-1, true);
			} else {
				CommonTools.showShortToast(this, "获取数值为空~");
			}
		}else if(type.equals(cityStr)){
			if (cityList != null) {
				cityAdapter = new CityAdapter(this, cityList);
				citySpinner.setAdapter(cityAdapter);
				citySpinner.setSelection(-1, true);
			} else {
				CommonTools.showShortToast(this, "获取数值为空~");
			}
		}else{
			if (countryList != null) {
				countyAdapter = new CityAdapter(this, countryList);
				countySpinner.setAdapter(countyAdapter);
				countySpinner.setSelection(-1, true);
			} else {
				CommonTools.showShortToast(this, "获取数值为空~");
			}
			
		}

		// The listeners read the list fields when a selection happens, so they index whichever
		// list the latest load stored.
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> p, View v, int pos,
					long id) {
				//按所选省份的areaCode加载市级数据
					initCityData(provinceList.get(pos).getAreaCode(),cityStr);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				//按所选城市的areaCode加载县级数据
				initCityData(cityList.get(pos).getAreaCode(),country);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});		
		countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
				//记录所选县的areaCode
				countryId=countryList.get(pos).getAreaCode();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});		
	}
	
}
