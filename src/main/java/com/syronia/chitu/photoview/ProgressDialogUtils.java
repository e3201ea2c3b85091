/*
 * Shows a titled progress dialog and keeps it in a static field so that dissProgressdialog can
 * close it later. Each show replaces the stored dialog, so dismiss closes only the most recent
 * one.
 */
package com.syronia.chitu.photoview;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载圈
 */
public class ProgressDialogUtils {  
    public static ProgressDialog dialog;  
      public static void showProgressdialog(Context context,String str){  
          dialog = new ProgressDialog(context);
          dialog.setTitle("提示");
          dialog.setMessage(str);  
          dialog.show();  
      }  
        public static void dissProgressdialog(){  
          dialog.dismiss();  
    }  
}
