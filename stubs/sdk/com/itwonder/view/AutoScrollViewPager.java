// Stand-in for the itwonder AutoScrollViewPager: a support-v4 ViewPager that turns to the next page every
// interval while auto scroll is on, and back to the first page after the last.
package com.itwonder.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;
	private double autoScrollDurationFactor = 1.0;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable scrollNext = new Runnable() {

		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				setCurrentItem(next < adapter.getCount() ? next : 0, true);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 翻页间隔（毫秒） */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** 开始自动翻页 */
	public void startAutoScroll() {
		handler.removeCallbacks(scrollNext);
		handler.postDelayed(scrollNext, interval);
	}

	/** 停止自动翻页 */
	public void stopAutoScroll() {
		handler.removeCallbacks(scrollNext);
	}

	/** 翻页动画时长倍数：只记下，此替身的翻页动画用 ViewPager 自己的时长 */
	public void setAutoScrollDurationFactor(double factor) {
		autoScrollDurationFactor = factor;
	}
}
