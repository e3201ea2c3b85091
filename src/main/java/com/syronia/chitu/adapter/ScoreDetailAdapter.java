/*
 * Binds one text row per list element from activity_score_detail_item and writes the element's
 * category name into the detail view. Recycled rows are reused, but the text view is looked up on
 * every bind.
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
 * 积分明细列表适配器；页面加载的是商品分类，每行显示一个分类
 */
public class ScoreDetailAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * May be null; getCount then returns zero, so getItem and getView are never reached.
	 */
	private List<Category> data;

	public ScoreDetailAdapter(Context context, List<Category> data) {
		this.layoutInflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		// 加载失败时列表为null
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not record keys.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when the list hands over no recycled row.
			convertView = layoutInflater.inflate(R.layout.activity_score_detail_item, parent, false);
		}
		TextView detail = (TextView) convertView.findViewById(R.id.tv_score_type_detail);
		detail.setText(data.get(position).getCategoryName());
		return convertView;
	}
}
