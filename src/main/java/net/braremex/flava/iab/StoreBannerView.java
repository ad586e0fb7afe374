/*
 * Shows store banners as the pages of a ViewPager inside a frame layout. setBanners and
 * setBannersServerFail switch the adapter between the server banners and a single page of bundled
 * images, then make the pager rebuild. Each banner page loads its background and first image
 * through ImageLoader and falls back to bundled drawables when a load fails.
 */
package net.braremex.flava.iab;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import net.braremex.flava.R;
import net.braremex.flava.store.thrift.model.Banner;

public class StoreBannerView extends FrameLayout {
	private ViewPager viewPager;
	private ArrayList<Banner> banners;
	private BannerPagerAdapter adapter;
	private ImageLoader imageLoader;
	
	/**
	 * When true, the adapter shows one bundled page and ignores the banner list.
	 */
	private boolean serverFailed = false;
	
	public StoreBannerView (Context context) {
		super (context);
		initView(context, null);
	}
	
	public StoreBannerView (Context context, AttributeSet attrs) {
		super (context, attrs);
		initView(context, attrs);
	}
	
	public StoreBannerView (Context context, AttributeSet attrs, int defStyle) {
		super (context, attrs, defStyle);
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_store_banner, null);
		addView(view);
		
		viewPager = (ViewPager) findViewById (R.id.storeBannerViewPager);
		adapter = new BannerPagerAdapter (context);
		viewPager.setAdapter(adapter);
		
		imageLoader = ImageLoader.getInstance();
	}
	
	public ViewPager getViewPager () {
		return viewPager;
	}
	
	/**
	 * A null list yields no pages. Clears the failure mode so that the new list is shown.
	 */
	public void setBanners(ArrayList<Banner> banners) {
		serverFailed = false;
		
		this.banners = banners;
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Keeps the current list but shows one fallback page until setBanners is called again.
	 */
	public void setBannersServerFail () {
		serverFailed = true;
		adapter.notifyDataSetChanged(); 
	}
	
	private class BannerPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		
		public BannerPagerAdapter (Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}

		@Override
		public int getCount() {
			// Failure mode takes priority over the list: three banners with serverFailed set still
			// give a count of 1.
			return (serverFailed ? 1 : (banners == null ? 0 : banners.size()));
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and
			// rebuild all pages. That way a new list or the failure mode is drawn at once instead
			// of stale views being kept.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflates a fresh page each time. Pages are never reused, and destroyItem removes
			// them from the pager.
			View convertView = inflater.inflate(R.layout.row_store_banner, null);
			ImageView bgImageView = (ImageView) convertView.findViewById(R.id.storeBannerBg);
			ImageView imgImageView = (ImageView) convertView.findViewById(R.id.storeBannerImg);
			
			// In normal mode each banner needs a non-empty image list, since only its first entry
			// is loaded.
			if (serverFailed) {
				imgImageView.setImageResource(R.drawable.store_img);
				bgImageView.setImageResource(R.drawable.store_img_bg);
			}
			else {
				// set bg
				imageLoader.displayImage(banners.get(position).bg, bgImageView, new ImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						((ImageView)view).setImageResource(R.drawable.store_img_bg);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
				});
				
				// set img
				imageLoader.displayImage(banners.get(position).image.get(0), imgImageView, new ImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						((ImageView)view).setImageResource(R.drawable.store_img);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
				});
			}

			((ViewPager)container).addView(convertView, 0);
			return convertView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page matches its key object because instantiateItem returns the page view itself.
			return view == object;
		}
	}
}
