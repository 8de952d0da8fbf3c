/*
 * Mutable holder for one order's detail: name, phone, dizhi, payment type, time, total and status
 * as text, plus the XiangqingList lines of that order. Setters store values as given and check
 * nothing.
 */
package com.briralin.youlexie.entity;

import java.util.List;

public class XiangqingData {

	private String name;

	private String phone;

	private String dizhi;

	private String paytype;

	private String pTime;

	/**
	 * Text, not a number, so any sum or comparison of totals must parse it first.
	 */
	private String totalprice;

	private String status;

	private List<XiangqingList> data;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDizhi() {
		return dizhi;
	}

	public void setDizhi(String dizhi) {
		this.dizhi = dizhi;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getpTime() {
		return pTime;
	}

	public void setpTime(String pTime) {
		this.pTime = pTime;
	}

	public String getTotalprice() {
		return totalprice;
	}

	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<XiangqingList> getData() {
		return data;
	}

	public void setData(List<XiangqingList> data) {
		// Keeps the caller's own list, so later changes to that list show through getData.
		this.data = data;
	}

}
