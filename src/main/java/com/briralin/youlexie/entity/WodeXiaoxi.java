/*
 * Plain mutable holder for one message entry: five String fields, each with a getter and setter
 * that store or return the value unchanged, and each null until set.
 */
package com.briralin.youlexie.entity;

public class WodeXiaoxi {

	private String id;

	private String title;

	private String content;

	private String pic;

	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
