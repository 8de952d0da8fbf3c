/*
 * Holds saleprice, name, pic, orderId and itemId as strings behind plain getters and setters, with
 * no checks. The price is kept as text, so any arithmetic needs the caller to parse it first.
 */
package com.briralin.youlexie.entity;

public class DingdanDpingjia {

	private String saleprice;

	private String name;

	private String pic;

	private String orderId;

	private String itemId;

	public String getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

}
