/*
 * Callback carrying a clicked view, group and child positions, and a check state.
 */
package com.zenmelia.yuetaovip.adapter;

import android.view.View;

public interface OnExpandListener {
    public void onCustomerListener(View view, int groupPosition, int childPosition, boolean isChecked);
}
