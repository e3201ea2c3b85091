/*
 * Binds a list of UserInfoAddress records to address rows, reusing recycled row views through a
 * ViewHolder stored in each row's tag. Every bind rewrites the contact line, the full area text,
 * and the radio button's checked state and label from the record at that position. The position
 * tags set on each bind are what let outside click handlers map a tapped control back to its
 * record.
 */
package com.syronia.chitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.model.UserInfoAddress;

import java.util.List;

/**
 * 收货地址列表适配器：收货人和电话、完整地址、默认标记、删除。
 * 设为默认和删除两个控件的tag是行号，点击由布局的android:onClick交给
 * SelectAddressActivity.setDefaultAddress(View)和showAlertDialog(View)
 */
public class AddressInfoListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Kept by reference, not copied, so changes the caller makes to this list appear only after
	 * notifyDataSetChanged.
	 */
	private List<UserInfoAddress> data;

	public AddressInfoListAdapter(Context context, List<UserInfoAddress> data) {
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
		// Row ids are plain positions, so an id shifts when an address before it is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.select_adress_item, parent, false);
			holder = new ViewHolder();
			holder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.rb_default_address = (RadioButton) convertView.findViewById(R.id.rb_default_address);
			holder.tv_delete_address = (TextView) convertView.findViewById(R.id.tv_delete_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfoAddress address = data.get(position);
		holder.tv_tel.setText("收货人：" + address.getContacts() + "   " + address.getMobile());
		holder.tv_address.setText(address.getAreaFullName());
		// Only the exact string "1" counts as default; null, "0" or any other value gives an
		// unchecked button labelled as the set-default action.
		boolean isDefault = "1".equals(address.getIsDefault());
		holder.rb_default_address.setChecked(isDefault);
		holder.rb_default_address.setText(isDefault ? "默认地址" : "设为默认");
		// Tags are rewritten on every bind, not only on inflate, because a recycled row still
		// carries its old position; a row built for position 0 and reused for position 7 must
		// report 7.
		holder.rb_default_address.setTag(position);
		holder.tv_delete_address.setTag(position);
		return convertView;
	}

	/**
	 * Caches the four child views found once per inflated row, so later binds of a recycled row
	 * skip findViewById.
	 */
	static class ViewHolder {
		TextView tv_tel;
		TextView tv_address;
		RadioButton rb_default_address;
		TextView tv_delete_address;
	}
}
