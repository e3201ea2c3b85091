/*
 * Fills a gallery of today's deals: each item inflates the caller's layout and loads the deal's
 * image URL into the view named by the first id. The caller supplies both the layout and the ids.
 */
package com.syronia.chitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syronia.chitu.model.TodayDeal;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Today's deals gallery: each item inflates layoutId and shows the deal's image in viewIds[0].
 */
public class IndexGalleryAdapter extends BaseAdapter {
	private Context context;
	private int layoutId;
	private List<TodayDeal> data;
	/**
	 * Only viewIds[0] is read; it must name an ImageView inside layoutId.
	 */
	private int[] viewIds;

	public IndexGalleryAdapter(Context context, int layoutId, List<TodayDeal> data, int[] viewIds) {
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
			// A LayoutInflater is fetched from context on each inflate instead of being held in a
			// field.
			convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		// Every bind starts an image load, so a recycled item shows the deal at its current
		// position.
		ImageLoader.getInstance().displayImage(data.get(position).getImageAddress(),
				(ImageView) convertView.findViewById(viewIds[0]));
		return convertView;
	}
}
