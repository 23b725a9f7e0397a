/*
 * Shows CuBean offers as tiles from the item_cu layout, each with a name, a price, a
 * struck-through second price from getYuanJia and an image loaded by the shared ImageLoader. Rows
 * are inflated once and their views kept in a ViewHolder tag. Every bind rewrites all four views.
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
import com.dorderex.travel.bean.CuBean;
import com.dorderex.travel.utils.MethodUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CuxiaoAdapter extends BaseAdapter {

	private ArrayList<CuBean> list;
	private LayoutInflater inflater;
	public static String lable;
	private Context context;
	public CuxiaoAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null or empty list reports 0 tiles, so getView never reads a missing list.
		return (list != null && !list.isEmpty() ? list.size() : 0);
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
			convertView = inflater.inflate(R.layout.item_cu, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.cu_item_tvname);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.cu_item_tvprice);
			holder.tvYuan = (TextView) convertView
					.findViewById(R.id.cu_item_tvyuan);
			holder.ivUrl = (ImageView) convertView
					.findViewById(R.id.cu_item_iv);
			convertView.setTag(holder);
			// The size is set once per inflated row: full width, and a height of half of the
			// window width minus MethodUtils.setIPx(context, 20). With a 1080 wide window and
			// setIPx returning 40, the height is 520.
			android.widget.LinearLayout.LayoutParams imageParams = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					(MethodUtils.getWindowWidth(context) - MethodUtils
							.setIPx(context, 20)) / 2);
			holder.ivUrl.setLayoutParams(imageParams);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CuBean bean = list.get(index);
		// The strike-through flag is set on every bind, so recycled tiles also draw the getYuanJia
		// value crossed out.
		holder.tvYuan.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tvName.setText(bean.getName());
		holder.tvPrice.setText("￥ "+bean.getPrice());
		holder.tvYuan.setText("￥ "+bean.getYuanJia());
		ImageLoader.getInstance().displayImage(bean.getImgUrl(), holder.ivUrl);
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvPrice;
		TextView tvYuan;
		ImageView ivUrl;
	}

	/**
	 * Stores the list by reference and does not call notifyDataSetChanged, so the caller must
	 * notify before the tiles change.
	 */
	public void setHomeList(ArrayList<CuBean> list) {
		this.list = list;
	}
}
