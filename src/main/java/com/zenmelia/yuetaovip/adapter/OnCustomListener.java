/*
 * Callback reporting a clicked view and the list position of its row.
 */
package com.zenmelia.yuetaovip.adapter;

import android.view.View;

public interface OnCustomListener {
    public void onCustomerListener(View view, int position);
}
