/*
 * Wraps one group_pay string with a getter and setter. Nothing converts or checks it, and it stays
 * null until set.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class GroupPayObj implements Serializable
{
    private String group_pay;

    public String getGroup_pay() {
        return group_pay;
    }

    public void setGroup_pay(String group_pay) {
        this.group_pay = group_pay;
    }
}
