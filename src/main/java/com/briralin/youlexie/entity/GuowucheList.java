/*
 * Serializable item line with its own id separate from itemId, plus name, int count, picture path,
 * and total and sale prices as strings. Being Serializable lets it be passed between screens in an
 * Intent extra.
 */
package com.briralin.youlexie.entity;

import java.io.Serializable;

public class GuowucheList implements Serializable {

	/**
	 * Fixed at 1 so serialized copies stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String itemId;

	private String itemName;

	private int num;

	private String pic;

	private String totalprice;

	private String saleprice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public String getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}

}
