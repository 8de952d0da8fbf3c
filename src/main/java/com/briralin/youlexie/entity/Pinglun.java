/*
 * Holds one Pinglun's name, picture path, content and time as strings. PinglunAdapter treats a
 * null or empty pic as no picture.
 */
package com.briralin.youlexie.entity;

public class Pinglun {

	private String name;

	private String pic;

	private String content;

	private String time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
