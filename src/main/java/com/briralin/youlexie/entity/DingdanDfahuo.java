/*
 * Plain holder with getters and setters for a bitmap, a string, an int and an int array; no method
 * checks or copies its values, so setData and getData share the caller's array.
 */
package com.briralin.youlexie.entity;

import android.graphics.Bitmap;

public class DingdanDfahuo {

	private Bitmap bm;

	private String fahuoBh;

	private int fahuoQian;

	private int[] data;

	public int[] getData() {
		return data;
	}

	public void setData(int[] data) {
		this.data = data;
	}

	public Bitmap getBm() {
		return bm;
	}

	public void setBm(Bitmap bm) {
		this.bm = bm;
	}

	public String getFahuoBh() {
		return fahuoBh;
	}

	public void setFahuoBh(String fahuoBh) {
		this.fahuoBh = fahuoBh;
	}

	public int getFahuoQian() {
		return fahuoQian;
	}

	public void setFahuoQian(int fahuoQian) {
		this.fahuoQian = fahuoQian;
	}


}
