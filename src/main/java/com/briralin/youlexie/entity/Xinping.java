/*
 * Mutable holder for one Xinping entry: id, name, first picture, price and unit, each a String
 * with a plain getter and setter.
 */
package com.briralin.youlexie.entity;

public class Xinping {

	private String itemId;

	private String itemName;

	private String pic1;

	/**
	 * Held as text; unlike XiangqingGrid, the field is named price rather than saleprice.
	 */
	private String price;

	private String unitNo;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUnitNo() {
		return unitNo;
	}

	public void setUnitNo(String unitNo) {
		this.unitNo = unitNo;
	}

}
