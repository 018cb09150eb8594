/*
 * Holds three strings, cart_id, order_amount and reduce_amount, each with a plain getter and
 * setter and no logic between them.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class CartObj implements Serializable
{
    private String cart_id;
    /**
     * order_amount and reduce_amount are strings, so nothing here parses them, rounds them or
     * subtracts one from the other. Each stays null until it is set.
     */
    private String order_amount;
    private String reduce_amount;

    public String getCart_id() {
        return cart_id;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getReduce_amount() {
        return reduce_amount;
    }

    public void setReduce_amount(String reduce_amount) {
        this.reduce_amount = reduce_amount;
    }
}
