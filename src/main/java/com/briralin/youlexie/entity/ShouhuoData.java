/*
 * Groups an order id and a total price string with a list of ShouhuoList entries, and prints all
 * three in toString.
 */
package com.briralin.youlexie.entity;

import java.util.List;

public class ShouhuoData {

	private String orderId;

	private String totalprice;

	private List<ShouhuoList> data;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public List<ShouhuoList> getData() {
		return data;
	}

	public void setData(List<ShouhuoList> data) {
		this.data = data;
	}

	/**
	 * Calls data.toString() directly, so data must be set before this runs.
	 */
	@Override
	public String toString() {
		return "ShouhuoData [orderId=" + orderId + ", totalprice=" + totalprice
				+ ", data=" + data.toString() + "]";
	}
	
	
}
