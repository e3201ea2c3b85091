/*
 * Fills a floor gallery of ProductList items: each item inflates the caller's layout and fills an
 * image, a title and a price through the three caller-supplied view ids. The image loads
 * asynchronously, and the text is set at once.
 */
package com.syronia.chitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syronia.chitu.model.ProductList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Floor gallery: each item inflates layoutId and shows the product's image, title and price in
 * viewIds[0], [1] and [2].
 */
public class ProductGalleryAdapter extends BaseAdapter {
	private Context context;
	private int layoutId;
	private List<ProductList> data;
	/**
	 * Needs at least three ids, in the order image, title, price, each found inside layoutId.
	 */
	private int[] viewIds;

	public ProductGalleryAdapter(Context context, int layoutId, List<ProductList> data, int[] viewIds) {
		this.context = context;
		this.layoutId = layoutId;
		this.data = data;
		this.viewIds = viewIds;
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
			// Inflation happens only when there is no recycled item to reuse.
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		// All three views are looked up on each bind because no holder is stored. The price is the
		// raw getPrice value behind a yuan sign.
		ProductList product = data.get(position);
		ImageLoader.getInstance().displayImage(product.getImageAddress(),
				(ImageView) convertView.findViewById(viewIds[0]));
		((TextView) convertView.findViewById(viewIds[1])).setText(product.getTitle());
		((TextView) convertView.findViewById(viewIds[2])).setText("￥" + product.getPrice());
		return convertView;
	}
}
