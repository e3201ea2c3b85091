/*
 * Receives progress updates as a single int value.
 */
package com.syronia.chitu.task;

/**
 * 更新进度调
 * 
 */
public interface IProgressListener {
      void onProgressChanged(int progress);
}
