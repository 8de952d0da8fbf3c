/*
 * Item line of an unpaid order: name, int count, picture path, and total and sale prices as
 * floats. Being floats, prices such as 0.1 are not exact, so sums and comparisons can show small
 * rounding differences.
 */
package com.briralin.youlexie.entity;

public class FukuanList {

	private String itemName;

	private int num;

	private String pic;

	private float totalprice;

	private float saleprice;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public float getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(float totalprice) {
		this.totalprice = totalprice;
	}

	public float getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(float saleprice) {
		this.saleprice = saleprice;
	}

}
