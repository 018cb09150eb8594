/*
 * Feeds an expandable list in which each group is a shop and each child is one product line with
 * image, name, price, quantity, package text and a check box. Every user action on a child is
 * forwarded to the single OnExpandListener with the group and child positions: the minus and plus
 * buttons, the check box and the group summary link. The adapter itself changes no product data.
 * The check state is not stored per row; it is derived on each bind from the public markers list,
 * which this class only reads, so new states show only after that list changes and the view is
 * refreshed.
 */
package com.zenmelia.yuetaovip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.GroupListObj;
import com.zenmelia.yuetaovip.obj.GroupObj;

import java.util.ArrayList;

public class GroupConsumptionAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference, not copied. Group and child counts are read from it on every call, so
     * changes made by the caller appear once the adapter is notified.
     */
    private ArrayList<GroupListObj> list;
    private Context context;
    private OnExpandListener expandListener;
    /**
     * Marker strings of checked children, matched by checkContains. Nothing in this class adds to
     * it or removes from it.
     */
    public ArrayList<String> markers =new ArrayList<String>();
    public GroupConsumptionAdapter(Context context, ArrayList<GroupListObj> list,OnExpandListener expandListener) {
        this.context = context;
        this.expandListener=expandListener;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Every group's inner list must be non-null, since its size is read directly.
        return list.get(i).getList().size();
    }

    @Override
    public Object getGroup(int i) {
        return list.get(i);
    }

    @Override
    public Object getChild(int i, int i2) {
        return list.get(i).getList().get(i2);
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i2) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        fatherViewHolder fatherViewHolder;
        if(view == null){
            fatherViewHolder = new fatherViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.lv_item_group_consumption, null);
            fatherViewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            view.setTag(fatherViewHolder);
        }else{
            fatherViewHolder = (fatherViewHolder) view.getTag();
        }

        fatherViewHolder.tv_title.setText(list.get(groupPosition).getShopname());
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
        sonViewHolder sonViewHolder;
        if (view == null) {
            sonViewHolder = new sonViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_consumption, null);
            sonViewHolder.cb_agree=(CheckBox)view.findViewById(R.id.cb_agree);
            sonViewHolder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
            sonViewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            sonViewHolder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            sonViewHolder.tv_color = (TextView) view.findViewById(R.id.tv_color);
            sonViewHolder.tv_num = (TextView) view.findViewById(R.id.tv_num);
            sonViewHolder.im_subtract = (ImageView) view.findViewById(R.id.im_subtract);
            sonViewHolder.iv_add = (ImageView) view.findViewById(R.id.iv_add);
            sonViewHolder.ll_p=(LinearLayout)view.findViewById(R.id.ll_p);
            sonViewHolder.tv_groupConsumption=(TextView)view.findViewById(R.id.tv_groupConsumption);
            view.setTag(sonViewHolder);
        } else {
            sonViewHolder = (sonViewHolder) view.getTag();
        }

        final GroupObj temp=list.get(groupPosition).getList().get(childPosition);
        ImageLoader.getInstance().displayImage(temp.getPic(),sonViewHolder.iv_image);
        sonViewHolder.tv_name.setText(temp.getPname());
        sonViewHolder.tv_money.setText(temp.getPrice());
        sonViewHolder.tv_num.setText(temp.getNum()+" ");
        sonViewHolder.tv_color.setText(temp.getSetmeal());

        // The summary link shows only under the last child of a group; for example, a group of
        // three children shows it on child 2 and hides it on 0 and 1. The hide branch matters
        // because a recycled view may still carry the visible state from another position.
        if(list.get(groupPosition).getList() .size()>0) {
            if (childPosition == list.get(groupPosition).getList().size() - 1) {
                sonViewHolder.tv_groupConsumption.setVisibility(View.VISIBLE);
            } else {
                sonViewHolder.tv_groupConsumption.setVisibility(View.GONE);
            }
        }
        // Listeners are replaced on every bind so that a recycled view reports the positions of
        // the child it now shows. The link always reports the group's last child index, with
        // isChecked false.
        sonViewHolder.tv_groupConsumption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandListener != null) {
                    expandListener.onCustomerListener(v, groupPosition, list.get(groupPosition).getList().size()-1, false);
                }
            }
        });

        // Minus and plus send identical arguments, so the listener can tell them apart only by the
        // clicked view.
        sonViewHolder.im_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandListener != null) {
                    expandListener.onCustomerListener(v, groupPosition, childPosition, false);
                }
            }
        });
        sonViewHolder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandListener != null) {
                    expandListener.onCustomerListener(v, groupPosition, childPosition, false);
                }
            }
        });

        final CheckBox temp1=sonViewHolder.cb_agree;
        // Builds the key looked up in markers. For example, id 12, name Tea and product id 7 give
        // "12@Tea7".
        final String mark=temp.getId()+"@"+ temp.getPname()+ temp.getProid();

        // The state is shown before this child's listener is attached, so a recycled row's old
        // listener is dropped first and showing it reports no change.
        sonViewHolder.cb_agree.setOnCheckedChangeListener(null);
        if(checkContains(mark))
        {
            sonViewHolder.cb_agree.setChecked(true);
        }
        else
        {
            sonViewHolder.cb_agree.setChecked(false);
        }
        sonViewHolder.cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {

               // Passes the check box itself as the view, together with the new state, for the
               // child this view was last bound to.
               expandListener.onCustomerListener(temp1, groupPosition, childPosition, isCheck);

            }
        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        return false;
    }
    /**
     * Linear search by equals, costing time proportional to the size of markers for each bound
     * child. It returns false when markers is empty.
     */
    public boolean checkContains(String s) {
        boolean istrue=false;
        for (String mark:markers) {
            if(s.equals(mark)) {
                istrue = true;
                break;
            }
        }

        return istrue;
    }

    /**
     * Caches the group row's title view, so a recycled header skips the lookup.
     */
    class fatherViewHolder{
        private TextView tv_title;
    }
    /**
     * Caches the child row's views, so a recycled row skips the lookups.
     */
    class sonViewHolder{
        public ImageView im_subtract;
        public ImageView iv_add;
        public TextView tv_color, tv_num, tv_money, tv_name,tv_groupConsumption;
        private ImageView iv_image;
        private CheckBox cb_agree;
        public LinearLayout ll_p;
    }
}
