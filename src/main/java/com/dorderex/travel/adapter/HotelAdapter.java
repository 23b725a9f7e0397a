/*
 * Lists HotelBean entries in rows of the item_act_hote layout, showing the price, name and phone
 * along with an image loaded through the shared ImageLoader. Each row is inflated once and its
 * views are cached in a ViewHolder tag. setHomeList swaps in new data and refreshes the list at
 * once.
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
import com.dorderex.travel.bean.HotelBean;
import com.dorderex.travel.utils.MethodUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HotelAdapter extends BaseAdapter {

	private ArrayList<HotelBean> list;
	private LayoutInflater inflater;
	private Context context;

	public HotelAdapter(Context context) {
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
			convertView = inflater.inflate(R.layout.item_act_hote, null);
			holder = new ViewHolder();
			holder.ivBanner = (ImageView) convertView
					.findViewById(R.id.item_act_hote_iv_img);
			holder.tvprice = (TextView) convertView
					.findViewById(R.id.item_act_hote_price);
			holder.tvtitle = (TextView) convertView
					.findViewById(R.id.item_act_hote_title);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.item_info_tv_julv);
			holder.tvPhone = (TextView) convertView
					.findViewById(R.id.item_act_hote_tel);
			// The image box is a third of the window width wide and a quarter of it high, fixed
			// when the row is first inflated. A 1080 wide window gives 360 by 270.
			android.widget.LinearLayout.LayoutParams imageParams = new android.widget.LinearLayout.LayoutParams(
					MethodUtils.getWindowWidth(context) / 3,
					MethodUtils.getWindowWidth(context) / 4);
			holder.ivBanner.setLayoutParams(imageParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HotelBean bean = list.get(index);
		// These three texts and the image are rewritten on every bind, so a recycled row never
		// keeps the previous hotel's values.
		holder.tvprice.setText("￥ "+bean.getPrice());
		holder.tvtitle.setText(bean.getName());
		holder.tvPhone.setText(bean.getPhone());
		ImageLoader.getInstance().displayImage(bean.getImgurl(),
				holder.ivBanner);
		return convertView;
	}

	class ViewHolder {
		private ImageView ivBanner;
		private TextView tvtitle;
		private TextView tvSport;
		private TextView tvPhone;
		private TextView tvDistance;
		private TextView tvprice;
	}

	public void setHomeList(ArrayList<HotelBean> list) {
		this.list = list;
		// Unlike only assigning the field, this redraws the list immediately with the new data.
		notifyDataSetChanged();
	}
}
