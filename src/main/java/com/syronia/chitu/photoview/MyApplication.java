/*
 * Application subclass that, on creation, stores itself as a static context and creates an empty
 * shared name-to-bitmap map. Both static fields are null until onCreate runs.
 */
package com.syronia.chitu.photoview;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {

	public static Map<String, Bitmap> showpicmap;
	public static Context mContext;
	@Override
	public void onCreate() {
		super.onCreate();
		showpicmap = new HashMap<String, Bitmap>();
		mContext = this;
	}
	public static Map<String, Bitmap> getShowPicMap(){
		return showpicmap;
	}

}
