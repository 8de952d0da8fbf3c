/*
 * Holds an item name, an int count that defaults to 0, and a picture path, with plain getters and
 * setters.
 */
package com.briralin.youlexie.entity;

public class ShouhuoList {

	private String itemName;

	private int num;

	private String pic;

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

}
