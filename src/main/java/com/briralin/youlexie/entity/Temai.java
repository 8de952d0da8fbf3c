/*
 * Holds item id, name, picture path and sale price as strings. TemaiAdapter shows the name and
 * loads pic only when it is non-empty.
 */
package com.briralin.youlexie.entity;

public class Temai {

	private String itemId;

	private String name;

	private String pic;

	private String saleprice;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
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

	public String getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}

}
