/*
 * Shows a grid of photo thumbnails from a list of ImgBean, loading each one by URL through the
 * shared ImageLoader instance. setHomeList replaces the list and redraws. Until it is called,
 * getCount reports zero, so getView is not asked for rows and does not read a null list. Each row
 * view is inflated once and reused through a ViewHolder tag.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorderex.travel.R;
import com.dorderex.travel.bean.ImgBean;
import com.dorderex.travel.utils.MethodUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowPicPhotoAdapter extends BaseAdapter {
	private List<ImgBean> list;
	private Context context;
	private LayoutInflater inflater;

	public ShowPicPhotoAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null && !list.isEmpty() ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_xiang, null);
			holder = new ViewHolder();

			holder.ivPhoto = (ImageView) convertView.findViewById(R.id.photo_item_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Width is a third of the window width less the value setIPx returns for 10. With a 1080
		// window and setIPx giving 30, that is 1050 / 3 = 350.
		int wight = (MethodUtils.getWindowWidth(context) - MethodUtils.setIPx(context, 10)) / 3;
		// The integer division runs before the 0.75 factor, so the same example gives 350 * 0.75 =
		// 262.5, truncated to 262, which is a 4:3 thumbnail.
		int high = (int) ((MethodUtils.getWindowWidth(context) - MethodUtils.setIPx(context, 10)) / 3 * 0.75);

		LinearLayout.LayoutParams ivLayoutParams2 = new LinearLayout.LayoutParams(wight, high);
		holder.ivPhoto.setLayoutParams(ivLayoutParams2);
		ImageLoader.getInstance().displayImage(list.get(position).getImgUrl(), holder.ivPhoto);
		return convertView;
	}

	public void setHomeList(List<ImgBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		private ImageView ivPhoto;
	}
}
