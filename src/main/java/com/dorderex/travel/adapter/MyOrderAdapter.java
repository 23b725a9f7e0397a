/*
 * Binds a list of order beans to order rows that show a product image, title, quantity, order
 * number, an amount and a status image. setHomeList stores the list and asks the attached list
 * view to refresh. getCount reports the list's size, or 0 before any list is set, and getView
 * reads the entry at the index it is given. Rows are reused through a ViewHolder stored as the
 * row's tag, so child views are looked up only when a row is first inflated.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorderex.travel.R;
import com.dorderex.travel.bean.MyOrderBean;
import com.dorderex.travel.utils.MethodUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Stays null until setHomeList is called; getCount returns 0 in that state, so getView is not
     * asked for rows.
     */
    private ArrayList<MyOrderBean> list;

    public MyOrderAdapter(Context context) {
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
        // Only a new row is inflated and wired up; a recycled convertView already carries its
        // holder as its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_myorder, null);
            holder = new ViewHolder();

            holder.iv_img = (ImageView) convertView
                    .findViewById(R.id.item_order_iv_logo);
            holder.iv_state = (ImageView) convertView
                    .findViewById(R.id.item_order_iv_state);
            holder.lin_state = (LinearLayout) convertView
                    .findViewById(R.id.item_order_lin_state);
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.item_order_tv_title);
            holder.tv_num = (TextView) convertView
                    .findViewById(R.id.item_order_tv_num);
            holder.tv_money = (TextView) convertView
                    .findViewById(R.id.item_order_tv_money);
            holder.tv_biaohao = (TextView) convertView
                    .findViewById(R.id.item_order_tv_dingdannum);
            
			// The logo is sized to one third by one quarter of the window width, so a 1080 px wide
			// window gives 360 x 270. This runs only when a row is inflated, not when one is
			// reused.
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(MethodUtils.getWindowWidth(context)/3, MethodUtils.getWindowWidth(context)/4);
			holder.iv_img.setLayoutParams(imageParams);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyOrderBean bean = list.get(index);
        holder.tv_biaohao.setText("订单编号："+bean.getOrdernumber());
        holder.tv_num.setText("数量："+bean.getAmount());
        holder.tv_title.setText(bean.getGoodsname());
        // Orders of type "2" show points (积分) instead of a yuan amount. equals is called on the
        // type, so a null type throws.
        if(bean.getType().equals("2")){ 
        	holder.tv_money.setText("积分： "+bean.getTotal_price());
        }else{
        	  holder.tv_money.setText("订单金额： ￥"+bean.getTotal_price()+"元");
        }
      
        
        // For type "2", status "3" shares its image with status "3" of the other types, and every
        // other status gets one fallback image. For the other types, status "1" and status "3"
        // each get their own image, and anything else gets a third one.
        if(bean.getType().equals("2")){
            if(bean.getStatus().equals("3")){
            	holder.iv_state.setBackgroundResource(R.drawable.qupingjia_btn);
            } else {
            	holder.iv_state.setBackgroundResource(R.drawable.jifenzhifuxiao);
            }
        }else{
            if(bean.getStatus().equals("1")){//代付款
            	holder.iv_state.setBackgroundResource(R.drawable.qufukuan_btn);
            } else if(bean.getStatus().equals("3")){
            	holder.iv_state.setBackgroundResource(R.drawable.qupingjia_btn);
            } else {
            	holder.iv_state.setBackgroundResource(R.drawable.chakanxiangqing_btn);
            }
        }

        // Loads through the shared ImageLoader singleton, which has to be initialised before the
        // first row is bound.
        ImageLoader.getInstance().displayImage(bean.getImg(), holder.iv_img);

        return convertView;
    }

    /**
     * Caches the child views found at inflation, so rebinding a recycled row skips findViewById.
     */
    class ViewHolder {
        private LinearLayout lin_state;
        private ImageView iv_img,iv_state;
        private TextView tv_title,tv_num,tv_money,tv_time,tv_biaohao;
        private TextView tv_content;
    }

    /**
     * Keeps the caller's list object itself, then calls notifyDataSetChanged so the list view
     * rereads getCount and rebinds the rows it shows.
     */
    public void setHomeList(ArrayList<MyOrderBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
