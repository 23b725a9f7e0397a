/*
 * Binds ToPlayBean entries to rows for nearby activities: an image, title, price, distance, a
 * sold/stock count and a month-day date range. setHomeList stores the list, logs it at error level
 * and refreshes the attached view. getCount is 0 until then, and getView reuses rows through a
 * ViewHolder tag. setTag stores an int that getView never reads.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorderex.travel.R;
import com.dorderex.travel.bean.ToPlayBean;
import com.dorderex.travel.utils.MethodUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NearToPlayAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ToPlayBean> list;
	int tag = 0;
	public void setTag(int i){
		tag=i;
	}

	public NearToPlayAdapter( Context context ) {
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
	public View getView(int index, View convertView, ViewGroup parent) {
		// The bean is read before any view work, so an index outside the list fails before a row
		// is inflated.
		ToPlayBean bean = list.get(index);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_nearplay, null);
			holder = new ViewHolder();

			holder.iv_img = (ImageView) convertView.findViewById(R.id.item_nears_iv);

			holder.tv_prive = (TextView) convertView.findViewById(R.id.item_nears_tvprice);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.item_nears_tvdis);
			holder.tv_title = (TextView) convertView.findViewById(R.id.item_nears_tvname);
			holder.tv_renmum = (TextView) convertView.findViewById(R.id.item_nears_tvmans);
			holder.tv_time = (TextView) convertView.findViewById(R.id.item_nears_tvtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Same sizing as the image box above: a third of the window width, with integer division
		// before the multiply. A 720 px window gives 240 x 160.
		int width = MethodUtils.getWindowWidth(context) / 3;
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams( width , width / 3 * 2);
		holder.iv_img.setLayoutParams(imageParams);
		
		
		// The text "null" or "0" shows as free; any other value gets a yuan prefix, so "35" shows
		// as ￥35.
		if(bean.getPrice().equals("null")||bean.getPrice().equals("0")){
			holder.tv_prive.setText("免费");
		}else {
			holder.tv_prive.setText("￥"+bean.getPrice());
		}
		
		// A goods name of "null" text is shown as an empty title; a real null name throws.
		if(bean.getGoodsname().equals("null")){
			holder.tv_title.setText("");
		}else {
			holder.tv_title.setText(bean.getGoodsname());
		}
		// Metres below 1000 keep two decimals, so "250" gives 250.00m. From 1000 up the value is
		// shown in km, so "2500" gives 2.50km. A null distance shows 0.00m, and text that is not a
		// number makes Double.valueOf throw.
		DecimalFormat df =new DecimalFormat("0.00");
        if ("0".equals(bean.getDistance())) {
            holder.tvDistance.setText("0.00m");
        }
        if (bean.getDistance() != null) {
            if (Double.valueOf(bean.getDistance()) >= 1000) {
                holder.tvDistance.setText(df.format((Double.valueOf(bean
                        .getDistance())) / 1000) + "km");
            } else {
                holder.tvDistance.setText(df
                        .format(Double.valueOf(bean.getDistance())) + "m");
            }
        } else {
            holder.tvDistance.setText("0.00m");
        }
		// If either count is the text "null", the row shows 不限 (no limit). Otherwise it shows sold
		// over stock, for example 12/50. A real null throws on equals.
		if(bean.getSalecount().equals("null") || bean.getStock().equals("null")){
		    holder.tv_renmum.setText("不限");
		} else {
		    holder.tv_renmum.setText(bean.getSalecount()+"/"+bean.getStock());
		}
		// The pattern formats with the device's default locale and time zone.
		SimpleDateFormat  sdf = new SimpleDateFormat("MM-dd");
		// both timestamps (in seconds) must be present to show the date range
		if(bean.getS_time() != null && bean.getE_time() != null
				&& !bean.getS_time().equals("null") && !bean.getE_time().equals("null")){
			// Seconds are multiplied by 1000 for milliseconds, formatted as month-day. When either
			// time is missing the text is cleared, so a recycled row shows no old dates.
			holder.tv_time.setText(sdf.format(Long.parseLong(bean.getS_time())*1000)+"-"+sdf.format(Long.parseLong(bean.getE_time())*1000));
		} else {
			holder.tv_time.setText("");
		}		
		
		// Rebinds the image on every call, so a recycled row does not keep the previous bean's
		// picture.
		ImageLoader.getInstance().displayImage(bean.getImgurl(), holder.iv_img);

		return convertView;
	}

	/**
	 * Holds the row's child views, found once at inflation.
	 */
	class ViewHolder {
		private ImageView iv_img;
		private TextView tv_title;
		private TextView tv_prive;
		private TextView tvDistance; 
		private TextView tv_renmum;
		private TextView tv_time;
	}

	public void setHomeList(ArrayList<ToPlayBean> list) {
		this.list = list;
		// Logs the whole list through its toString each time a list is set.
		Log.e("tag",""+list);
		notifyDataSetChanged();
	}
}
