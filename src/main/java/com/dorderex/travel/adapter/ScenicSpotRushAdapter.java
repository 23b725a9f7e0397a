/*
 * Binds SportRush items to rows showing the name, price, struck-through original price, sold
 * count, a score area chosen by item type, and a button image that depends on stock. setHomeList
 * only stores the list without notifying, so the caller must call notifyDataSetChanged itself
 * after setting data. The isPlay flag from the two-argument constructor blanks the sold-count
 * text. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.travel.R;
import com.dorderex.travel.bean.SportRush;

import java.util.ArrayList;

public class ScenicSpotRushAdapter extends BaseAdapter{
	private ArrayList<SportRush> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Defaults to false, so the sold count shows unless the two-argument constructor passes true.
	 */
	private boolean isPlay = false;

	public ScenicSpotRushAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public ScenicSpotRushAdapter(Context context, boolean isPlay) {
		super();
		this.context = context;
		this.isPlay = isPlay;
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
		// The bean is fetched before any view work, so a list must already be set and contain this
		// position.
		SportRush bean = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.scenicspots_qianggou_listitem,
					null);
			holder = new ViewHolder();

			holder.llNormal  = (LinearLayout) convertView.findViewById(R.id.item_llnormal);
			holder.lljifen = (LinearLayout) convertView.findViewById(R.id.item_lljifen);
			holder.tvprice = (TextView) convertView
					.findViewById(R.id.scenic_spot_details_content_down_rl_rb_tvprice);

			holder.tvOriginal = (TextView) convertView
					.findViewById(R.id.scenic_spot_details_content_down_rl_rb_tvoriginprice);
			holder.tvStock = (TextView) convertView
					.findViewById(R.id.scenic_spot_details_content_down_rl_rb_tvstock);
			holder.tvSportName = (TextView) convertView
					.findViewById(R.id.scenic_spot_details_content_down_rl_rb_tvsportname);
			holder.tvCanUseScore = (TextView) convertView
					.findViewById(R.id.scenic_spot_details_content_down_rl_rb_tvcanuse);

			holder.tvjiSportName = (TextView) convertView
					.findViewById(R.id.item_sport_tvname);
			holder.tvjiScore = (TextView) convertView
					.findViewById(R.id.item_sport_tvscore);
			holder.tvScore = (TextView) convertView.findViewById(R.id.item_rushinto_tvji);
			
			 holder.llScore = (LinearLayout) convertView.findViewById(R.id.item_rushinto_ll);
			holder.ivSell = (ImageView) convertView
					.findViewById(R.id.scenic_spot_details_content_down_rl_rb_ivqianggou);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Type "0" shows the exchangeable score line and type "1" shows the score badge. Each
		// branch sets both, so a recycled row does not keep the state from its previous item.
		if ("0".equals(bean.getType())) {
			// A score price of "0" hides both score views. getScore_price must not be null here,
			// or equals throws.
			if (!bean.getScore_price().equals("0")) {
				holder.tvCanUseScore.setText("可兑换积分："
						+ bean.getScore_price()+"  积分");
				
				holder.llScore.setVisibility(View.GONE);
				holder.tvCanUseScore.setVisibility(View.VISIBLE);
			} else {
				holder.llScore.setVisibility(View.GONE);
				holder.tvCanUseScore.setVisibility(View.GONE);
			}
		} else if("1".equals(bean.getType())){
			holder.tvCanUseScore.setVisibility(View.GONE);
			// A null score is treated like "0" and hides the badge.
			if (bean.getScore() != null) {
				if (bean.getScore().equals("0")) {
					holder.llScore.setVisibility(View.GONE);
 
				} else {
					holder.tvCanUseScore.setVisibility(View.GONE);
					holder.llScore.setVisibility(View.VISIBLE);
					holder.tvScore.setText(bean.getScore());
				}
			} else {
				holder.llScore.setVisibility(View.GONE);
			}
		}
		holder.tvjiSportName.setText(bean.getName());
		holder.tvprice.setText("￥" +  bean.getPrice());
		
		// The strike-through is added to the existing paint flags.
		holder.tvOriginal.getPaint().setFlags(holder.tvOriginal.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中间线
		holder.tvOriginal.setText("￥" + bean.getOriginalPrice());
		
		// Both branches set the text, so a reused row never keeps an earlier sold count.
		if(isPlay){
			holder.tvStock.setText("");
		}else{
			holder.tvStock.setText("已售：" + bean.getSold() + "件");
		}
		
		holder.tvSportName.setText(bean.getName());

		// Only the exact string "0" selects the sold-out image. Any other value, including null,
		// selects the rush-purchase image, because "0".equals tolerates null.
		if ("0".equals(list.get(position).getStock())) {
			holder.ivSell.setImageResource(R.drawable.yishouwan);
		} else {
			holder.ivSell.setImageResource(R.drawable.qianggou);
		}

		return convertView;
	}

	/**
	 * Does not call notifyDataSetChanged, unlike the photo adapter's setter.
	 */
	public void setHomeList(ArrayList<SportRush> list) {
		this.list = list;
	}

	class ViewHolder {
		LinearLayout llNormal;
		LinearLayout lljifen;
		private TextView tvprice;
		private TextView tvOriginal;  
		private TextView tvSportName;
		private TextView tvStock;
		private TextView tvCanUseScore;
		private TextView tvjiSportName;
		private TextView tvjiScore;
		private TextView tvScore;
		ImageView ivSell;
		LinearLayout llScore;
		
	}
}
