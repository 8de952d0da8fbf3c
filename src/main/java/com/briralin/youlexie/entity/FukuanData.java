/*
 * Order awaiting payment, as used by DingdanDfkAdapter. The total price string is shown as is,
 * next to an int sum, and data holds the FukuanList items passed to the nested item adapter.
 */
package com.briralin.youlexie.entity;

import java.util.List;

public class FukuanData {

	private String orderId;

	private int sum;

	private String totalprice;

	private List<FukuanList> data;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public List<FukuanList> getData() {
		return data;
	}

	public void setData(List<FukuanList> data) {
		this.data = data;
	}

}
