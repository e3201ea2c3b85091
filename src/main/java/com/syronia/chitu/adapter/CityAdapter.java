/*
 * Feeds City names into a spinner, one row per list element, so a selected position indexes
 * straight into the list through getItem.
 */
package com.syronia.chitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.model.City;

import java.util.List;

/**
 * 省、市、县下拉框适配器，位置即列表下标
 */
public class CityAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<City> data;

	public CityAdapter(Context context, List<City> data) {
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
		// Ids equal positions; the id carries no city identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attachToRoot false gives the row the spinner's layout params
			// without adding it to the parent twice.
			convertView = layoutInflater.inflate(R.layout.spiner_item_layout, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.city_name);
		name.setText(data.get(position).getName());
		return convertView;
	}
}
