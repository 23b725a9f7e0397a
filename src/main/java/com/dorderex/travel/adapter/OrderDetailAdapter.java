/*
 * Shows one row per entry of an order with a code and a status label, whose text, text colour and
 * background come from the bean's status and promotion flag. setHomeList installs the list and
 * refreshes the attached view, and getCount is 0 until then. getView reuses rows through a
 * ViewHolder tag and rewrites the code and the label on each bind.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.travel.R;
import com.dorderex.travel.bean.MyOrderBean;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setHomeList is called; getView indexes into it directly.
     */
    private ArrayList<MyOrderBean> list;

    public OrderDetailAdapter(Context context) {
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
    public View getView(int index, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_orderdetail, null);
            holder = new ViewHolder();
            // Only the status and number views are looked up. They are the only holder fields
            // getView writes.
            holder.tv_state = (TextView) convertView
                    .findViewById(R.id.itme_orderdetail_status);
            holder.tv_num = (TextView) convertView
                    .findViewById(R.id.itme_orderdetail_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyOrderBean bean = list.get(index);
        // The number view shows the bean's code as given.
        holder.tv_num.setText(bean.getCode());
        
        // Status codes map to labels: 0 cancelled, 1 refundable, 2 used, 3 refunding, 4 voided, 5
        // refunded. Any other code leaves the recycled row's previous text and colour.
        // 只有促销票带底色, 重用的行先去掉它
        holder.tv_state.setBackgroundColor(Color.TRANSPARENT);
        // Statuses are compared as exact strings, so "01" or " 1" matches no branch. A null status
        // throws on equals.
        if(bean.getStatus().equals("0")){
            holder.tv_state.setText(" 已 取 消 ");
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.texts_color));
        } else if(bean.getStatus().equals("1")){
            // Only the promotion case sets a background colour; it is cleared above for every
            // other row.
            if(bean.getPromotion().equals("1")){
                holder.tv_state.setText("点击退票");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.main_hui_bg_color));
                holder.tv_state.setBackgroundColor(context.getResources().getColor(R.color.texts_color));
            } else {
                holder.tv_state.setText("点击退票");
                // Plain refundable rows get red text over the transparent background set above.
                holder.tv_state.setTextColor(Color.RED);
            }
        } else if(bean.getStatus().equals("2")){
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.texts_color));
            holder.tv_state.setText(" 已 使 用 ");
        } else if(bean.getStatus().equals("3")){
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.texts_color));
            holder.tv_state.setText(" 退 票 中 ");
        } else if(bean.getStatus().equals("4")){
            holder.tv_state.setText(" 已 作 废 ");
            // Voided and refunded rows use the text_color resource, while cancelled, used and
            // refunding rows use texts_color.
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.text_color));
        } else if(bean.getStatus().equals("5")){
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.text_color));
            holder.tv_state.setText("退票成功");
        }
        
        return convertView;
    }

    /**
     * Cached child views for a row, stored as its tag so recycled rows skip the lookups.
     */
    class ViewHolder {
        private LinearLayout lin_state;
        private ImageView iv_img,iv_state;
        private TextView tv_title,tv_num,tv_money,tv_time,tv_biaohao,tv_status;
        private TextView tv_content;
        private ImageView img_state;
        private TextView tv_state;
        
    }

    /**
     * Keeps the caller's list and notifies the view, so visible rows are rebound with the new
     * statuses.
     */
    public void setHomeList(ArrayList<MyOrderBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
