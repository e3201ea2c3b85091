/*
 * Starts asynchronous work that reports a result or an Exception through the two callbacks.
 */
package com.syronia.chitu.task;

/**
 * UI线程无返回值异步回调接口
 * 
 */
public interface AsyncCallable<T> {
      void call(Callback<T> successcallback, Callback<Exception> errorcallback) ;
}
