/*
 * Supplies dropdown suggestions by filtering a fixed list of strings each time the typed text
 * changes. ArrayFilter builds the match list off the main thread, publishResults swaps it into
 * mObjects, and getCount, getItem and getView read only that list. Matching is a case-sensitive
 * substring test that keeps source order and stops at maxMatch hits.
 */
package com.syronia.chitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.syronia.chitu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框自动补全：提示包含输入文字的商品名称，最多maxMatch条
 */
public class AutoCompleteAdater extends BaseAdapter implements Filterable {
	private LayoutInflater layoutInflater;
	private ArrayList<String> mOriginalValues;
	/**
	 * Starts empty, so nothing is offered until the first filter pass publishes results.
	 */
	private List<String> mObjects = new ArrayList<String>();
	/**
	 * The first hit is added before the size check, so a maxMatch of zero or less still lets one
	 * match through.
	 */
	private int maxMatch;
	private ArrayFilter mFilter;

	public AutoCompleteAdater(Context context, ArrayList<String> mOriginalValues, int maxMatch) {
		this.layoutInflater = LayoutInflater.from(context);
		this.mOriginalValues = mOriginalValues;
		this.maxMatch = maxMatch;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.autocompletetextview_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.simple_item_0);
		tv.setText(mObjects.get(position));
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Created lazily and then reused, so one filter instance serves every call.
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			List<String> newValues = new ArrayList<String>();
			// Null or empty input produces an empty result, which clears the suggestions.
			if (prefix != null && prefix.length() > 0) {
				String text = prefix.toString();
				for (String value : mOriginalValues) {
					// Null entries are skipped. With entries "apple", "pineapple" and "pear",
					// input "apple" and maxMatch 2, the first two match and the loop stops there.
					if (value != null && value.contains(text)) {
						newValues.add(value);
						if (newValues.size() >= maxMatch) {
							break;
						}
					}
				}
			}
			FilterResults results = new FilterResults();
			results.values = newValues;
			results.count = newValues.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mObjects = (List<String>) results.values;
			// An empty result marks the data as invalid instead of merely changed.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
