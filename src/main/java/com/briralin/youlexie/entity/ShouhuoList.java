package com.briralin.youlexie.entity;

public class ShouhuoList {

	private String itmeName;

	private int num;

	private String pic;

	public String getItmeName() {
		return itmeName;
	}

	public void setItmeName(String itmeName) {
		this.itmeName = itmeName;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
