/*
 * Pairs a category label with its id, both strings, with plain getters and setters and no checks.
 */
package com.briralin.youlexie.entity;

public class FeileiShangpin {

	private String category;

	private String categoryId;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

}
