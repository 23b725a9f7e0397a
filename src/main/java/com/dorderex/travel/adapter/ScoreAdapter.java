/*
 * Lists scoreBean records in one of two row blocks, chosen by the adapter-wide type field. With
 * type 1 the first block shows the record with a plus sign before the score. Any other type uses
 * the second block with a minus sign. setHomeList sets list and type together and then refreshes,
 * so every row of one list uses the same block. The time field holds epoch seconds that are turned
 * into milliseconds and formatted as year.month.day.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.travel.R;
import com.dorderex.travel.bean.scoreBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class ScoreAdapter extends BaseAdapter {
	private List<scoreBean> list;
	private Context context;
	private LayoutInflater inflater;

	public ScoreAdapter(Context context) {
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
			convertView = inflater.inflate(R.layout.item_myscore,
					null);
			holder = new ViewHolder();

			holder.tvName = (TextView) convertView.findViewById(R.id.item_myscore_tvname);
			holder.tvTime = (TextView) convertView.findViewById(R.id.item_myscore_tvtime);
			holder.tvScore = (TextView) convertView.findViewById(R.id.item_myscore_tvscore);
			
			holder.tvName1= (TextView) convertView.findViewById(R.id.item_myscore_tvname1);
			holder.tvTime1= (TextView) convertView.findViewById(R.id.item_myscore_tvtime1);
			holder.tvScore1 = (TextView) convertView.findViewById(R.id.item_myscore_tvscore1);
			holder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll1);
			holder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the visibility of both blocks, so a reused row switches cleanly when
		// the type changes.
		if(type == 1){
			holder.ll1.setVisibility(View.VISIBLE);
			holder.ll2.setVisibility(View.GONE);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			scoreBean bean = list.get(position);
			holder.tvName.setText(bean.getGoodName());
			// The time string is parsed as seconds and multiplied by 1000 to get milliseconds for
			// the formatter, e.g. "1500000000" becomes 1500000000000. A null or non-numeric time
			// makes Long.parseLong throw NumberFormatException.
			holder.tvTime.setText(sdf.format(Long.parseLong(bean.getTime()) *1000));
			holder.tvScore.setText("+" + bean.getScore());
		}else{
			holder.ll1.setVisibility(View.GONE);
			holder.ll2.setVisibility(View.VISIBLE);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			scoreBean bean = list.get(position);
			holder.tvName1.setText(bean.getGoodName());
			holder.tvTime1.setText(sdf.format(Long.parseLong(bean.getTime()) *1000));
			holder.tvScore1.setText("-" + bean.getScore());
		}
		

		
		
		
		
		return convertView;
	}
	/**
	 * Defaults to 1, so rows use the first block until setHomeList passes another type.
	 */
	int type = 1;
	
	public void setHomeList(List<scoreBean> list, int type) {
		this.list = list;
		this.type = type;
		// Logs the chosen type at error level under the tag "tag".
		Log.e("tag", "" + type);
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tvName;
		TextView tvTime;
		TextView tvScore;
		
		TextView tvName1;
		TextView tvTime1;
		TextView tvScore1;
		LinearLayout ll1;
		LinearLayout ll2;
	}
}
