/*
 * Shows each description map's image URL in a full-row image through the shared ImageLoader.
 * In-memory caching is turned on, and getView passes these options on every bind.
 */
package com.syronia.chitu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syronia.chitu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 商品详情图片列表，每行一张图片（键"GoodsDescImage"）
 */
public class GoodsDescAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each map needs a String under "GoodsDescImage"; a missing key passes null to the loader.
	 */
	private List<Map<String, Object>> data;
	// 图片缓存在内存中，列表重新测量时新建的行能立即得到图片高度
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).build();

	public GoodsDescAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent drops the root layout params from the XML, so the list
			// applies its default ones.
			convertView = View.inflate(context, R.layout.goods_desc_item, null);
		}
		ImageView pic = (ImageView) convertView.findViewById(R.id.pic);
		// The same options go with every call, so recycled rows also read from the memory cache.
		ImageLoader.getInstance().displayImage(
				(String) data.get(position).get("GoodsDescImage"), pic, options);
		return convertView;
	}
}
