/*
 * Supplies banner rows for a list of ad items. Each row is inflated once and then reused through a
 * holder that caches the banner image view.
 */
package com.zenmelia.yuetaovip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.IndexAdObj;

import java.util.ArrayList;

public class IndexAdapter extends BaseListAdapter<IndexAdObj> {

    public IndexAdapter(Context mContext, ArrayList<IndexAdObj> data_list) {
        super(mContext, data_list,-1);
    }
    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder holder;
        // A new row is inflated only when the list offers none for reuse; otherwise the cached
        // holder is read back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_indexad, null);
            holder.iv_dzbanner = (ImageView) view.findViewById(R.id.iv_dzbanner);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        IndexAdObj indexAdObj = mList.get(position);

        return view;
    }
    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        public ImageView iv_dzbanner;
    }
}
