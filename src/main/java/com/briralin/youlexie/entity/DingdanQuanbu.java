package com.briralin.youlexie.entity;

import java.util.List;

public class DingdanQuanbu {

	private String order;

	private String paytype;

	private String time;

	private List<DingdanQuanbuList> data;

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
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
