/*
 * Holds an orderid and a resulttype as two strings with plain accessors. resulttype is stored as
 * given, and nothing here interprets its value.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class TOrderNumObj implements Serializable {

    private String orderid;
    private String resulttype;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getResulttype() {
        return resulttype;
    }

    public void setResulttype(String resulttype) {
        this.resulttype = resulttype;
    }
}
