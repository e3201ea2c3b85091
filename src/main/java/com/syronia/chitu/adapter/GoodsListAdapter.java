/*
 * Binds Goods records to list rows showing an image, name, price and origin, reusing row views
 * through a ViewHolder kept in the row tag. Images load asynchronously through the shared
 * ImageLoader, and the text fields are filled at once from the record.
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
import com.syronia.chitu.model.Goods;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品列表适配器：图片、名称、价格、产地
 */
public class GoodsListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * May be null, which getCount reports as zero, so the list never asks for rows in that case.
	 */
	private List<Goods> data;

	public GoodsListAdapter(Context context, List<Goods> data) {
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
		// Ids equal positions and say nothing about which goods item sits there.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_goods_list_item, parent, false);
			holder = new ViewHolder();
			holder.goods_image = (ImageView) convertView.findViewById(R.id.goods__list_image);
			holder.goods_title = (TextView) convertView.findViewById(R.id.goods_list_title);
			holder.goods_price = (TextView) convertView.findViewById(R.id.goods_list_price);
			holder.goods_place = (TextView) convertView.findViewById(R.id.goods__list_place);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Goods goods = data.get(position);
		// The loader is keyed on the ImageView, so rebinding a recycled row replaces its earlier
		// image request.
		ImageLoader.getInstance().displayImage(goods.getImageAddress(), holder.goods_image);
		holder.goods_title.setText(goods.getName());
		// The price appears exactly as getActualPrice returns it, behind a yuan sign, with no
		// rounding here.
		holder.goods_price.setText("￥" + goods.getActualPrice());
		holder.goods_place.setText("产地：" + goods.getAreaName());
		return convertView;
	}

	/**
	 * Holds the four child views found once per inflated row, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView goods_image;
		TextView goods_title;
		TextView goods_price;
		TextView goods_place;
	}
}
