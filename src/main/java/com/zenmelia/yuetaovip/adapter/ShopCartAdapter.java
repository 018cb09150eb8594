/*
 * Binds a two-level list of shops and their cart products to an expandable list, with one group
 * row per shop showing its name and delivery type and one child row per product. Child rows let
 * the user edit the quantity, tap the add, subtract, delete or promotion controls, and tick a
 * checkbox. Taps and ticks go to the OnExpandListener given to the constructor. Each quantity edit
 * is written into the product object and posted as a message with what 1 to the Handler set
 * through setmHandler. The public markers list, holding keys of the form shopId@productId, decides
 * which checkboxes start ticked.
 */
package com.zenmelia.yuetaovip.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.obj.TCartProductObj;
import com.zenmelia.yuetaovip.obj.TCartShopObj;
import com.zenmelia.yuetaovip.util.VerifyUtil;

import java.util.ArrayList;

public class ShopCartAdapter extends BaseExpandableListAdapter {

    /**
     * Backing list of shops; never null after construction, since a null constructor argument
     * becomes an empty list and changeData ignores null.
     */
    private ArrayList<TCartShopObj> cartShopObjs;
    private OnExpandListener expandListener;
    /**
     * Keys of ticked products, built as shop id, '@', product id, for example "12@7" for shop 12
     * and product 7; getChildView ticks a row's checkbox only when its key is in this list.
     */
    public ArrayList<String> markers = new ArrayList<String>();
    private Context context;
    /**
     * Receives a message for every quantity edit; it must be set through setmHandler before the
     * user types in a quantity field.
     */
    private Handler mHandler;

    public ArrayList<TCartShopObj> getCartShopObjs() {
        return cartShopObjs;
    }

    public ShopCartAdapter(Context context, ArrayList<TCartShopObj> cartShopObjs, OnExpandListener expandListener) {
        this.context = context;
        if (cartShopObjs != null) {
            this.cartShopObjs = cartShopObjs;
        } else {
            this.cartShopObjs = new ArrayList<TCartShopObj>();
        }
        this.expandListener = expandListener;
    }

    /**
     * Swaps in a new backing list; a null argument keeps the current one.
     */
    public void changeData(ArrayList<TCartShopObj> cartShopObjs) {
        if (cartShopObjs != null) {
            this.cartShopObjs = cartShopObjs;
        }
    }

    @Override
    public int getGroupCount() {

        return cartShopObjs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // The child count is the size of the shop's product list, so getList must return a list
        // for every shop.
        return cartShopObjs.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return cartShopObjs.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return cartShopObjs.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {

        // Every group reports id 0, as every child does below; hasStableIds declares these ids
        // unstable.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return 0;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    /**
     * Keeps the group row's text views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class fatherViewHolder {
        TextView tv_name;
        TextView tv_method;
        TextView tv_divider;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        fatherViewHolder holder;
        // A recycled row already carries its holder in the tag; only a new row is inflated and
        // looked up.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_cart_farther_item, null);

            holder = new fatherViewHolder();
            holder.tv_method = (TextView) convertView.findViewById(R.id.tv_shop_cart_f_method);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_shop_cart_f_name);
            convertView.setTag(holder);
        } else {
            holder = (fatherViewHolder) convertView.getTag();
        }
        TCartShopObj cartShopObj = (TCartShopObj) getGroup(groupPosition);
        holder.tv_name.setText(cartShopObj.getShop_name());
        holder.tv_method.setText(cartShopObj.getDelivery_type());
        return convertView;
    }

    class sonViewHolder {
        TextView tv_name;
        TextView tv_info;
        TextView tv_price;
        private EditText et_count;
        ImageView iv_logo;
        ImageView iv_a;
        ImageView iv_m;
        ImageView iv_delete;
        TextView tv_activity_name;
        TextView tv_divider;
        CheckBox cb_select;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

        final sonViewHolder holder;
        holder = new sonViewHolder();
        // A new row is inflated on every call and convertView is not reused, so each listener
        // attached below belongs to a fresh view bound to this group and child position.
        convertView = LayoutInflater.from(context).inflate(R.layout.shop_cart_item, null);
        holder.tv_divider = (TextView) convertView.findViewById(R.id.tv_divider);
        holder.tv_activity_name = (TextView) convertView.findViewById(R.id.tv_activity_name);
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_shop_cart_item_name);
        holder.et_count = (EditText) convertView.findViewById(R.id.et_count);
        holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_shop_cart_item_delete);
        holder.tv_price = (TextView) convertView.findViewById(R.id.tv_shop_cart_item_price);
        holder.tv_info = (TextView) convertView.findViewById(R.id.tv_shop_cart_item_info);
        holder.iv_a = (ImageView) convertView.findViewById(R.id.iv_shop_cart_item_add);
        holder.iv_m = (ImageView) convertView.findViewById(R.id.iv_shop_cart_item_min);
        holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_shop_cart_item);
        holder.cb_select = (CheckBox) convertView.findViewById(R.id.ck_shop_cart_item);
        convertView.setTag(holder);

        final TCartProductObj cartProductObj = (TCartProductObj) getChild(groupPosition, childPosition);
        ImageLoader.getInstance().displayImage(cartProductObj.getPic(), holder.iv_logo);
        holder.et_count.setText(cartProductObj.getNum());
        // Writes each edit back into the product: numeric text is stored as it is, non-numeric
        // text is cut to everything after its first character, and empty text becomes "0".
        holder.et_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    // VerifyUtil.isNumber decides what counts as numeric here.
                    if (VerifyUtil.isNumber(s.toString())) {
                        cartProductObj.setNum(s.toString());
                        // After a single character is entered, the cursor is moved to the end of
                        // the field.
                        if (s.toString().length() == 1) {
                            holder.et_count.setSelection(holder.et_count.getText().toString().length());
                        }
                    } else {
                        // Drop the first character and keep the numeric remainder
                        String num = s.toString().substring(1, s.toString().length());
                        // Integer.valueOf also drops leading zeros: "x05" leaves "05" and is
                        // stored and shown as "5". The setText call fires this watcher again with
                        // the remainder, which then takes the numeric branch.
                        cartProductObj.setNum(Integer.valueOf(num) + "");
                        holder.et_count.setText(cartProductObj.getNum());
                        holder.et_count.setSelection(holder.et_count.getText().toString().length());
                    }
                } else {
                    // Empty text is stored and shown as "0"; the setText call fires this watcher
                    // again with "0".
                    cartProductObj.setNum("0");
                    holder.et_count.setText(cartProductObj.getNum());
                }

                // Every change posts a message with what 1 carrying the product object to
                // mHandler, including the changes caused by the setText calls above.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = cartProductObj;
                mHandler.sendMessage(msg);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        holder.tv_name.setText(cartProductObj.getPname());
        holder.tv_info.setText(cartProductObj.getSetmeal());
        holder.tv_price.setText(cartProductObj.getPrice());

        if (TextUtils.isEmpty(cartProductObj.getActivity_name())) {
            holder.tv_activity_name.setVisibility(View.GONE);
        } else {
            holder.tv_activity_name.setVisibility(View.VISIBLE);
            holder.tv_activity_name.setText("本商品参与" + cartProductObj.getActivity_name() + "活动");
        }

        // The add, promotion-name, subtract and delete controls all report through the same
        // callback with false as the last argument, differing only in the view passed.
        holder.iv_a.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                expandListener.onCustomerListener(v, groupPosition, childPosition, false);
            }
        });
        holder.tv_activity_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandListener.onCustomerListener(v, groupPosition, childPosition, false);
            }
        });

        holder.iv_m.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                expandListener.onCustomerListener(v, groupPosition, childPosition, false);
            }
        });
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                expandListener.onCustomerListener(v, groupPosition, childPosition, false);
            }
        });

        // The checkbox reports its new state as the last argument of the same callback.
        final CheckBox temp = holder.cb_select;
        holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                expandListener.onCustomerListener(temp, groupPosition, childPosition,
                        isChecked);
            }
        });

        // Selection marker key: shopId@productId
        String s = ((TCartShopObj) getGroup(groupPosition)).getShopid() + "" + '@' + cartProductObj.getId();
        // The listener is already attached, so setChecked calls onCustomerListener whenever it
        // changes the box's state.
        if (checkContains(s)) {
            holder.cb_select.setChecked(true);
        } else {
            holder.cb_select.setChecked(false);
        }

        // The thin divider is hidden under the last product of each shop; with 3 products, only
        // child 2 hides it.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            holder.tv_divider.setVisibility(View.GONE);
        } else {
            holder.tv_divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Compares s with each marker using equals and returns false when the list is empty.
     */
    public boolean checkContains(String s) {
        for (String string : markers) {
            if (s.equals(string)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Child rows are not selectable as list items; their own controls handle taps.
        return false;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * Sets the handler that gets the quantity-change messages from the text watcher of every child
     * row.
     */
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

}
