/*
 * A grid adapter that shows one image per ShowListBean. Each cell is half of the window width,
 * less a gap from MethodUtils.setIPx(context, 10), with a height of three quarters of that width.
 * setHomeList stores the list and refreshes the grid. getView reuses cells through a ViewHolder
 * and loads each image path through ImageLoader.
 */
package com.dorderex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorderex.travel.R;
import com.dorderex.travel.bean.ShowListBean;
import com.dorderex.travel.utils.MethodUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setHomeList is called, and getCount returns 0 in that state.
     */
    private List<ShowListBean> list;

    public PhotoAdapter(Context context) {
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
            convertView = inflater.inflate(R.layout.item_xiang, null);
            holder = new ViewHolder();

            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.photo_item_iv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The integer division runs before the 0.75 scale. With a 1080 px window and a 30 px gap,
        // the cell is 1050/2 = 525 wide and 393.75 high, which the cast truncates to 393.
        int wight = (MethodUtils.getWindowWidth(context) - MethodUtils.setIPx(context, 10)) / 2;
        int high = (int) (((MethodUtils.getWindowWidth(context) - MethodUtils.setIPx(context, 10)) / 2) * 0.75);

        LinearLayout.LayoutParams ivLayoutParams2 = new LinearLayout.LayoutParams(wight, high);
        holder.ivPhoto.setLayoutParams(ivLayoutParams2);
        // The position indexes straight into the list, and the path is handed to the ImageLoader
        // singleton.
        ImageLoader.getInstance().displayImage(list.get(position).getImgPath(), holder.ivPhoto);

        return convertView;
    }

    class ViewHolder {
        private ImageView ivPhoto;
    }

    public void setHomeList(List<ShowListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
