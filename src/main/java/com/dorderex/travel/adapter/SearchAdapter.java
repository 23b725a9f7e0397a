/*
 * Shows SearchBean names as single-text rows inflated from search_item, reused through a
 * ViewHolder tag. setHomeList only stores the list, so the caller must call notifyDataSetChanged
 * for new data to appear. getCount reports zero until a list is set.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorderex.travel.R;
import com.dorderex.travel.bean.SearchBean;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
	private ArrayList<SearchBean> list;
	private Context context;
	private LayoutInflater inflater;
	public static String lable;

	public SearchAdapter(Context context) {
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
			convertView = inflater.inflate(R.layout.search_item, null);
			holder = new ViewHolder();

			holder.tvName = (TextView) convertView.findViewById(R.id.search_item_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A list must be set and contain this position. getCount guarantees that only while the
		// stored list is unchanged.
		SearchBean bean = list.get(position);
		// The first row is coloured green. Other rows take the normal text colour again, so a
		// recycled first-row view does not stay green.
		if (position == 0) {
			holder.tvName.setText(bean.getSearchName());
			holder.tvName.setTextColor(Color.GREEN);
		} else {
			holder.tvName.setText(bean.getSearchName());
			holder.tvName.setTextColor(context.getResources().getColor(R.color.text_color));
		}

		return convertView;
	}

	/**
	 * Keeps the caller's list by reference and does not refresh the view.
	 */
	public void setHomeList(ArrayList<SearchBean> list) {
		this.list = list;
	}

	/**
	 * Caches the single text view so that reused rows skip findViewById.
	 */
	class ViewHolder {
		private TextView tvName;
	}
}
