/*
 * Binds a list of CommentBean reviews into rows of the item_comment layout for a list view.
 * getView inflates a row once and keeps its child views in a ViewHolder stored as the view tag. On
 * every call, for new and recycled rows alike, it rewrites each shown field, so no value from an
 * earlier row survives. Images are fetched through the shared ImageLoader instance.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorderex.travel.R;
import com.dorderex.travel.bean.CommentBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CommnentAdapter extends BaseAdapter {

	private ArrayList<CommentBean> list;
	private CommentBean bean;
	private LayoutInflater inflater;
	private Context context;
	private Handler mHandler;

	public CommnentAdapter(Context context, Handler mHandler) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mHandler = mHandler;
	}

	/**
	 * Replaces the backing list by reference and does not call notifyDataSetChanged, so the caller
	 * must notify before the rows change.
	 */
	public void setOrderList(ArrayList<CommentBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null or empty list reports 0 rows, so getView never runs against a missing list.
		return (list != null && !list.isEmpty() ? list.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a review when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row pays for inflation and the findViewById lookups; a recycled row reuses
		// the holder from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment, null);
			holder = new ViewHolder();
			// 订单编号
			holder.TvDiandan = (TextView) convertView
					.findViewById(R.id.item_com_tv_dingdannum);
			holder.TvAbout = (TextView) convertView
					.findViewById(R.id.item_com_tv_abuout);
			// logo
			holder.Ivlogo = (ImageView) convertView
					.findViewById(R.id.item_com_iv_logo);
			// 底下三幅图
			holder.IvImg1 = (ImageView) convertView
					.findViewById(R.id.item_com_iv_img1);
			holder.IvImg2 = (ImageView) convertView
					.findViewById(R.id.item_com_iv_img2);
			holder.IvImg3 = (ImageView) convertView
					.findViewById(R.id.item_com_iv_img3);
			// 美食娱购分数
			holder.TvComSwg = (TextView) convertView
					.findViewById(R.id.item_com_tv_comSug);
			// 服务调查分数
			holder.TvComFw = (TextView) convertView
					.findViewById(R.id.item_com_tv_comfw);
			// 交通
			holder.TvComJt = (TextView) convertView
					.findViewById(R.id.item_com_tv_comjt);
			// 评论内容
			holder.TvComSum = (TextView) convertView
					.findViewById(R.id.item_com_tv_comsum);
			// 产品名称
			holder.TvTitle = (TextView) convertView
					.findViewById(R.id.item_com_tv_title);
			// 人数
			holder.TvNum = (TextView) convertView
					.findViewById(R.id.item_com_tv_num);
			// 产品金额
			holder.TvMoney = (TextView) convertView
					.findViewById(R.id.item_com_tv_money);
			// 评分控件头
			holder.RatinBar = (RatingBar) convertView
					.findViewById(R.id.item_com_ratinbar);
			// 时间
			holder.TvTime = (TextView) convertView
					.findViewById(R.id.item_com_tv_time);
			// Disabled, the rating bar only displays the score and ignores touches.
			holder.RatinBar.setEnabled(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentBean cb = list.get(position);
		holder.TvDiandan.setText("订单编号：" + cb.getOrdernumber());
		holder.TvNum.setText("人数 ："+cb.getCount());
		holder.TvMoney.setText("订单金额：￥ "+cb.getPrice()+"元");
		holder.TvTitle.setText(cb.getGoodsname()); //产品名称
		// With no score (null or empty) the bar shows no stars.
		if(!TextUtils.isEmpty(cb.getScore())){
			// The score must be a decimal integer string, since Integer.valueOf throws
			// NumberFormatException otherwise; the parsed number is used directly as the bar's
			// progress.
			holder.RatinBar.setProgress(Integer.valueOf(cb.getScore()));
		}else{
			holder.RatinBar.setProgress(0);
		}
		holder.TvComSum.setText(cb.getContent());
		holder.TvComJt.setText("交通:"+cb.getTraffic());
		holder.TvComFw.setText("服务:"+cb.getService());
		holder.TvComSwg.setText("食娱购:"+cb.getFes_etc());
		// As with the score, a row without a time shows no date.
		if(!TextUtils.isEmpty(cb.getCreate_time())){
			// create_time holds seconds, so it is multiplied by 1000 to get the milliseconds
			// SimpleDateFormat expects: "1500000000" becomes 1500000000000 ms, printed as
			// year-month-day in the device's default time zone.
			SimpleDateFormat  sdf=new SimpleDateFormat("yyyy-MM-dd");
			holder.TvTime.setText(sdf.format(Long.parseLong(cb.getCreate_time())*1000));
		}else{
			holder.TvTime.setText("");
		}
		// The loader receives every URL, including null ones, before the visibility checks below
		// run.
		ImageLoader.getInstance().displayImage(
				cb.getImg(), holder.Ivlogo);
		ImageLoader.getInstance().displayImage(
				cb.getTu1(), holder.IvImg1);
		ImageLoader.getInstance().displayImage(
				cb.getTu2(), holder.IvImg2);
		ImageLoader.getInstance().displayImage(
				cb.getTu3(), holder.IvImg3);
		// Both branches are needed because rows are recycled, so an image hidden for one review
		// must be shown again for the next. Only null hides an image, and INVISIBLE keeps its
		// space so the row layout does not shift.
		if(cb.getTu1()==null){
			holder.IvImg1.setVisibility(View.INVISIBLE);
		}else{
			holder.IvImg1.setVisibility(View.VISIBLE);
		}
		if(cb.getTu2()==null){
			holder.IvImg2.setVisibility(View.INVISIBLE);
		}else{
			holder.IvImg2.setVisibility(View.VISIBLE);
		}
		if(cb.getTu3()==null){
			holder.IvImg3.setVisibility(View.INVISIBLE);
		}else{
			holder.IvImg3.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		// 订单编号
		private TextView TvDiandan;
		private TextView TvAbout;
		// logo
		private ImageView Ivlogo;
		// 评论图
		private ImageView IvImg1, IvImg2, IvImg3;
		// 美食娱购
		private TextView TvComSwg;
		// 服务调查
		private TextView TvComFw;
		// 交通
		private TextView TvComJt;
		// 评论内容
		private TextView TvComSum;
		// 产品名称
		private TextView TvTitle;
		// 人数
		private TextView TvNum;
		// 金额
		private TextView TvMoney;
		// 评价五角星
		private RatingBar RatinBar;
		// 评论时间
		private TextView TvTime;
	}
}
