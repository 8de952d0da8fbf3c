/*
 * Maps two arrays of a JSON reply to the same entity type: "saleItemList" through getTemai and
 * "newItemList" through getJingxuan. Both read item id, name and the "topPic" picture; only
 * getJingxuan also sets a sale price.
 */
package com.briralin.youlexie.dal;

import com.briralin.youlexie.entity.Temai;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemaiDao {

	public List<Temai> getTemai(String json) {
		Temai temai;
		List<Temai> data = new ArrayList<Temai>();
		try {
			JSONObject json1 = new JSONObject(json);
			String str = json1.getString("saleItemList");
			JSONArray js = new JSONArray(str);
			for(int i=0;i<js.length();i++){
				JSONObject json2 = js.getJSONObject(i);
				temai = new Temai();
				temai.setItemId(json2.getString("itemId"));
				temai.setName(json2.getString("itemName"));
				temai.setPic(json2.getString("topPic"));
				data.add(temai);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Entries built here carry a sale price, while those from getTemai leave it unset, so code
	 * reading the price must know which method filled the list.
	 */
	public List<Temai> getJingxuan(String json) {
		Temai temai;
		List<Temai> data = new ArrayList<Temai>();
		try {
			JSONObject json1 = new JSONObject(json);
			String str = json1.getString("newItemList");
			JSONArray js = new JSONArray(str);
			for(int i = 0;i<js.length();i++){
				JSONObject json2 = js.getJSONObject(i);
				temai = new Temai();
				temai.setItemId(json2.getString("itemId"));
				temai.setName(json2.getString("itemName"));
				temai.setPic(json2.getString("topPic"));
				temai.setSaleprice(json2.getString("saleprice"));
				data.add(temai);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	
	
}
