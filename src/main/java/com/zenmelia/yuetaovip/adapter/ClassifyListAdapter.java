/*
 * Lists category names for the home page and highlights the row whose position equals the public
 * index field. Because an int field starts at 0, the first row is highlighted until the caller
 * changes index and the list redraws.
 */
package com.zenmelia.yuetaovip.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.ClassifyObj;

import java.util.ArrayList;

/**
 * 首页 分类适配
 *
 */
public class ClassifyListAdapter extends BaseListAdapter<ClassifyObj> {
    public int index;

    public ClassifyListAdapter(Context context, ArrayList<ClassifyObj> list) {
        super(context, list, 0);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_classify, null);
            holder.tv_classify = (TextView) convertView.findViewById(R.id.tv_classify);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassifyObj obj = mList.get(position);
        // Selection is set on or off for every row so a recycled view never keeps a highlight from
        // another position.
        if (position == index) {
            holder.tv_classify.setSelected(true);
        } else {
            holder.tv_classify.setSelected(false);
        }
        holder.tv_classify.setText(obj.getCat());
        return convertView;
    }

    protected class ViewHolder {
        public TextView tv_classify;
    }
}
