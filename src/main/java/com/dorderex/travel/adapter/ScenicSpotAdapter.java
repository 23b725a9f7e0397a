/*
 * Binds a list of SportBean items to list rows. Each row shows a banner image, a price with a
 * struck-through original price, an optional score badge, an optional description, the name in two
 * places, and a distance in metres or kilometres. The list comes in through setHomeList, which
 * also refreshes the list; until then getCount reports zero and getView is not reached. Rows are
 * reused through a ViewHolder stored as the view tag, and the banner is sized only when a row is
 * first inflated. A tag of 3 from the two-argument constructor replaces the price text and hides
 * the original price.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.travel.R;
import com.dorderex.travel.bean.SportBean;
import com.dorderex.travel.utils.MethodUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class ScenicSpotAdapter extends BaseAdapter {
	private List<SportBean> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Stays 0 when the one-argument constructor is used. Only the value 3 changes what getView
	 * shows.
	 */
	int tag;

	public ScenicSpotAdapter(Context context, int tag) {
		super();
		this.context = context;
		this.tag = tag;
		inflater = LayoutInflater.from(context);
	}

	public ScenicSpotAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reports zero rows while no list has been set, so getView never reads a null list.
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
			convertView = inflater.inflate(R.layout.scenicspots_listitem, null);
			holder = new ViewHolder();

			holder.ivBanner = (ImageView) convertView
					.findViewById(R.id.scenic_spots_item_iv);
			holder.tvprice = (TextView) convertView
					.findViewById(R.id.scenic_spots_item_tvprice);
			holder.tvOriginal = (TextView) convertView
					.findViewById(R.id.scenic_spots_item_tvoriginprice);
			holder.tvSportName = (TextView) convertView
					.findViewById(R.id.scenic_spots_item_sportname);
			holder.tvSport = (TextView) convertView
					.findViewById(R.id.scenic_spots_item_tvsport);
			holder.tvDistance = (TextView) convertView
					.findViewById(R.id.scenic_spots_item_tvsportdistance);
			holder.tvJi = (TextView) convertView.findViewById(R.id.item_sport_tvji);
			holder.tvDesc = (TextView) convertView
					.findViewById(R.id.scenic_spots_item_tvdesc);

			convertView.setTag(holder);

			// The banner height is half of the window width less setIPx(context, 20). For example,
			// a 1080 window width with setIPx returning 40 gives (1080 - 40) / 2 = 520. Because
			// this runs only on inflation, reused rows keep their first size.
			FrameLayout.LayoutParams imageParams = new android.widget.FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					(MethodUtils.getWindowWidth(context) - MethodUtils.setIPx(
							context, 20)) / 2);

			holder.ivBanner.setLayoutParams(imageParams);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DecimalFormat df = new DecimalFormat("0.00");
		SportBean bean = list.get(position);
		// The literal strings "null" and "0" both count as free, and the original price is
		// cleared. getPrice must not return null here, or equals throws.
		if (bean.getPrice().equals("null") || bean.getPrice().equals("0")) {
			holder.tvprice.setText("免费");
			holder.tvOriginal.setText("");
		} else {
			holder.tvprice.setText("￥ " + bean.getPrice());
			// The strike-through is ORed into the existing paint flags, so other paint flags are
			// kept.
			holder.tvOriginal.getPaint().setFlags(holder.tvOriginal.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中间线
			holder.tvOriginal.setText("￥ " + bean.getOriginalPrice());
		}

		// This runs after the price branch, so for tag 3 it overrides whatever that branch set.
		if (tag == 3) {
			holder.tvprice.setText(bean.getYujika());
			holder.tvOriginal.setVisibility(View.GONE);
		}
		if (bean.getShowScore() != null) { 
			if (bean.getShowScore().equals("0")) {
				holder.tvJi.setVisibility(View.GONE);
			} else {
				holder.tvJi.setVisibility(View.VISIBLE);
				holder.tvJi.setText("返积分\n" + bean.getShowScore());
				// The prefix before the score is four characters including the line break. So the
				// span covers exactly the score: a score of "25" gets the enlarged white span over
				// characters 4 to 6.
				setTextViewSpan(holder.tvJi, MethodUtils.setIPx(context, 30), 4, 4
						+ bean.getShowScore().length(), Color.WHITE);

			}
		} else {
			holder.tvJi.setVisibility(View.GONE);
		}
		// The description is hidden when it is null, empty or the literal "null". Every branch
		// sets visibility so that a reused row does not keep the previous state.
		if (TextUtils.isEmpty(bean.getGoodsdesc())
				|| bean.getGoodsdesc().equals("null")) {
			holder.tvDesc.setVisibility(View.GONE);
		} else {
			holder.tvDesc.setVisibility(View.VISIBLE);
			holder.tvDesc.setText(bean.getGoodsdesc());
		}
		holder.tvSportName.setText(bean.getName());
		holder.tvSport.setText(bean.getName());
		if ("0".equals(bean.getDistance())) {
			holder.tvDistance.setText("0.00m");
		}
		// Distances of 1000 or more are divided by 1000 and shown as kilometres with two decimals,
		// e.g. "1500" gives "1.50km". Smaller values stay in metres, e.g. "850" gives "850.00m". A
		// non-numeric string makes Double.valueOf throw.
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
		
		
		// Universal Image Loader fetches the image asynchronously into the banner view.
		ImageLoader.getInstance().displayImage(bean.getImgUrl(),
				holder.ivBanner);

		return convertView;
	}

	/**
	 * Applies a pixel text size and a colour to the range start (inclusive) to end (exclusive) of
	 * the view's current text. The view therefore must already hold the text, and end must not
	 * exceed its length.
	 */
	public void setTextViewSpan(TextView view, int px, int start, int end,
			int color) {
		SpannableString spannableString = new SpannableString(view.getText());
		spannableString.setSpan(new AbsoluteSizeSpan(px), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(color), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spannableString);
	}

	/**
	 * Replaces the list reference rather than copying it, then asks the list view to rebind.
	 */
	public void setHomeList(List<SportBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		private ImageView ivBanner;
		private TextView tvprice;
		private TextView tvOriginal;
		private TextView tvSportName;
		private TextView tvSport;
		private TextView tvDistance;
		private TextView tvJi;
		private TextView tvDesc;
	}
}
