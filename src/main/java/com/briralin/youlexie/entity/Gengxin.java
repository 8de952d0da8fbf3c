/*
 * Holds values for one item: an id, an array of picture strings, a unit number, two text fields
 * (shuoming and jiage) and a bitmap, all set and read through plain accessors.
 */
package com.briralin.youlexie.entity;

import android.graphics.Bitmap;

public class Gengxin {

	private String itemId;
	
	private String[] pics;
	
	private String unitNo;
	
	private String shuoming;
	
	private String jiage;
	
	private Bitmap bitmap;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String[] getPics() {
		return pics;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through getPics.
	 */
	public void setPics(String[] pics) {
		this.pics = pics;
	}

	public String getUnitNo() {
		return unitNo;
	}

	public void setUnitNo(String unitNo) {
		this.unitNo = unitNo;
	}

	public String getShuoming() {
		return shuoming;
	}

	public void setShuoming(String shuoming) {
		this.shuoming = shuoming;
	}

	public String getJiage() {
		return jiage;
	}

	public void setJiage(String jiage) {
		this.jiage = jiage;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	
	
	
}
