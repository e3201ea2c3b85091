/*
 * Sets up the shared Universal Image Loader singleton with three loader threads. Its disc cache
 * has no size limit and lives in the named subfolder of the app's cache directory.
 */
package com.syronia.chitu.image;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class ImageLoaderConfig {
	/**
	 * 初始化图片加载器，磁盘缓存放在应用缓存目录下的cacheDir。
	 */
	public static void initImageLoader(Context context, String cacheDir) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3)
				.discCache(new UnlimitedDiscCache(new File(context.getCacheDir(), cacheDir))).build();
		// ImageLoader.getInstance() is one process-wide instance, so this init must run before any
		// image is displayed.
		ImageLoader.getInstance().init(config);
	}
}
