/*
 * Shows a payment-success screen with the paid amount from the product_total_price extra, prefixed
 * by the price string resource. onCreate binds the views first, since findViewById also registers
 * the click listeners and initView writes into the bound price view. One link opens
 * MyOrderActivity with type wait_receive; the other returns to HomeActivity with a push-left
 * animation.
 */
package com.syronia.chitu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.base.BaseActivity;

//支付成功页面
public class PaySuccessActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_pay_success_price,tv_order_detail,tv_return_index,
	tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_success);
		findViewById();
		initView();
	}

	@Override
	public void rightButton_click(View v) {
		
	}

	@Override
	protected void findViewById() {
		tv_order_detail=(TextView) findViewById(R.id.tv_order_detail);
		tv_return_index=(TextView) findViewById(R.id.tv_return_index);
		tv_pay_success_price=(TextView) findViewById(R.id.tv_pay_success_price);
		tv_order_detail.setOnClickListener(this);
		tv_return_index.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		tv_content = (TextView) findViewById(R.id.tv_frame_common_top_centerText);
		tv_content.setText(R.string.pay_info);
		// The intent must carry extras; a missing product_total_price key makes the concatenation
		// print null.
		tv_pay_success_price.setText(getResources().getString(R.string.price)+
				getIntent().getExtras().getString("product_total_price"));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_order_detail:
			Bundle bundle=new Bundle();
			bundle.putString("type", "wait_receive");
			openActivity(MyOrderActivity.class,bundle);
			break;
		case R.id.tv_return_index:
			openActivity(HomeActivity.class);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		default:
			break;
		}
	}

}
