/*
 * Mutable holder for one line of an order detail: item name, picture, sale price as text, and a
 * count.
 */
package com.briralin.youlexie.entity;

public class XiangqingList {

	private String name;

	/**
	 * An int, so it reads 0 until setNum runs.
	 */
	private int num;

	private String pic;

	private String saleprice;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}

}
