/*
 * Binds each ToPlayMsgBean in the list to a row holding two EditTexts, one for the name and one
 * for the phone number. Row views are recycled through a ViewHolder that remembers which list
 * index the view currently shows. Each EditText gets one Watcher when the view is created. On
 * every edit, the Watcher sends the holder's current index, the new text and a field code to
 * PlaceOrderActivity.setData. removeItem drops a row and refreshes the list so the remaining
 * holders are bound to their shifted indices.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.dorderex.travel.PlaceOrderActivity;
import com.dorderex.travel.R;
import com.dorderex.travel.bean.ToPlayMsgBean;

import java.util.List;

/**
 * 下单页的游客信息: 每张票一行姓名和电话, 输入时写回 PlaceOrderActivity.setData
 */
public class ToPlayMsgAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ToPlayMsgBean> list;

	public ToPlayMsgAdapter(Context context, List<ToPlayMsgBean> list) {
		super();
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view shows nothing instead of asking for
		// items.
		return list != null && !list.isEmpty() ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Watchers are added only here, when a row view is first created, and not on
			// rebinding, so a recycled view never collects extra listeners.
			convertView = inflater.inflate(R.layout.item_act_placeorder_toplaymsg, null);
			holder = new ViewHolder();
			holder.etName = (EditText) convertView.findViewById(R.id.ji_act_placeolder_ediname);
			holder.etTel = (EditText) convertView.findViewById(R.id.ji_act_placeolder_editel);
			holder.etName.addTextChangedListener(new Watcher(holder, 1));
			holder.etTel.addTextChangedListener(new Watcher(holder, 2));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 先改行号再填值, 回填的文字写回本行
		holder.position = position;
		ToPlayMsgBean bean = list.get(position);
		// setText triggers afterTextChanged, so binding a row also sends the bean's stored name
		// and phone back through setData for that index.
		holder.etName.setText(bean.getName());
		holder.etTel.setText(bean.getTel());
		return convertView;
	}

	/** 删除一行 */
	public void removeItem(int index) {
		// Rows after index move up by one. notifyDataSetChanged rebinds the visible views, so each
		// holder's position matches the row it now shows.
		list.remove(index);
		notifyDataSetChanged();
	}

	class ViewHolder {
		private EditText etName;
		private EditText etTel;
		/**
		 * Index of the list row this view is currently bound to; getView overwrites it each time
		 * the view is reused.
		 */
		private int position;
	}

	/** 输入变化时写回: type 1 姓名, 2 电话 */
	class Watcher implements TextWatcher {
		private ViewHolder holder;
		private int type;

		Watcher(ViewHolder holder, int type) {
			this.holder = holder;
			this.type = type;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The index is read from the holder when the text changes, not captured when the
			// watcher is built, so it follows the view through reuse.
			PlaceOrderActivity.setData(holder.position, s.toString(), type);
		}
	}
}
