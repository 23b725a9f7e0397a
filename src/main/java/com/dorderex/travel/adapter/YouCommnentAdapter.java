/*
 * Lists user comments, one row per CommentBean, showing name, a read-only rating bar, the comment
 * text, three labelled sub-scores, the date and up to three photos. setOrderList replaces the list
 * and redraws; getItem returns the bean at a position and getItemId returns the position itself.
 * Rows are inflated once and reused through a ViewHolder. Because of that reuse, each getView call
 * sets every holder field again, photo visibility included, so nothing from a previous comment
 * remains.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorderex.travel.R;
import com.dorderex.travel.bean.CommentBean;
import com.dorderex.travel.utils.MethodUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class YouCommnentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private CommentBean bean;
	private ArrayList<CommentBean> list;

	public YouCommnentAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}

	/**
	 * Keeps the caller's list and redraws. The list is read on each getView call, so later edits
	 * need another notifyDataSetChanged.
	 */
	public void setOrderList(ArrayList<CommentBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null && !list.isEmpty() ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Valid only after setOrderList has supplied a list, and only for positions below
		// getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id follows the row slot, not the comment, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment1, null);
			holder = new ViewHolder();
			holder.IvImg1 = (ImageView) convertView.findViewById(R.id.item_com_iv_img1);
			holder.IvImg2 = (ImageView) convertView.findViewById(R.id.item_com_iv_img2);
			holder.IvImg3 = (ImageView) convertView.findViewById(R.id.item_com_iv_img3);
			holder.TvComSwg = (TextView) convertView.findViewById(R.id.item_com_tv_comSug);
			holder.TvComFw = (TextView) convertView.findViewById(R.id.item_com_tv_comfw);
			holder.TvName = (TextView) convertView.findViewById(R.id.item_com_tv_name);
			holder.TvComJt = (TextView) convertView.findViewById(R.id.item_com_tv_comjt);
			holder.TvComSum = (TextView) convertView.findViewById(R.id.item_com_tv_comsum);
			holder.RatinBar = (RatingBar) convertView.findViewById(R.id.item_com_ratinbar);
			holder.TvTime = (TextView) convertView.findViewById(R.id.item_com_tv_time);
			// Disabled so the bar only displays the score and ignores touches.
			holder.RatinBar.setEnabled(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentBean cb = list.get(position);
		holder.TvName.setText(cb.getName());
		// The score must be an integer string; a comment without one shows an empty bar, not the
		// score of the row this view last showed.
		if (!TextUtils.isEmpty(cb.getScore())) {
			holder.RatinBar.setProgress(Integer.valueOf(cb.getScore()));
		} else {
			holder.RatinBar.setProgress(0);
		}
		holder.TvComSum.setText(cb.getContent());
		holder.TvComJt.setText("交通:" + cb.getTraffic());
		holder.TvComFw.setText("服务:" + cb.getService());
		holder.TvComSwg.setText("食娱购:" + cb.getFes_etc());
		// Create time is Unix seconds; a comment without one shows no date, not the date of the
		// recycled view.
		if (!TextUtils.isEmpty(cb.getCreate_time())) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			holder.TvTime.setText(sdf.format(Long.parseLong(cb.getCreate_time()) * 1000));
		} else {
			holder.TvTime.setText("");
		}
		// 展示图片

		int wight = (MethodUtils.getWindowWidth(context) - MethodUtils.setIPx(context, 20)) / 3;
		// Each photo is a third of the window width less setIPx(context, 20), and three quarters
		// of that tall, with the integer division done first. A 1080 window and a setIPx result of
		// 60 give 340 by 255.
		int high = (int) ((MethodUtils.getWindowWidth(context) - MethodUtils.setIPx(context, 20)) / 3 * 0.75);

		LinearLayout.LayoutParams ivLayoutParams2 = new LinearLayout.LayoutParams(wight, high);
		// The three photos share one row. The first gets 5 on the left and 2 on the right, the
		// middle one 2 on the right, and the last one 5 on the right. Each gets 5 on top, and all
		// of these sizes go through setIPx.
		ivLayoutParams2.setMargins(MethodUtils.setIPx(context, 5), MethodUtils.setIPx(context, 5), MethodUtils.setIPx(context, 2), 0);
		holder.IvImg1.setLayoutParams(ivLayoutParams2);
		LinearLayout.LayoutParams ivLayoutParams3 = new LinearLayout.LayoutParams(wight, high);
		ivLayoutParams3.setMargins(0, MethodUtils.setIPx(context, 5), MethodUtils.setIPx(context, 2), 0);
		holder.IvImg2.setLayoutParams(ivLayoutParams3);
		LinearLayout.LayoutParams ivLayoutParams4 = new LinearLayout.LayoutParams(wight, high);
		ivLayoutParams4.setMargins(0, MethodUtils.setIPx(context, 5), MethodUtils.setIPx(context, 5), 0);
		holder.IvImg3.setLayoutParams(ivLayoutParams4);
		// A null photo URL hides that slot with INVISIBLE rather than GONE, so the remaining
		// photos keep their places in the row.
		ImageLoader.getInstance().displayImage(cb.getTu1(), holder.IvImg1);
		ImageLoader.getInstance().displayImage(cb.getTu2(), holder.IvImg2);
		ImageLoader.getInstance().displayImage(cb.getTu3(), holder.IvImg3);
		// 重用的视图需要恢复可见状态
		if (cb.getTu1() == null) {
			holder.IvImg1.setVisibility(View.INVISIBLE);
		} else {
			holder.IvImg1.setVisibility(View.VISIBLE);
		}
		if (cb.getTu2() == null) {
			holder.IvImg2.setVisibility(View.INVISIBLE);
		} else {
			holder.IvImg2.setVisibility(View.VISIBLE);
		}
		if (cb.getTu3() == null) {
			holder.IvImg3.setVisibility(View.INVISIBLE);
		} else {
			holder.IvImg3.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView IvImg1;
		private ImageView IvImg2;
		private ImageView IvImg3;
		private TextView TvName;
		private TextView TvComSwg;
		private TextView TvComFw;
		private TextView TvComJt;
		private TextView TvComSum;
		private TextView TvTime;
		private RatingBar RatinBar;
	}
}
