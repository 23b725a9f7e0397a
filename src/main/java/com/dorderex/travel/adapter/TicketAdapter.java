/*
 * Lists tickets, one row per TicketBean, showing order number, ticket code, title, validity dates,
 * a cover image and a state badge chosen from the status string. setHomeList swaps in the list and
 * redraws, and a null or empty list gives zero rows. Only the refund state reacts to taps: it
 * passes the ticket code to the OnFreashListener given to the constructor and then redraws,
 * leaving the refresh itself to that listener. Rows are inflated once and reused through a
 * ViewHolder.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.travel.R;
import com.dorderex.travel.bean.TicketBean;
import com.dorderex.travel.utils.MethodUtils;
import com.dorderex.travel.widget.OnFreashListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TicketAdapter extends BaseAdapter {
	private ArrayList<TicketBean> list;
	private Context context;
	private LayoutInflater inflater;
	private String orderState;
	/**
	 * Callback supplied by the owner of the list. The refund badge calls it with the ticket code.
	 */
	private OnFreashListener freashlistener;

	public TicketAdapter(Context context, OnFreashListener freashlistener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.freashlistener = freashlistener;// 接口，用于刷新数据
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ticket, null);
			holder = new ViewHolder();

			holder.iv_img = (ImageView) convertView.findViewById(R.id.item_ticket_iv_logo);
			holder.lin_state = (LinearLayout) convertView.findViewById(R.id.item_order_lin_state);// 整个线性区

			holder.img_state = (ImageView) convertView.findViewById(R.id.item_ticket_img_state);// 单个图片
			holder.tuipiao = (LinearLayout) convertView.findViewById(R.id.item_ticket_tuipiao);// 退票活动

			holder.tv_title = (TextView) convertView.findViewById(R.id.item_ticket_tv_title);
			holder.tv_num = (TextView) convertView.findViewById(R.id.item_ticket_tv_num);
			holder.tv_time = (TextView) convertView.findViewById(R.id.item_ticket_tv_time);
			holder.tv_biaohao = (TextView) convertView.findViewById(R.id.item_ticket_tv_dingdannum);
			// The image size is set only when a row is first inflated, since it depends only on
			// the window width. A 1080-wide window gives 360 by 270.
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(MethodUtils.getWindowWidth(context) / 3, MethodUtils.getWindowWidth(context) / 4);
			holder.iv_img.setLayoutParams(imageParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TicketBean bean = list.get(index);
		holder.tv_biaohao.setText("订单编号：" + bean.getId());
		holder.tv_num.setText("电子票：" + bean.getCode());
		holder.tv_title.setText("" + bean.getGoodsname());
		// A new formatter is built for each row. Start and end times are Unix seconds, multiplied
		// by 1000 into the milliseconds that format expects. Both must parse as a long, or
		// Long.parseLong throws NumberFormatException.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		holder.tv_time.setText(sdf.format(Long.parseLong(bean.getS_time()) * 1000) + "-" + sdf.format(Long.parseLong(bean.getE_time()) * 1000) + "  有效");

		// The status must be non-null, since equals is called on it. Every branch installs its own
		// click listener, so a reused row does not keep the refund action of the ticket it showed
		// before.
		if (bean.getStatus().equals("0")) {// 0 已取消
			holder.img_state.setBackgroundResource(R.drawable.yiquxiao);
			holder.img_state.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else if (bean.getStatus().equals("1")) {// 1 退票
			holder.img_state.setBackgroundResource(R.drawable.tuipiao);
			holder.img_state.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener gets the electronic ticket code, not the order id shown in the
					// same row.
					freashlistener.onFreashView(bean.getCode());
					TicketAdapter.this.notifyDataSetChanged();
				}
			});
		} else if (bean.getStatus().equals("2")) {// 2 已使用
			holder.img_state.setBackgroundResource(R.drawable.yishiyong);
			holder.img_state.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else if (bean.getStatus().equals("3")) {// 3 退货中
			holder.img_state.setBackgroundResource(R.drawable.tuihuozhong);
			holder.img_state.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else if (bean.getStatus().equals("4")) {// 4 已作废
			holder.img_state.setBackgroundResource(R.drawable.yizuofei);
			holder.img_state.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else if (bean.getStatus().equals("5")) {// 5 已作废
			holder.img_state.setBackgroundResource(R.drawable.yizuofei);
			holder.img_state.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else {
			holder.img_state.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

		ImageLoader.getInstance().displayImage(bean.getImg(), holder.iv_img);

		return convertView;
	}

	/**
	 * Stores the caller's list reference itself and redraws. Later changes to that list appear
	 * only after another notifyDataSetChanged.
	 */
	public void setHomeList(ArrayList<TicketBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		private ImageView iv_img;
		private ImageView img_state;
		private LinearLayout lin_state;
		private LinearLayout tuipiao;
		private TextView tv_title;
		private TextView tv_num;
		private TextView tv_money;
		private TextView tv_time;
		private TextView tv_biaohao;
		private ImageView iv_state;
		private TextView tv_content;
	}
}
