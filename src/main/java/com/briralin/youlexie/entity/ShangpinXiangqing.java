/*
 * Holds item id, name, sale price, unitNo and a list of picture path strings. pics stays null
 * until setPics is called, so callers must check it before iterating.
 */
package com.briralin.youlexie.entity;

import java.util.List;

public class ShangpinXiangqing {

	private String itemId;

	private String itemName;

	private String saleprice;

	private String unitNo;

	private List<String> pics;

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

	public String getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}

	public String getUnitNo() {
		return unitNo;
	}

	public void setUnitNo(String unitNo) {
		this.unitNo = unitNo;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

}
