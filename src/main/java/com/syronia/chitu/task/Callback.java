/*
 * Single-method callback that receives one value of type T.
 */
package com.syronia.chitu.task;

/**
 * UI线程回调
 * 
 */
public interface Callback <T>{
       void onCallback( T t );
}
