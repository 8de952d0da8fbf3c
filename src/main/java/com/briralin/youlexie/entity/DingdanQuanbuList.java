/*
 * One item line of an order, holding name, count and picture path as strings. DingdanQuanbuAdapter
 * prints num after an "x" and prefixes pic with ROOT_PATH.
 */
package com.briralin.youlexie.entity;

public class DingdanQuanbuList {

	private String name;

	private String num;

	private String pic;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
