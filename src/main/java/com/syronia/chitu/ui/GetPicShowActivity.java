/*
 * Shows a list of image URLs or local file paths in a swipeable pager and loads each image only
 * when its page is needed. initView reads the start position and list from the Intent, reuses the
 * application-wide bitmap map if there is one, and calls getPicList. getPicList shows an already
 * cached bitmap, starts one background download for entries beginning with "http", or decodes a
 * local file on the UI thread. After each load the adapter is rebuilt, and it draws only bitmaps
 * already in bitmapCache. Selecting an uncached page starts its load, and onDestroy hands the map
 * back to MyApplication.
 */
package com.syronia.chitu.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronia.chitu.R;
import com.syronia.chitu.base.BaseActivity;
import com.syronia.chitu.photoview.HackyViewPager;
import com.syronia.chitu.photoview.MyApplication;
import com.syronia.chitu.photoview.PhotoView;
import com.syronia.chitu.photoview.ProgressDialogUtils;
import com.nineoldandroids.animation.Animator;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the images in urllist in a swipeable pager. Decoded bitmaps are cached in bitmapCache, keyed
 * by URL or file path, and shared with later openings through MyApplication.
 */
public class GetPicShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	
  	private RelativeLayout tb_rl;
	private ImageButton tb_back;
	private TextView tb_title;
	/**
	 * Keys are the exact strings from urllist; a page whose string is absent is drawn as an empty
	 * PhotoView.
	 */
	private Map<String, Bitmap> bitmapCache;
	private List<String> urllist;
	/**
	 * Non-null while a download runs; getPicList starts no second download until onPostExecute
	 * clears it, so at most one network fetch runs at a time.
	 */
	private AsyncImageTask imageTask;
	private SamplePagerAdapter adapter;
	HackyViewPager viewPager;
	private LayoutInflater inflater;
	private Animator mCurrentAnimator;
	// Short animation duration, in milliseconds.
	private int mShortAnimationDuration = 300;
	private View mParentView;
	//动画基本参数
	Rect startBounds;
	float startScale ;
	//最终图片的倍数
	float startScaleFinal ;
    /**
     * Stays true until the user selects a page; while true, every load goes through
     * zoomImageFromThumb, which is what registers the page-change listener.
     */
    private boolean isFirstShow = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showphotoview);
		initView();
	}
	@Override
	protected void initView() {
		if (MyApplication.getShowPicMap() != null) {
			bitmapCache = MyApplication.getShowPicMap();
		}else{
			bitmapCache = new HashMap<String, Bitmap>();
		}
		// Position defaults to 0; urllist must be present and the position must be inside it, or
		// getPicList throws.
		int position = getIntent().getIntExtra("position", 0);
		urllist = getIntent().getStringArrayListExtra("urllist");
		mParentView = View.inflate(this, R.layout.showphotoview, null);
		viewPager = (HackyViewPager)findViewById(R.id.expanded_image);
		tb_rl = (RelativeLayout)findViewById(R.id.titlebar_rl);
		tb_back = (ImageButton)findViewById(R.id.titlebar_back_ib);
		tb_title = (TextView)findViewById(R.id.titlebar_title_tv);
		tb_back.setVisibility(View.VISIBLE);
		tb_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getPicList(position);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stores the map, including bitmaps loaded here, for the next initView; if clearMap ran,
		// null is stored and the next opening creates a fresh map.
		MyApplication.showpicmap = bitmapCache;
	}
	
	public void getPicList(int position) {
		tb_title.setVisibility(View.VISIBLE);
		// For example, position 2 in a list of 5 shows "3/5".
		tb_title.setText((position+1)+"/"+urllist.size());
		if (bitmapCache.keySet().contains(urllist.get(position))) {
			if (isFirstShow) {//第一次显示图片
				zoomImageFromThumb(position);
			}else{
				adapter = new SamplePagerAdapter(position);
				viewPager.setAdapter(adapter);
				viewPager.setCurrentItem(position);
			}
		} else {
			// "https" entries also start with "http" and are downloaded; everything else is read
			// as a file path.
			if (urllist.get(position).startsWith("http")) {  //网络请求
				//如果ait为空则启动网络读取，并且进行缓存
				if (imageTask == null){
					imageTask = new AsyncImageTask(urllist.get(position), position);
					imageTask.execute();
				}
			}else{	//本地加载
				showLocalPic(urllist.get(position),position);
			}
		}
		
	}
	private void showLocalPic(String path,int position) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// If decoding fails, decodeFile returns null and that null is stored, so the path counts
		// as cached and onPageSelected does not load it again.
		Bitmap photo = BitmapFactory.decodeFile(path, options);  //加载路径
		bitmapCache.put(path, photo);
		if (isFirstShow) {//第一次显示图片
			zoomImageFromThumb(position);
		}else{
			adapter = new SamplePagerAdapter(position);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(position);
		}
	}
	private void zoomImageFromThumb( final int position) {
	    // If there's an animation in progress, cancel it
	    // immediately and proceed with this one.

	    if (mCurrentAnimator != null) {
	        mCurrentAnimator.cancel();
	    }
	    // A new adapter makes the pager create its pages again, so bitmaps cached since the last
	    // build appear.
	    adapter = new SamplePagerAdapter(position);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		// The listener is registered only here, so onPageSelected cannot fire before the first
		// image has been shown.
		viewPager.setOnPageChangeListener(this);
	}
	/**
	 * 清除图片缓存
	 */
	public void clearMap(){
		bitmapCache.clear();
		// The field is left null, so getPicList, onPageSelected and the adapter must not run after
		// this.
		bitmapCache = null;
	}
	class SamplePagerAdapter extends PagerAdapter {
		private int mPosition;
		public SamplePagerAdapter(int position){
			mPosition = position;
		}
		@Override
		public int getCount() {
			return urllist.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// Uncached pages stay empty until a later load rebuilds the adapter.
			if (bitmapCache.keySet().contains(urllist.get(position))){
				photoView.setImageBitmap(bitmapCache.get(urllist.get(position)));
			}
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Tapping the image closes the screen, as the back button does.
			photoView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	@Override
	protected void findViewById() {
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {	
	}
	@Override
	public void onPageSelected(int position) {
		// After any selection, loads rebuild the adapter directly instead of going through
		// zoomImageFromThumb.
		isFirstShow = false;
		tb_title.setText((position+1)+"/"+urllist.size());
		// Cached pages are already drawn; only missing ones start a load.
		if (!bitmapCache.keySet().contains(urllist.get(position))) {
			getPicList(position);
		}
	}
	// 下载图片
		private final class AsyncImageTask extends AsyncTask<Void, Void, Void> {
			// 声明参变量
			private String url;
			private int imagePosition;
			private AsyncImageTask(String imageUrl,int position) {
				url = imageUrl;
				imagePosition = position;
			}

			@Override
			protected Void doInBackground(Void... params) {
				InputStream is = null;
				try {
					// Runs off the UI thread; on MalformedURLException or IOException nothing is
					// stored, so the page stays uncached and loads again when selected.
					URL mImgUrl = new URL(url);// 获取网络图片
					is = mImgUrl.openStream();
					Bitmap temp = BitmapFactory.decodeStream(is);
					bitmapCache.put(url, temp);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				ProgressDialogUtils.dissProgressdialog();
				// The user may have swiped to another page during the download; that page stays.
				int current = isFirstShow ? imagePosition : viewPager.getCurrentItem();
				if (isFirstShow) {//第一次显示图片
					zoomImageFromThumb(imagePosition);
				}else{
					// For example, if page 2 was downloading and the user swiped to page 4, the
					// pager is rebuilt at 4.
					adapter = new SamplePagerAdapter(current);
					viewPager.setAdapter(adapter);
					viewPager.setCurrentItem(current);
				}
				// Cleared before the follow-up fetch so that getPicList can start a new task;
				// without this the request below would be dropped.
				imageTask = null;
				// A page selected during the download was not fetched then; fetch it now.
				if (current != imagePosition && !bitmapCache.keySet().contains(urllist.get(current))) {
					getPicList(current);
				}
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog stays up for the whole download and is dismissed in onPostExecute.
				ProgressDialogUtils.showProgressdialog(GetPicShowActivity.this,
						"加载中...");
			}
		}
}
