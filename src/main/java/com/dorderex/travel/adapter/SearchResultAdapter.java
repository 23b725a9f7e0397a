/*
 * Binds SportBean search results to rows: a thumbnail, a price and a struck-through original
 * price, a name, a goods name, and a distance in metres or kilometres. The thumbnail size is
 * computed once when each row is inflated, and the ViewHolder in the view tag carries the views
 * for reused rows. setHomeList stores and logs the list but does not refresh, so the caller must
 * notify the adapter. The image itself is loaded asynchronously by Universal Image Loader.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.travel.R;
import com.dorderex.travel.bean.SportBean;
import com.dorderex.travel.utils.MethodUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	private List<SportBean> list;
	private Context context;
	private LayoutInflater inflater;

	public SearchResultAdapter(Context context) {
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
			convertView = inflater.inflate(R.layout.item_search1,
					null);
			holder = new ViewHolder();

			holder.ivBanner = (ImageView) convertView
					.findViewById(R.id.item_searchiv);
			holder.tvprice = (TextView) convertView
					.findViewById(R.id.tvprice);
			holder.tvOriginal = (TextView) convertView
					.findViewById(R.id.tvorgin);
			holder.tvSportName = (TextView) convertView
					.findViewById(R.id.tvname);
			holder.tvGoodName = (TextView) convertView
					.findViewById(R.id.item_tvgoodname);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.tvdis);

			convertView.setTag(holder);

			// The width is a third of the window plus setIPx(context, 20). The height is (window +
			// setIPx(context, 20)) / 3 / 3 * 2 in integer steps. For example, a window of 1080
			// with setIPx returning 40 gives a width of 360 + 40 = 400 and a height of 1120 / 3 =
			// 373, then 373 / 3 = 124, then 124 * 2 = 248.
			android.widget.RelativeLayout.LayoutParams imageParams = new android.widget.RelativeLayout.LayoutParams(
					MethodUtils.getWindowWidth(context)/3 + MethodUtils.setIPx(
							context, 20),  (MethodUtils.getWindowWidth(context)+MethodUtils.setIPx(
									context, 20))/3/3*2);
			holder.ivBanner.setLayoutParams(imageParams);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DecimalFormat df = new DecimalFormat("0.00");
		SportBean bean = list.get(position);
		holder.tvprice.setText("￥" +  bean.getPrice());
		
		// Sets the paint flags to strike-through alone, which replaces any other flags the paint
		// had rather than adding to them.
		holder.tvOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间线
		holder.tvOriginal.setText("￥" + bean.getOriginalPrice());
		
		holder.tvSportName.setText(bean.getName());
		holder.tvGoodName.setText(bean.getGoodsname());
		// Any non-null value, "0" included, is reformatted by the block below, so the final text
		// for "0" is "0.00m".
		if ("0".equals(bean.getDistance())) {
			holder.tvDistance.setText("0.00m");
		}
		// Values of 1000 or more show as kilometres with two decimals, e.g. "2500" gives "2.50km".
		// Smaller values show as metres, e.g. "999.5" gives "999.50m". A non-numeric string makes
		// Double.valueOf throw.
		if (bean.getDistance() != null) {
			if (Double.valueOf(bean.getDistance()) >= 1000.0) {
				holder.tvDistance.setText(df.format(Double.valueOf(bean
						.getDistance()) / 1000.0) + "km");
			} else {
				holder.tvDistance.setText(df.format(Double.valueOf(bean
						.getDistance())) + "m");
			}
		}else{
			holder.tvDistance.setText("0.00m");
		}
		
		
		ImageLoader.getInstance().displayImage(bean.getImgUrl(),
				holder.ivBanner);

		return convertView;
	}

	public void setHomeList(List<SportBean> list) {
		this.list = list;
		// Logs the list's string form through MethodUtils before any refresh.
		MethodUtils.myLog(list + "---------------------------------");
	}

	class ViewHolder {
		private ImageView ivBanner;
		private TextView tvprice;
		private TextView tvOriginal;
		private TextView tvSportName;
		private TextView tvGoodName;
		private TextView tvDistance;
	}
}
