/*
 * Fills each row of an activity list from an ActObj: the title, a start~end date range, a state
 * label chosen from the type, and a logo loaded by ImageLoader with the options inherited from
 * BaseListAdapter. Rows are recycled through a ViewHolder stored in the view tag, so each value
 * set for one item has to be set again for the next.
 */
package com.zenmelia.yuetaovip.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.ActObj;

import java.util.ArrayList;

/**
 * 活动中心 展示详情页 Adapter
 * 
 */
@SuppressLint({ "InflateParams", "ResourceAsColor" })
public class ActivityAdapter extends BaseListAdapter<ActObj> {

    public ActivityAdapter(Context context, ArrayList<ActObj> list) {
        super(context, list, -1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a missing row is inflated; a recycled row reuses the holder's cached views and
        // skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activitys_item, null);
            holder.tv_activity_item_date = (TextView) convertView.findViewById(R.id.tv_activity_item_date);
            holder.tv_activity_item_state = (TextView) convertView.findViewById(R.id.tv_activity_item_state);
            holder.tv_activity_item_tips = (TextView) convertView.findViewById(R.id.tv_activity_item_tips);
            holder.iv_activity_item = (ImageView) convertView.findViewById(R.id.iv_activity_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActObj obj = mList.get(position);
        holder.tv_activity_item_tips.setText(obj.getTitle());
        // A start of "a" and an end of "b" give "a~b"; a null time is printed as the word null by
        // string concatenation.
        holder.tv_activity_item_date.setText(obj.getStart_time() + "~" + obj.getEnd_time());
        // The type is compared as a string. "1", "2" and "3" each pick a state label, and "3" also
        // turns the label gray; a recycled row first gets the layout's orange back.
        holder.tv_activity_item_state.setTextColor(convertView.getResources().getColor(R.color.tff9246));
        if ("1".equals(obj.getType())) {
            holder.tv_activity_item_state.setText(R.string.on_the_threshold_of);
        } else if ("2".equals(obj.getType())) {
            holder.tv_activity_item_state.setText(R.string.in_progress);
        } else if ("3".equals(obj.getType())) {
            holder.tv_activity_item_state.setText(R.string.draw_to_a_close);
            holder.tv_activity_item_state.setTextColor(Color.GRAY);
        }

        // ImageLoader loads the logo off the UI thread and binds it to this row's ImageView.
        ImageLoader.getInstance().displayImage(obj.getLogo(), holder.iv_activity_item, options);
        return convertView;
    }

    // Static so holders keep no reference to the adapter.
    static class ViewHolder {
        public TextView tv_activity_item_date;
        public TextView tv_activity_item_state;
        public TextView tv_activity_item_tips;
        public ImageView iv_activity_item;

    }

}
