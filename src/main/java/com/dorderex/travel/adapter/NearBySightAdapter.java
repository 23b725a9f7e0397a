/*
 * Fills rows for nearby sights from SportBean entries, showing an image, name, price,
 * struck-through original price and distance. The list comes from setHomeList, which also
 * refreshes the attached view, and getCount is 0 until then. getView reuses rows through a
 * ViewHolder tag and rebinds every field on each call, including the image size.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorderex.travel.R;
import com.dorderex.travel.bean.SportBean;
import com.dorderex.travel.utils.MethodUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class NearBySightAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<SportBean> list;
	/**
	 * Set only by the two-argument constructor and 0 otherwise; getView never reads it.
	 */
	int tag;

	public NearBySightAdapter(Context context, int tag ) {
		super();
		this.context = context;
		this.tag = tag;
		inflater = LayoutInflater.from(context);
	}
	public NearBySightAdapter(Context context) {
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_nearsight, null);
			holder = new ViewHolder();

			holder.ivBanner = (ImageView) convertView.findViewById(R.id.item_nears_iv);
			holder.tvprice = (TextView) convertView.findViewById(R.id.item_nears_tvprice);
			holder.tvOriginal = (TextView) convertView.findViewById(R.id.item_nears_tvoriginprice);
			holder.tvSportName = (TextView) convertView.findViewById(R.id.item_nears_tvname);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.item_nears_tvdis);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		
		// The image box is a third of the window width, with height two thirds of that. Integer
		// division runs before the multiply: 1080 gives 360 x 240, while 1000 gives 333 x (111*2)
		// = 222.
		int width = MethodUtils.getWindowWidth(context) / 3;
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width , width / 3 * 2);
		holder.ivBanner.setLayoutParams(imageParams);
		DecimalFormat df =new DecimalFormat("0.00");
		SportBean bean = list.get(index);
		// The price arrives as text. The text "null" or "0" shows as free and blanks the original
		// price, and a real null price throws here.
		if(bean.getPrice().equals("null")||bean.getPrice().equals("0")){
		    holder.tvprice.setText("免费");
		    holder.tvOriginal.setText("");
		} else  {
	        holder.tvprice.setText("￥ "+bean.getPrice());
	        // Paint.setFlags replaces the paint's whole flag set rather than adding to it. The
	        // strike-through stays on a recycled row that later shows a free item, where the
	        // original price text is blank.
	        holder.tvOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	        holder.tvOriginal.setText("￥ "+bean.getOriginalPrice());
		}
		
		holder.tvSportName.setText(bean.getName());
		// Distance is a metre count held as text. "0" is set here and then passes through the
		// non-null branch below, which writes the same text. Values of 1000 or more are shown in
		// km, so "1534" gives 1.53km, and "856.4" gives 856.40m. Text that is not a number makes
		// Double.valueOf throw.
		if("0".equals(bean.getDistance())){
		    holder.tvDistance.setText("0.00m");
		}
	    if(bean.getDistance()!=null){
            if(Double.valueOf(bean.getDistance())>=1000){
                holder.tvDistance.setText(df.format((Double.valueOf(bean.getDistance()))/1000)+"km");
            } else { 
                holder.tvDistance.setText(df.format(Double.valueOf(bean.getDistance()))+"m");
            }
        } else {
            holder.tvDistance.setText("0.00m");
        }
		// Loads the banner through the ImageLoader singleton on every bind, so a recycled row gets
		// this bean's image.
		ImageLoader.getInstance().displayImage( bean.getImgUrl(),
				holder.ivBanner);

		return convertView;
	}

	class ViewHolder {
		private ImageView ivBanner;
		private TextView tvSportName;
		private TextView tvOriginal;
		private TextView tvprice;
		private TextView tvDistance;
	}

	public void setHomeList(List<SportBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
