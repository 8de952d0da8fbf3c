/*
 * Serializable address record with id, name, phone, an int sex and the address split into sheng,
 * city, county, jiedao and address strings. Being Serializable lets it travel in an Intent or
 * Bundle extra.
 */
package com.briralin.youlexie.entity;

import java.io.Serializable;

public class DizhiList implements Serializable {

	/**
	 * Fixed at 1, so a serialized copy stays readable after field changes that Java serialization
	 * treats as compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String addressId;

	private String name;

	private String phone;

	/**
	 * The only numeric field here; it defaults to 0 when it is never set.
	 */
	private int sex;

	private String sheng;

	private String city;

	private String county;

	private String jiedao;

	private String address;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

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

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSheng() {
		return sheng;
	}

	public void setSheng(String sheng) {
		this.sheng = sheng;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getJiedao() {
		return jiedao;
	}

	public void setJiedao(String jiedao) {
		this.jiedao = jiedao;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
