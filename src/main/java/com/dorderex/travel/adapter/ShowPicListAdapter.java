/*
 * Shows ShowListBean items as an image with a sight name, in rows reused through a ViewHolder tag.
 * On every getView call the image is sized to half the window width less setIPx(context, 10), with
 * a height of three quarters of that. Its image path is then handed to the image loader.
 * setHomeList replaces the list and refreshes the view.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.travel.R;
import com.dorderex.travel.bean.ShowListBean;
import com.dorderex.travel.utils.MethodUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShowPicListAdapter extends BaseAdapter {
	private List<ShowListBean> list;
	private Context context;
	private LayoutInflater inflater;

	public ShowPicListAdapter(Context context) {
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_showpiclist,
					null);
			holder = new ViewHolder();

			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.item_showpic_iv);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_showpic_tvname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For example, a 1080 window width with setIPx returning 20 gives 1060 / 2 = 530 wide. The
		// height is 530 * 0.75 = 397.5, cast down to 397. The halving is integer division before
		// the 0.75 factor is applied.
		int wight = (MethodUtils.getWindowWidth(context) - MethodUtils
				.setIPx(context, 10))/2;
		int high = (int) ((MethodUtils.getWindowWidth(context) - MethodUtils
				.setIPx(context, 10))/2*0.75);
		android.widget.FrameLayout.LayoutParams ivLayoutParams2 = new android.widget.FrameLayout.LayoutParams(wight, high);
		holder.ivPhoto.setLayoutParams(ivLayoutParams2);
		
		
		// The image arrives asynchronously, so the ImageView may briefly show a previous row's
		// picture on a reused view.
		ImageLoader.getInstance().displayImage(list.get(position).getImgPath(), holder.ivPhoto);
		holder.tvName.setText(list.get(position).getSightName());

		return convertView;
	}

	/**
	 * Stores the list by reference and asks the list view to rebind all rows.
	 */
	public void setHomeList(List<ShowListBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		private ImageView ivPhoto;
		private TextView tvName;
	}
}
