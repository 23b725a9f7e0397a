/*
 * Shows InfoBean items in rows of the item_tourismdynamic layout, each with a title, a summary, a
 * date taken from the publish time and an image loaded by the shared ImageLoader. Rows are
 * inflated once and their views kept in a ViewHolder tag. setHomeList swaps in new data and
 * redraws at once.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.travel.R;
import com.dorderex.travel.bean.InfoBean;
import com.dorderex.travel.utils.MethodUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class InfoLineAdapter extends BaseAdapter {

	private ArrayList<InfoBean> list;
	private LayoutInflater inflater;
	private Context context;

	public InfoLineAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null or empty list reports 0 rows, so getView never reads a missing list.
		return (list != null && !list.isEmpty() ? list.size() : 0);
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
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_tourismdynamic, null);
			holder = new ViewHolder();
			holder.iv_img = (ImageView) convertView
					.findViewById(R.id.item_info_iv_img);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.item_info_tv_content);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.item_info_tv_title);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.item_info_tv_time);
			// The image box is fixed at a third of the window width by a quarter of it, for
			// example 360 by 270 for a 1080 wide window.
			android.widget.LinearLayout.LayoutParams imageParams = new android.widget.LinearLayout.LayoutParams(
					MethodUtils.getWindowWidth(context) / 3,
					MethodUtils.getWindowWidth(context) / 4);
			holder.iv_img.setLayoutParams(imageParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InfoBean bean = list.get(index);
		holder.tv_content.setText(bean.getSummary());
		holder.tv_title.setText(bean.getTitle());
		// getPublish must hold whole seconds as a decimal string, since Long.parseLong throws
		// NumberFormatException otherwise. Multiplying by 1000 gives milliseconds, so "1500000000"
		// is formatted from 1500000000000 ms as year.month.day in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		holder.tv_time.setText(sdf.format(Long.parseLong(bean.getPublish())
				* 1000));
		ImageLoader.getInstance().displayImage(bean.getImgUrl(), holder.iv_img);
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_img;
		private TextView tv_title;
		private TextView tv_content;
		private TextView tv_time;
	}

	public void setHomeList(ArrayList<InfoBean> list) {
		this.list = list;
		// Unlike only assigning the field, this redraws the list immediately with the new items.
		notifyDataSetChanged();
	}
}
