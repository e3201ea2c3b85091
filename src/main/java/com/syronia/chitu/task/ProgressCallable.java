/*
 * Work that can report progress through the listener and returns a T or throws.
 */
package com.syronia.chitu.task;

/**
 * UI线程带更新进度调
 * 
 */
public interface ProgressCallable<T> {
       T call(IProgressListener listener)throws Exception ;
}
