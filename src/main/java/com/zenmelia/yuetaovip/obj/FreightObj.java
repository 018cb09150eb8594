/*
 * Wraps one freight string with a getter and setter. The value is stored unparsed and stays null
 * until set.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class FreightObj implements Serializable
{
    private String freight;

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }
}
