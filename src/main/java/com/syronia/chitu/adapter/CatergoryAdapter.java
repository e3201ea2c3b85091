/*
 * Adapts a list of Category records to single-text rows. listview_item is inflated only when no
 * recycled row is passed in, and the row's title is set to the category name.
 */
package com.syronia.chitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.model.Category;

import java.util.List;

/**
 * 商品分类列表适配器，每个分类一行
 */
public class CatergoryAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Held by reference; rows follow changes to it after notifyDataSetChanged.
	 */
	private List<Category> data;

	public CatergoryAdapter(Context context, List<Category> data) {
		this.layoutInflater = LayoutInflater.from(context);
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
		// Ids are positions, so they move when categories are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.listview_item, parent, false);
		}
		// The title view is looked up on every bind because no holder is cached on the row.
		TextView title = (TextView) convertView.findViewById(R.id.catergoryitem_title);
		title.setText(data.get(position).getCategoryName());
		return convertView;
	}
}
