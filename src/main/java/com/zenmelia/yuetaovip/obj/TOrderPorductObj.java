/*
 * Holds one product line of an order: name, picture, price, chosen set meal and quantity, all kept
 * as strings, so price and num must be parsed before any sums.
 */
package com.zenmelia.yuetaovip.obj;

import java.io.Serializable;

public class TOrderPorductObj implements Serializable {

	private String pname;
	private String pic;
	private String price;
	private String setmeal;
	private String num;

	public String getPname() {
		return pname;
	}

	public String getPic() {
		return pic;
	}

	public String getPrice() {
		return price;
	}

	public String getSetmeal() {
		return setmeal;
	}

	public String getNum() {
		return num;
	}
}
