/*
 * Holds the name of the image cache subfolder as a shared constant.
 */
package com.syronia.chitu.config;

public class Constants {
	/** 图片缓存目录（应用缓存目录下） */
	public static final String BASE_IMAGE_CACHE = "images";
}
