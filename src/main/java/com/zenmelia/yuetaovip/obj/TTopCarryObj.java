/*
 * Gathers buyer details, prices, a payment choice, points and a list of TOrderObj entries into one
 * object with plain getters and setters. Every value except orderList is a string stored as given.
 * The list is kept by reference, so the caller and this object share it. It does not implement
 * Serializable.
 */
package com.zenmelia.yuetaovip.obj;

import java.util.ArrayList;

public class TTopCarryObj {

    private String buyer_addr;
    private String buyer_mobile;
    private String buyer_name;
    /**
     * product_price, logistics_price, points_price and freight are separate strings, and no method
     * sums them into a total.
     */
    private String product_price;
    private String logistics_price;
    /**
     * des and remark are distinct fields with separate accessors, and neither is derived from the
     * other.
     */
    private String des;

    private String setid;
    /**
     * pay_type and pay_type_value are independent fields, so setting one does not update the
     * other.
     */
    private String pay_type;
    /**
     * points and points_price are likewise stored apart, with no conversion between them here.
     */
    private String points;
    private String remark;
    private ArrayList<TOrderObj> orderList;
    private String pay_type_value;
    private String points_price;
    private String freight;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSetid() {
        return setid;
    }

    public void setSetid(String setid) {
        this.setid = setid;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getBuyer_name() {
        return buyer_name;
    }

    public void setBuyer_name(String buyer_name) {
        this.buyer_name = buyer_name;
    }

    public String getBuyer_addr() {
        return buyer_addr;
    }

    public void setBuyer_addr(String buyer_addr) {
        this.buyer_addr = buyer_addr;
    }

    public String getBuyer_mobile() {
        return buyer_mobile;
    }

    public void setBuyer_mobile(String buyer_mobile) {
        this.buyer_mobile = buyer_mobile;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getLogistics_price() {
        return logistics_price;
    }

    public void setLogistics_price(String logistics_price) {
        this.logistics_price = logistics_price;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public ArrayList<TOrderObj> getOrderList() {
        return orderList;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later edits to that list change this
     * object's orderList.
     */
    public void setOrderList(ArrayList<TOrderObj> orderList) {
        this.orderList = orderList;
    }

    public String getPay_type_value() {
        return pay_type_value;
    }

    public void setPay_type_value(String pay_type_value) {
        this.pay_type_value = pay_type_value;
    }

    public String getPoints_price() {
        return points_price;
    }

    public void setPoints_price(String points_price) {
        this.points_price = points_price;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }
}
