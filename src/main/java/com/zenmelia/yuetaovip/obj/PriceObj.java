/*
 * Groups one price entry as six strings, pid, price, market_price, setmeal, setmealname and count,
 * each with a plain getter and setter and no conversion.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class PriceObj implements Serializable{

    private String pid;
    /**
     * price and market_price are kept apart as strings, so the caller must parse them before
     * computing any difference or comparison between them.
     */
    private String price;
    /**
     * setmeal and setmealname are separate fields, so setting one leaves the other unchanged.
     */
    private String setmeal;
    private String market_price;
    private String count;
    private String setmealname;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSetmeal() {
        return setmeal;
    }

    public void setSetmeal(String setmeal) {
        this.setmeal = setmeal;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSetmealname() {
        return setmealname;
    }

    public void setSetmealname(String setmealname) {
        this.setmealname = setmealname;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }
}
