/*
 * Pages a caller-built list of views in a ViewPager and loads the matching image URL into each
 * page's ivAdvertise image when the page is instantiated. Tapping a page starts GetPicShowActivity
 * with the whole URL list and the tapped index, so the viewer opens on the same picture.
 */
package com.syronia.chitu.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syronia.chitu.R;
import com.syronia.chitu.ui.GetPicShowActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 商品图片轮播：第i页在views.get(i)中显示imageUrls[i]，点击打开大图浏览
 */
public class AdvertiseAdapter extends PagerAdapter {
	private Context context;
	private List<View> views;
	private String[] imageUrls;

	public AdvertiseAdapter(Context context, List<View> views, String[] imageUrls) {
		this.context = context;
		this.views = views;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// The page count comes from the view list, so imageUrls needs at least as many entries or
		// instantiateItem fails on the extra pages.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This test holds because instantiateItem returns the page view itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = views.get(position);
		ImageView ivAdvertise = (ImageView) view.findViewById(R.id.ivAdvertise);
		ImageLoader.getInstance().displayImage(imageUrls[position], ivAdvertise);
		// position is captured as final, so each page's listener opens the viewer at that page's
		// own index.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GetPicShowActivity.class);
				intent.putStringArrayListExtra("urllist",
						new ArrayList<String>(Arrays.asList(imageUrls)));
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		// The same view object comes back whenever its page is recreated, so destroyItem must
		// remove it before it can be added again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
