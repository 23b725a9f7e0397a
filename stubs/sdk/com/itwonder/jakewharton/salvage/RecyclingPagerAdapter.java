// Stand-in for the itwonder copy of Jake Wharton's salvage RecyclingPagerAdapter: a support-v4 PagerAdapter
// whose pages come from getView(position, convertView, container), handing back the views of destroyed pages.
package com.itwonder.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

	/** 已移出的页面，留着复用 */
	private List<View> scrapViews = new ArrayList<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// One scrap list for every page; salvage keeps scrapped views apart by view type.
		View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		scrapViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);
}
