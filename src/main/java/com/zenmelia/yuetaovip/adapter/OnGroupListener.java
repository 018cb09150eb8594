/*
 * Callback carrying a view, a group position and an int named isExpan.
 */
package com.zenmelia.yuetaovip.adapter;

import android.view.View;

public interface OnGroupListener {
    public void onGroupListener(View view, int groupPosition,int isExpan);
}
