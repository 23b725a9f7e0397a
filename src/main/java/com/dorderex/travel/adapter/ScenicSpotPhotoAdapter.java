/*
 * Shows SportPhoto images, one ImageView per row, from a list handed in by setHomeList, which also
 * refreshes the view. On every getView call the image is resized to one third of the window width
 * less setIPx(context, 92), with a 4:3 width-to-height ratio. After that, its image path is handed
 * to the image loader.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorderex.travel.R;
import com.dorderex.travel.bean.SportPhoto;
import com.dorderex.travel.utils.MethodUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ScenicSpotPhotoAdapter extends BaseAdapter {
	private ArrayList<SportPhoto> list;
	private Context context;
	private LayoutInflater inflater;

	public ScenicSpotPhotoAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null && !list.isEmpty() ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Assumes a list has been set and that the position is within it.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.scenicspots_photo_listitem,
					null);
			holder = new ViewHolder();

			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.scenic_spots_photo_item_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For example, a 1080 window width with setIPx returning 184 gives (1080 - 184) / 3 = 298
		// wide and (int) 223.5 = 223 high.
		int width = (MethodUtils.getWindowWidth(context) - MethodUtils
				.setIPx(context, 92)) / 3;
		android.widget.RelativeLayout.LayoutParams imageParams = new android.widget.RelativeLayout.LayoutParams(
				width, (int) (width * 0.75));

		holder.ivPhoto.setLayoutParams(imageParams);
		// Stores the most recently bound position in the field declared below getView.
		this.position = position;
		SportPhoto bean = list.get(position);
		 
		ImageLoader.getInstance().displayImage(bean.getImgPath(), holder.ivPhoto);

		return convertView;
	}
	int position;
	public void setHomeList(ArrayList<SportPhoto> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		private ImageView ivPhoto;
	}
}
