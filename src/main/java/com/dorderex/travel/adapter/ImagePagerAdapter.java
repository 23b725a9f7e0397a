/*
 * Supplies image pages to a view pager from one of two sources, chosen by tag: 0 reads ImgBean
 * URLs from imageList, and any other value reads SportPhoto paths from photoList. The photo
 * constructor caps size at five and loops, while the ImgBean constructor shows each entry once.
 * getPosition folds a page number back into the first size entries. getView then loads that entry
 * into a recycled ImageView through the shared ImageLoader.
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

public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private Context context;
	private int size;
	private boolean isInfiniteLoop;
	
	private List<ImgBean> imageList;
	private List<SportPhoto> photoList;
	int tag = 0;
	
	public ImagePagerAdapter(Context context,int tag,List<SportPhoto> photoList) {
		this.tag = tag;
		this.context = context;
		this.photoList = photoList;
		// An empty photoList gives size 0; getCount then reports no pages instead of looping.
		size = photoList.size();
		
		// While looping, only the first five photos appear: for eight photos size is 5, and page
		// 12 shows photo 2.
		if(size>=5){
			size=5;
		}
		
		isInfiniteLoop = true;
	}
	
	public ImagePagerAdapter(Context context, List<ImgBean> imageList) {
		this.context = context;
		this.imageList = imageList;
		this.size = imageList.size();
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		if(tag==0){
			// Integer.MAX_VALUE makes the pager scroll almost without end; getPosition maps any
			// page back onto a real index. An empty list has no pages to loop over.
			return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE : imageList.size();
		}else{
			return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE : photoList.size();
		}
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// For example, with size 3, page 7 maps to entry 1; with looping off, the page number is
		// used unchanged.
		return isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = holder.imageView = new ImageView(context);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if(tag==0){
			ImageLoader.getInstance().displayImage(imageList.get(getPosition(position)).getImgUrl(),
					holder.imageView);
			// FIT_XY stretches the image to fill the page without keeping its aspect ratio.
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}else{
			ImageLoader.getInstance().displayImage(photoList.get(getPosition(position)).getImgPath(),
					holder.imageView);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	/**
	 * Switches to photo mode and sets size to the full list length, without the five cap and
	 * without notifying the pager. The looping setting stays as it was.
	 */
	public void myPhoto(Context context, List<SportPhoto> photoList) {
		this.photoList= photoList;
		this.context = context;
		size = photoList.size();
		tag=1;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

}
