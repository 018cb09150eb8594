/*
 * Describes one cart line as eighteen strings, covering ids, shop, product, setmeal, price, num,
 * count, delivery_type, express prices and promotion details, each with a plain getter and setter.
 * No method computes a line total or converts any value, so quantities and prices reach callers as
 * unparsed strings. Every field is null until set.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class TCartProductObj implements Serializable{

    private String id;
    /**
     * setmealid and setmeal are separate strings, and this class never keeps them in step.
     */
    private String setmealid;
    private String shopid;
    private String shop_name;
    /**
     * pid and shopid are plain strings, and nothing here confirms that they match any ProductObj.
     */
    private String pid;
    private String price;
    /**
     * num and count are both stored strings with separate accessors. Nothing here relates one to
     * the other or to price.
     */
    private String num;
    private String setmeal;
    /**
     * Here delivery_type is a single string, whereas ProductObj holds a list under the same name,
     * so copying between the two needs a conversion.
     */
    private String delivery_type;
    private String pname;
    private String pic;
    private String count;
    /**
     * The three merchant_express_price strings are kept as given. No method chooses one of them or
     * adds it to price.
     */
    private String merchant_express_price1;
    private String merchant_express_price2;
    private String merchant_express_price3;
    private String activity_name;
    /**
     * activity_name, promotion_id and maxbuy_desc are stored with no check that they belong
     * together.
     */
    private String promotion_id;
    private String maxbuy_desc;

    
    public String getMaxbuy_desc() {
		return maxbuy_desc;
	}

	public void setMaxbuy_desc(String maxbuy_desc) {
		this.maxbuy_desc = maxbuy_desc;
	}

	public String getSetmealid() {
        return setmealid;
    }

    public void setSetmealid(String setmealid) {
        this.setmealid = setmealid;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getMerchant_express_price1() {
        return merchant_express_price1;
    }

    public void setMerchant_express_price1(String merchant_express_price1) {
        this.merchant_express_price1 = merchant_express_price1;
    }

    public String getMerchant_express_price2() {
        return merchant_express_price2;
    }

    public void setMerchant_express_price2(String merchant_express_price2) {
        this.merchant_express_price2 = merchant_express_price2;
    }

    public String getMerchant_express_price3() {
        return merchant_express_price3;
    }

    public void setMerchant_express_price3(String merchant_express_price3) {
        this.merchant_express_price3 = merchant_express_price3;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getSetmeal() {
        return setmeal;
    }

    public void setSetmeal(String setmeal) {
        this.setmeal = setmeal;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getPromotion_id() {
		return promotion_id;
	}

	public void setPromotion_id(String promotion_id) {
		this.promotion_id = promotion_id;
	}
}
