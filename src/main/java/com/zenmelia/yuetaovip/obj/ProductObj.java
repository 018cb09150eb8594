/*
 * Carries one product as strings plus three lists: delivery_type of ModeOfDistribution, pic_more
 * of strings and spec of SpecObj. Each field has a getter and setter and no logic. Every value
 * other than the lists is a String, so callers parse prices and counts before any sum or
 * comparison. List getters return the stored ArrayList and list setters keep the caller's list, so
 * both sides share one list. Every field is null until set.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductObj implements Serializable{

    private String url;
    private String id;
    private String shopid;
    private String pname;
    /**
     * market_price, price and amount are independent strings. Nothing here converts them or checks
     * one against another.
     */
    private String market_price;
    private String price;
    private String amount;
    /**
     * have_time is stored exactly as given, with no date parsing.
     */
    private String have_time;
    /**
     * Serializing a ProductObj also writes this list and spec, so each ModeOfDistribution and
     * SpecObj element must be Serializable, or writing throws NotSerializableException.
     */
    private ArrayList<ModeOfDistribution> delivery_type;
    private String shopname;
    private String shoplogo;
    private ArrayList<String> pic_more;
    private ArrayList<SpecObj> spec;
    private String commentValue;
    /**
     * is_buy is a string, not a boolean, so callers must compare strings, and null means it was
     * never set.
     */
    private String is_buy;
    private String delivery_cope;
    private String view_num;
    private String sell_num;
    /**
     * freight and the three merchant_express_price fields are separate strings. No method picks
     * among them or combines them.
     */
    private String freight;
    private String merchant_express_price1;
    private String merchant_express_price2;
    private String merchant_express_price3;
    /**
     * is_maxbuy, maxbuy_desc and max_buy_num are stored independently, and this class enforces no
     * purchase limit from them.
     */
    private String is_maxbuy;
    private String maxbuy_desc;
    private String activity_name;
    /**
     * The field name has a double underscore, and getActivity__id and setActivity__id repeat it.
     * Anything that matches by name must use that exact spelling.
     */
    private String activity__id;
    private String max_buy_num;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getHave_time() {
        return have_time;
    }

    public void setHave_time(String have_time) {
        this.have_time = have_time;
    }

    public ArrayList<ModeOfDistribution> getDelivery_type() {
        return delivery_type;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later edits to that list show
     * through getDelivery_type.
     */
    public void setDelivery_type(ArrayList<ModeOfDistribution> delivery_type) {
        this.delivery_type = delivery_type;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShoplogo() {
        return shoplogo;
    }

    public void setShoplogo(String shoplogo) {
        this.shoplogo = shoplogo;
    }

    public ArrayList<String> getPic_more() {
        return pic_more;
    }

    /**
     * Shares the list with the caller in the same way as setDelivery_type: the stored list is the
     * caller's own object.
     */
    public void setPic_more(ArrayList<String> pic_more) {
        this.pic_more = pic_more;
    }

    public ArrayList<SpecObj> getSpec() {
        return spec;
    }

    /**
     * spec is shared with the caller in the same way, and a null argument leaves getSpec returning
     * null.
     */
    public void setSpec(ArrayList<SpecObj> spec) {
        this.spec = spec;
    }

    public String getCommentValue() {
        return commentValue;
    }

    public void setCommentValue(String commentValue) {
        this.commentValue = commentValue;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
    }

    public String getDelivery_cope() {
        return delivery_cope;
    }

    public void setDelivery_cope(String delivery_cope) {
        this.delivery_cope = delivery_cope;
    }

    public String getView_num() {
        return view_num;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }

    public String getSell_num() {
        return sell_num;
    }

    public void setSell_num(String sell_num) {
        this.sell_num = sell_num;
    }

	public String getIs_maxbuy() {
		return is_maxbuy;
	}

	public void setIs_maxbuy(String is_maxbuy) {
		this.is_maxbuy = is_maxbuy;
	}
	
	public String getMaxbuy_desc() {
		return maxbuy_desc;
	}

	public void setMaxbuy_desc(String maxbuy_desc) {
		this.maxbuy_desc = maxbuy_desc;
	}
	

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getActivity__id() {
		return activity__id;
	}

	public void setActivity__id(String activity__id) {
		this.activity__id = activity__id;
	}

	public String getMax_buy_num() {
		return max_buy_num;
	}

	public void setMax_buy_num(String max_buy_num) {
		this.max_buy_num = max_buy_num;
	}
	

}
