/*
 * Lists activities from ToPlayBean rows, showing price, crossed-out original price, title,
 * participant count, date range and a cover image. Bean fields arrive as strings in which the
 * literal text "null" marks a missing value, and that text is checked before any number is parsed.
 * The tag set through setTag picks how the participant count reads: 0 shows sold over stock, 1
 * shows the activity as ended. setHomeList replaces the list and redraws; getCount is zero until
 * then, so getView does not read a null list.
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
import com.dorderex.travel.bean.ToPlayBean;
import com.dorderex.travel.utils.MethodUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ToPlayAdapter extends BaseAdapter {
	private ArrayList<ToPlayBean> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Display mode for the participant text, 0 unless setTag changes it.
	 */
	int tag = 0;

	public ToPlayAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setTag(int tag) {
		this.tag = tag;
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
		final ToPlayBean actbean = list.get(index);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_act_toplay, null);
			holder = new ViewHolder();

			holder.iv_img = (ImageView) convertView.findViewById(R.id.item_act_img);
			holder.tv_prive = (TextView) convertView.findViewById(R.id.item_act_tv_prive);// 现价
			holder.tv_jiuprive = (TextView) convertView.findViewById(R.id.item_act_tv_jiuprive);// 原价
			holder.tv_title = (TextView) convertView.findViewById(R.id.item_act_tv_title);// 标题
			holder.tv_renmum = (TextView) convertView.findViewById(R.id.item_act_topaly_tv_renmum);// 可参加人数
			holder.tv_time = (TextView) convertView.findViewById(R.id.item_act_toplay_time);// 时间
			// The image fills the row width and is half of the window width less setIPx(context,
			// 20) tall, so 1080 and 60 give 510. It is set only on first inflation because it does
			// not depend on the row.
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (MethodUtils.getWindowWidth(context) - MethodUtils.setIPx(context, 20)) / 2);
			holder.iv_img.setLayoutParams(imageParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A price of "null" or "0" counts as free, and the old price is then blanked and hidden.
		// The else branch makes it visible again, since the row may be reused.
		if (actbean.getPrice().equals("null") || actbean.getPrice().equals("0")) {
			holder.tv_prive.setText("免费");
			holder.tv_jiuprive.setText("");
			holder.tv_jiuprive.setVisibility(View.INVISIBLE);
		} else {
			holder.tv_prive.setText("￥" + actbean.getPrice());

			holder.tv_jiuprive.setVisibility(View.VISIBLE);
			holder.tv_jiuprive.setText("￥" + actbean.getOriginalprice());
			holder.tv_jiuprive.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线

		}

		if (actbean.getGoodsname().equals("null")) {
			holder.tv_title.setText("免费");
		} else {
			holder.tv_title.setText(actbean.getGoodsname());// 名称
		}

		// With tag 1, a known count is replaced by an ended notice. With either tag, an unknown
		// sold count or stock reads as unlimited.
		if (tag == 0) {
			if (actbean.getSalecount().equals("null") || actbean.getStock().equals("null")) {
				holder.tv_renmum.setText("不限");
			} else {
				holder.tv_renmum.setText(actbean.getSalecount() + "/" + actbean.getStock());// 活动人数
			}
		} else if (tag == 1) {
			if (actbean.getSalecount().equals("null") || actbean.getStock().equals("null")) {
				holder.tv_renmum.setText("不限");
			} else {
				holder.tv_renmum.setText("活动已结束");
			}
		}

		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		// When the start time is "null" the time text is cleared, so a recycled row does not keep
		// its old date.
		if (!actbean.getS_time().equals("null")) {
			// Start and end are Unix seconds turned into milliseconds. A missing end time still
			// shows the start, followed by -XX, for example 07-01-XX.
			if (actbean.getA_time().equals("null")) {
				holder.tv_time.setText(sdf.format(Long.parseLong(actbean.getS_time()) * 1000) + "-XX");// 时间
			} else {
				holder.tv_time.setText(sdf.format(Long.parseLong(actbean.getS_time()) * 1000) + "-" + sdf.format(Long.parseLong(actbean.getA_time()) * 1000));// 时间
			}
		} else {
			holder.tv_time.setText("");
		}

		ImageLoader.getInstance().displayImage(actbean.getImgurl(), holder.iv_img);

		return convertView;
	}

	public void setHomeList(ArrayList<ToPlayBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		private ImageView iv_img;
		private TextView tv_prive;
		private TextView tv_jiuprive;
		private TextView tv_title;
		private TextView tv_renmum;
		private TextView tv_time;

	}
}
