/*
 * Mutable holder for a name, a bitmap, an identifier string, two int counts and a double amount,
 * each exposed through a getter and setter that store values unchanged.
 */
package com.briralin.youlexie.entity;

import android.graphics.Bitmap;

public class DingdanDfk {

	private String dingdanName;

	private Bitmap bitmap;

	private String dingdanhao;
	
	private int shuliang;
	
	/**
	 * The class never derives qian from shuliang or jian; each is set on its own, so callers must
	 * keep them consistent.
	 */
	private double qian;
	
	private int jian;
	

	public String getDingdanName() {
		return dingdanName;
	}

	public void setDingdanName(String dingdanName) {
		this.dingdanName = dingdanName;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getDingdanhao() {
		return dingdanhao;
	}

	public void setDingdanhao(String dingdanhao) {
		this.dingdanhao = dingdanhao;
	}

	public int getShuliang() {
		return shuliang;
	}

	public void setShuliang(int shuliang) {
		this.shuliang = shuliang;
	}

	public double getQian() {
		return qian;
	}

	public void setQian(double qian) {
		this.qian = qian;
	}

	public int getJian() {
		return jian;
	}

	public void setJian(int jian) {
		this.jian = jian;
	}
	
	
	
}
