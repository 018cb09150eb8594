/*
 * Callback carrying a boolean state plus a group and child position.
 */
package com.zenmelia.yuetaovip.adapter;

public interface OnGroupAgreeListener {
    public void onGroupAgreeListener(boolean b, int groupPosition, int childPosition);
}
