/*
 * Lists picture posts. Each row shows a user's name, avatar, post date and text, plus a GridView
 * of the post's photos fed by its own PhotoAdapter. setHomeList installs the list and refreshes
 * the attached view, and getCount is 0 until then. getView reuses rows through a ViewHolder tag
 * and rebuilds the inner photo grid on every bind.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.travel.R;
import com.dorderex.travel.bean.PicDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class PicDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PicDetailBean> list;

    public PicDetailAdapter(Context context) {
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
            convertView = inflater.inflate(R.layout.item_picdetail, null);
            holder = new ViewHolder();

            holder.tvName = (TextView) convertView.findViewById(R.id.item_picdetail_tvname);
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_picdetail_tvtime);
            
            holder.tvContent = (TextView) convertView.findViewById(R.id.item_picdetail_tvcontent);
            holder.ivUser = (ImageView) convertView.findViewById(R.id.picdetail_ivuserimg);
            holder.gvPhoto = (GridView) convertView.findViewById(R.id.picdetail_gv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Dates use the device's default locale and time zone.
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");
        PicDetailBean bean = list.get(index);
        
        holder.tvName.setText(bean.getUserName());
        // The user time is seconds held as text and is scaled by 1000 to milliseconds. Null or
        // non-numeric text makes Long.parseLong throw a NumberFormatException.
        holder.tvTime.setText(sdf.format(Long.parseLong(bean.getUserTime())*1000));
        holder.tvContent.setText(bean.getUserContent());

        ImageLoader.getInstance().displayImage(bean.getUserImg(), holder.ivUser);

        // A fresh PhotoAdapter is made and attached on every bind, recycled rows included, so the
        // grid never shows another post's photos. The adapter is set first, and its setHomeList
        // then notifies the grid of the images.
        PhotoAdapter pa = new PhotoAdapter(context);
        holder.gvPhoto.setAdapter(pa);
        pa.setHomeList(bean.getImgs());

        return convertView;
    }

    /**
     * Child views found once per inflated row and reused through the row's tag.
     */
    class ViewHolder {
        private TextView tvName,tvTime, tvSightName,tvContent;
        GridView gvPhoto;
        ImageView ivUser;
    }

    /**
     * Keeps the caller's list and calls notifyDataSetChanged, which rebinds visible rows and so
     * rebuilds their photo grids.
     */
    public void setHomeList(List<PicDetailBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
