/*
 * Supplies view pager pages that show either ImgBean images (tag 0) or SportPhoto paths (any other
 * tag), with an optional click callback. The photo constructor caps size at five and loops, while
 * the ImgBean constructor shows each image once. getView maps a page number through getPosition
 * onto the list and loads that entry with the shared ImageLoader. If a listener is set at bind
 * time, getView also wires a click that reports the folded position and the entry's fields.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.itwonder.jakewharton.salvage.RecyclingPagerAdapter;
import com.dorderex.travel.bean.ImgBean;
import com.dorderex.travel.bean.SportPhoto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImagePagerAdapter1 extends RecyclingPagerAdapter {

	private Context context;
	private int size;
	private boolean isInfiniteLoop;
	private OnItemClickListener listener;
	private List<ImgBean> imageList;
	private List<SportPhoto> photoList;
	int tag = 0;

	public ImagePagerAdapter1(Context context, int tag,
			List<SportPhoto> photoList) {
		this.tag = tag;
		this.context = context;
		this.photoList = photoList;
		size = photoList.size();

		if (size >= 5) {
			size = 5;
		}

		isInfiniteLoop = true;
	}

	public ImagePagerAdapter1(Context context, List<ImgBean> imageList) {
		this.context = context;
		this.imageList = imageList;
		this.size = imageList.size();
		isInfiniteLoop = false;
	}
	/**
	 * The six-argument form reports an ImgBean page with its image URL, link, type and tid. The
	 * three-argument form reports a SportPhoto page with its image path.
	 */
	public interface OnItemClickListener {
		/**
		 * 点击图片时回调
		 */
		void onClick(View view, int position, String imgUrl,String url,String type, String tid);

		void onClick(View view, int position, String url);
	}
	/**
	 * Only pages bound after this call get a click handler from it; pages already on screen keep
	 * what they had until they are bound again.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		if (tag == 0) {
			// An empty list has no pages to loop over.
			return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE : imageList.size();
		} else {
			return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE : photoList.size();
		}
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// For example, with size 4, page 10 maps to entry 2; with looping off, the page number is
		// used unchanged.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = holder.imageView = new ImageView(context);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (tag == 0) {
			if (listener != null) {
				// The handler captures this call's final position, so each click reports the page
				// it was bound for, folded the same way as getPosition while looping.
				holder.imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// position % size is always applied, even when looping is off; an empty
						// list binds no page, so size is never 0 here.
						listener.onClick(v, position % size , imageList.get(getPosition(position)).getImgUrl(), imageList.get(getPosition(position)).getUrl(),imageList.get(getPosition(position)).getType(),imageList.get(getPosition(position)).getTid());
					}
				});
			}
			ImageLoader.getInstance().displayImage(
					imageList.get(getPosition(position)).getImgUrl(),
					holder.imageView);
			// FIT_XY stretches the image to fill the page without keeping its aspect ratio.
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			if (listener != null) {
				holder.imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onClick(v, position % size , photoList.get(getPosition(position)).getImgPath());
					}
				});
			}
			ImageLoader.getInstance().displayImage(
					photoList.get(getPosition(position)).getImgPath(),
					holder.imageView);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	/**
	 * Switches to photo mode and sets size to the full list length, with no five cap and no pager
	 * refresh. The looping setting is left unchanged.
	 */
	public void myPhoto(Context context, List<SportPhoto> photoList) {
		this.photoList = photoList;
		this.context = context;
		size = photoList.size();
		tag = 1;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public ImagePagerAdapter1 setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

}
