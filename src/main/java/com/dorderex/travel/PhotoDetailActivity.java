/*
 * Shows a list of photos full screen in a ViewPager, starting at a chosen index, with a position
 * counter. onCreate reads the photo list and the start index from the intent, falling back to an
 * empty list and index 0. The inner adapter inflates one page per photo and loads its image with
 * ImageLoader. Each page change updates the counter through showIndex.
 */
package com.dorderex.travel;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.travel.bean.SportPhoto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 查看大图: 左右滑动浏览, 显示 "第几张 / 共几张"
 */
public class PhotoDetailActivity extends Activity {

	private ArrayList<SportPhoto> listPhoto;
	private TextView tvNow, tvNum;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_details);
		listPhoto = (ArrayList<SportPhoto>) getIntent().getSerializableExtra("photo");
		// An absent extra becomes an empty list, so getCount and showIndex still work; the pager
		// then has no pages.
		if (listPhoto == null) {
			listPhoto = new ArrayList<SportPhoto>();
		}
		// 点击的位置
		int position = 0;
		try {
			// The index arrives as a string extra. If it is null or not numeric, parseInt throws
			// and the viewer starts at 0.
			position = Integer.parseInt(getIntent().getStringExtra("id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvNow = (TextView) findViewById(R.id.showbigpic_now);
		tvNum = (TextView) findViewById(R.id.showbigpic_num);
		ViewPager pager = (ViewPager) findViewById(R.id.photodetail_hv);
		pager.setAdapter(new PhotoPagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				showIndex(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		pager.setCurrentItem(position);
		// setCurrentItem to the page that is already current does not fire onPageSelected, so
		// without this call the counter would stay empty when starting at index 0.
		showIndex(position);
	}

	/**
	 * 显示 n / total
	 */
	private void showIndex(int position) {
		// Converts the 0-based index to a 1-based number; with 5 photos, index 2 shows "3" and " /
		// 5".
		tvNow.setText((position + 1) + "");
		tvNum.setText(" / " + listPhoto.size());
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listPhoto.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by the view itself, because instantiateItem returns the
			// inflated view as the page key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(PhotoDetailActivity.this, R.layout.item_bigimg, null);
			ImageView iv = (ImageView) view.findViewById(R.id.bigimg_iv);
			ImageLoader.getInstance().displayImage(
					listPhoto.get(position).getImgPath(), iv);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view of each page the pager releases, so only the pages the pager keeps
			// remain in the container.
			container.removeView((View) object);
		}
	}
}
