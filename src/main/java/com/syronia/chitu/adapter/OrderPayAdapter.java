/*
 * Lists cart items on the checkout page with a ViewHolder per row. Each bind loads the item's
 * image and writes its name, its unit price next to its quantity, and a subtotal computed here
 * from price times count.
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
import com.syronia.chitu.model.CartInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 结算页商品列表适配器：图片、名称、单价和数量、小计
 */
public class OrderPayAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<CartInfo> data;

	public OrderPayAdapter(Context context, List<CartInfo> data) {
		this.layoutInflater = LayoutInflater.from(context);
		// Kept by reference; the rows show whatever the list holds at the next bind.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.goods_pay_item, parent, false);
			holder = new ViewHolder();
			holder.goods_image = (ImageView) convertView.findViewById(R.id.iv_goods_pay);
			holder.goods_name = (TextView) convertView.findViewById(R.id.tv_goods_pay_name);
			holder.goods_money = (TextView) convertView.findViewById(R.id.tv_pay_money);
			holder.goods_total = (TextView) convertView.findViewById(R.id.tv_pay_total_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CartInfo cartInfo = data.get(position);
		ImageLoader.getInstance().displayImage(cartInfo.getImageAddress(), holder.goods_image);
		holder.goods_name.setText(cartInfo.getProductName());
		// Price and count are joined as text, so price 12.5 and count 3 show as "￥12.5  x 3".
		holder.goods_money.setText("￥" + cartInfo.getActualPrice() + "  x " + cartInfo.getCount());
		// The product is formatted to two decimals, so 12.5 times 3 gives 37.50. %.2f needs a
		// floating value, and String.format without a locale uses the default locale's decimal
		// separator.
		holder.goods_total.setText(String.format("小计：￥%.2f",
				cartInfo.getActualPrice() * cartInfo.getCount()));
		return convertView;
	}

	/**
	 * Caches the image and three text views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView goods_image;
		TextView goods_name;
		TextView goods_money;
		TextView goods_total;
	}
}
