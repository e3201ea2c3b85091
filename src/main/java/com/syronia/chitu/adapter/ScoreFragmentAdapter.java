/*
 * Binds ScoreCard records to rows showing the points amount, the price and a description. The row
 * is inflated once and refilled on every bind, and the selected look comes from the list's choice
 * state, not from code here.
 */
package com.syronia.chitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.model.ScoreCard;

import java.util.List;

/**
 * 可购买的积分项列表，选中的一项由列表的单选状态标出（行背景）
 */
public class ScoreFragmentAdapter extends BaseAdapter {
	private Context context;
	private List<ScoreCard> data;

	public ScoreFragmentAdapter(Context context, List<ScoreCard> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// The list must be non-null; its size is read directly.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.score_fragment_item, parent, false);
		}
		ScoreCard scoreCard = data.get(position);
		((TextView) convertView.findViewById(R.id.tv_score_count)).setText(scoreCard.getCorrespondingIntegral() + "积分");
		((TextView) convertView.findViewById(R.id.tv_score_pay_price)).setText("￥" + scoreCard.getCorrespondingAmount());
		((TextView) convertView.findViewById(R.id.tv_score_type_detail)).setText(scoreCard.getDescribe());
		return convertView;
	}
}
