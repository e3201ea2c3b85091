/*
 * Sends SOAP 1.1 requests to an ASP.NET-style service and returns the named reply property as
 * text. Each request carries one JSON string as the strJson argument. The two request methods
 * build the same envelope, including an authentication header whose credentials come from string
 * resources through MyApplication.mContext, and differ only in endpoint. The calls block until the
 * reply is parsed, so callers run them inside background tasks. The three parsers then read a
 * string one, two or three object levels deep from that reply.
 */
package com.syronia.chitu.network;

import android.util.Log;

import com.syronia.chitu.R;
import com.syronia.chitu.photoview.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class CommonWebService {
	private static String TAG = "Zhang";
	/**
	 * Shared by all three parsers. Each one resets it to empty before parsing, so any JSON failure
	 * returns an empty string and never a value from an earlier call.
	 */
	private static String jsonString="";
	/**
	 * Calls content-service operation methodStr and returns the string form of reply property
	 * resultName. Callers pass the operation name plus Result as resultName. Transport and parsing
	 * failures come back as unchecked RuntimeException, so callers catch Exception.
	 */
	public static String getObjectJsonData(String parameterJson,String methodStr,String resultName){
		String nameSpace="http://tempuri.org/";
		String methodName=methodStr;
		String URL="http://service.example/contentservice.asmx";
		// The action is the namespace with the operation name appended, so for Product_GetCategory
		// it ends in Product_GetCategory.
		String soapAction="http://tempuri.org/"+methodStr;
		SoapObject rpc=new SoapObject(nameSpace,methodName);
		
		// Every operation takes this single argument. Callers put all their parameters into one
		// JSON string, or pass an empty string when the operation needs none.
		rpc.addProperty("strJson",parameterJson);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut=rpc;
		// In dotNet mode ksoap2 namespace-qualifies the arguments the way ASP.NET services expect.
		envelope.dotNet=true;		
	    envelope.setOutputSoapObject(rpc);
	    SoapObject resultRequestSOAP=null;
	    //添加Soap头信息
	    Element[] header=new Element[1];
	    // The header's UserName and PassWord children are read from resources. This needs
	    // MyApplication.mContext, which is null until the application's onCreate has run.
	    header[0]=new Element().createElement(nameSpace, "AuthSoapHeader");
	    Element username = new Element().createElement(nameSpace, "UserName");
	    username.addChild(Node.TEXT, MyApplication.mContext.getString(R.string.soap_user_name));
	    header[0].addChild(Node.ELEMENT, username);  
	    Element soapPassword = new Element().createElement(nameSpace, "PassWord"); 
	    soapPassword.addChild(Node.TEXT, MyApplication.mContext.getString(R.string.soap_password));
	    header[0].addChild(Node.ELEMENT, soapPassword); 
	    envelope.headerOut=header;
	    HttpTransportSE transport=new HttpTransportSE(URL);
	    try {
			// Blocks until the HTTP reply has been parsed into envelope.bodyIn.
			transport.call(soapAction, envelope);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		Log.i(TAG, "resultInfo:"+envelope.bodyIn);
		resultRequestSOAP=(SoapObject)envelope.bodyIn;
		String  resultInfo=resultRequestSOAP.getProperty(resultName).toString();
		Log.i(TAG, "result——resultInfo:"+resultInfo);
		  return resultInfo;

	}
	/**
	 * 获取支付信息
	 * @param parameterJson
	 * @param methodStr
	 * @param resultName
	 * @return
	 */
	public static String getPayObjectJsonData(String parameterJson,String methodStr,String resultName){
		String nameSpace="http://tempuri.org/";
		String methodName=methodStr;
		// Payment variant: the envelope, header, argument name and result extraction are identical
		// to getObjectJsonData; only this endpoint differs.
		String URL="http://service.example/weixinservice.asmx";
		String soapAction="http://tempuri.org/"+methodStr;
		SoapObject rpc=new SoapObject(nameSpace,methodName);
		
		rpc.addProperty("strJson",parameterJson);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut=rpc;
		envelope.dotNet=true;		
	    envelope.setOutputSoapObject(rpc);
	    SoapObject resultRequestSOAP=null;
	    //添加Soap头信息
	    Element[] header=new Element[1];
	    header[0]=new Element().createElement(nameSpace, "AuthSoapHeader");
	    Element username = new Element().createElement(nameSpace, "UserName");
	    username.addChild(Node.TEXT, MyApplication.mContext.getString(R.string.soap_user_name));
	    header[0].addChild(Node.ELEMENT, username);  
	    Element soapPassword = new Element().createElement(nameSpace, "PassWord"); 
	    soapPassword.addChild(Node.TEXT, MyApplication.mContext.getString(R.string.soap_password));
	    header[0].addChild(Node.ELEMENT, soapPassword); 
	    envelope.headerOut=header;
	    HttpTransportSE transport=new HttpTransportSE(URL);
	    try {
			transport.call(soapAction, envelope);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		Log.i(TAG, "resultInfo:"+envelope.bodyIn);
		resultRequestSOAP=(SoapObject)envelope.bodyIn;
		String  resultInfo=resultRequestSOAP.getProperty(resultName).toString();
		Log.i(TAG, "result——resultInfo:"+resultInfo);
		  return resultInfo;

	}
	/**
	 * 解析一层json数据
	 * @param resultInfo
	 * @param parameter
	 * @return
	 */
	public static String  getJsonStr(String resultInfo , String parameter){
		// Returns key parameter of the top-level object as text. Arrays and nested objects come
		// back as their JSON text, so {"Result":[...]} with Result yields the array text, which
		// callers hand to Jackson.
		JSONObject jsonObject;
		jsonString = "";
		try { 
			jsonObject = new JSONObject(resultInfo);
			jsonString =  jsonObject.getString(parameter);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return jsonString;
	}
	/**
	 * Reads key parameter, parses its text as an object and returns that object's key type. For
	 * example {"a":{"b":"x"}} with a and b gives x. A missing key or a non-object value ends in
	 * the catch and yields an empty string.
	 */
	public static String  getJsonStrByType(String resultInfo,String parameter,String type){
		JSONObject jsonObject;
		jsonString = "";
		try {
			jsonObject = new JSONObject(resultInfo);
			JSONObject jobj = new JSONObject(jsonObject.getString(parameter));
			jsonString =  jobj.getString(type);
			Log.i(TAG, "返回json对象--："+jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return jsonString;
	}
	/**
	 * Same as getJsonStrByType, but one level deeper: parameter, then type, then typeStr.
	 */
	public static String  getJsonStrByTwoType(String resultInfo,String parameter,String type,String typeStr){
		JSONObject jsonObject;
		jsonString = "";
		try {
			jsonObject = new JSONObject(resultInfo);
			JSONObject jobj= new JSONObject( jsonObject.getString(parameter));
			JSONObject obj= new JSONObject( jobj.getString(type));
			jsonString =  obj.getString(typeStr);
			Log.i(TAG, "返回json："+jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return jsonString;
	}
	
	
	

}
