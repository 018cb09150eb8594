/*
 * Holds one checked_at string in a protected field that subclasses can read directly. Nothing here
 * parses it as a time, and it is null until set.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class PageObj implements Serializable
{
    protected String checked_at;

    public String getChecked_at() {
        return checked_at;
    }

    public void setChecked_at(String checked_at) {
        this.checked_at = checked_at;
    }
}
