/*
 * Carries one order record as strings plus a list of OrderProductObj lines, with a getter and
 * setter for each field and no computation between them. Prices, counts, flags and times are all
 * strings, so callers must parse them before any arithmetic, comparison or date handling.
 * getProductList returns the stored ArrayList itself, so changes made through it show up in this
 * object. Every field is null until its setter runs.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderListObj implements Serializable{

    /**
     * id and order_id are separate fields with separate accessors, and nothing here ties one to
     * the other.
     */
    private String id;
    private String order_id;
    private String set_id;
    private String seller;
    private String logistics_type;
    private String creat_time;
    private String verify_code;
    /**
     * amount, product_price, logistics_price and reduce_price are independent strings. This class
     * never checks that they add up, so the caller has to derive any total.
     */
    private String amount;
    private String status;
    /**
     * is_paid and status are stored as given. No method reads one to keep the other consistent.
     */
    private String is_paid;
    /**
     * orderProductCount is held apart from productList and is not recomputed from the list's size,
     * so the two can disagree if only one is set.
     */
    private String orderProductCount;
    /**
     * Serializing this object also writes this list, so each OrderProductObj element must be
     * Serializable, or writing throws NotSerializableException.
     */
    private ArrayList<OrderProductObj> productList;
    private String update_time;
    private String product_price;
    private String logistics_price;
    private String shop_name;
    private String buyer_name;
    private String buyer_addr;
    private String buyer_mobile;
    private String pay_type;
    private String des;
    private String reduce_price;
    /**
     * refund_reason and reject_reason are separate strings, and either, both or neither may be
     * set.
     */
    private String refund_reason;
    private String reject_reason;

    public String getReduce_price() {
        return reduce_price;
    }

    public void setReduce_price(String reduce_price) {
        this.reduce_price = reduce_price;
    }

    public String getRefund_reason() {
        return refund_reason;
    }

    public void setRefund_reason(String refund_reason) {
        this.refund_reason = refund_reason;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getSet_id() {
        return set_id;
    }

    public void setSet_id(String set_id) {
        this.set_id = set_id;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getLogistics_type() {
        return logistics_type;
    }

    public void setLogistics_type(String logistics_type) {
        this.logistics_type = logistics_type;
    }

    public String getCreat_time() {
        return creat_time;
    }

    public void setCreat_time(String creat_time) {
        this.creat_time = creat_time;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_paid() {
        return is_paid;
    }

    public void setIs_paid(String is_paid) {
        this.is_paid = is_paid;
    }

    public String getOrderProductCount() {
        return orderProductCount;
    }

    public void setOrderProductCount(String orderProductCount) {
        this.orderProductCount = orderProductCount;
    }

    public ArrayList<OrderProductObj> getProductList() {
        return productList;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later edits to that list change this
     * order's products.
     */
    public void setProductList(ArrayList<OrderProductObj> productList) {
        this.productList = productList;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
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

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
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

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
}
