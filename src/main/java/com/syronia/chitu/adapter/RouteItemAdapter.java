/*
 * Draws a logistics timeline with one row per RouteInfo, showing the step text and time. The first
 * row gets the arrival icon and the others a point icon. The connector line is hidden above the
 * first row and below the last row, so the timeline has clean ends.
 */
package com.syronia.chitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.model.RouteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流跟踪列表，最新的一步在最上面；没有跟踪信息（null）时为空列表
 */
public class RouteItemAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this default only when it is given a list, and then keeps the
	 * caller's list itself.
	 */
	private List<RouteInfo> data = new ArrayList<RouteInfo>();

	public RouteItemAdapter(Context context, List<RouteInfo> data) {
		this.context = context;
		// 服务器给出的跟踪信息最新的在前；没有时为null
		if (data != null) {
			this.data = data;
		}
	}

	@Override
	public int getCount() {
		// Zero when the constructor received null, so no rows are requested.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.view_route_item, parent, false);
		}
		// 最新一步用到达图标，时间线在首行上方和末行下方断开
		((ImageView) convertView.findViewById(R.id.iv_route_icon)).setImageResource(position == 0
				? R.drawable.logistics_track_arrive : R.drawable.logistics_track_point);
		// With a single step both lines are hidden, because position 0 is then also the last
		// index.
		convertView.findViewById(R.id.icon_top_line).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		// This compares against the current size, so after the list grows, the old last row needs
		// a rebind to show its bottom line.
		convertView.findViewById(R.id.icon_bottom_line).setVisibility(
				position == data.size() - 1 ? View.INVISIBLE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.tv_route_info)).setText(data.get(position).getContext());
		((TextView) convertView.findViewById(R.id.tv_route_time)).setText(data.get(position).getTime());
		return convertView;
	}
}
