/*
 * Order record read by DingdanQuanbuAdapter. The status is a numeric string that the adapter
 * parses to pick a label, time is shown as is, and data holds the DingdanQuanbuList items for the
 * nested row list.
 */
package com.briralin.youlexie.entity;

import java.util.List;

public class DingdanQuanbu {

	private String orderId;

	private String status;

	private String time;

	private List<DingdanQuanbuList> data;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<DingdanQuanbuList> getData() {
		return data;
	}

	public void setData(List<DingdanQuanbuList> data) {
		this.data = data;
	}

}
