/*
 * Maps the "itemList" array of a JSON reply to entities with item id, name, first picture, sale
 * price and unit number. One overload builds a new list; the other appends to a list the caller
 * supplies, so repeated calls gather entries in one list.
 */
package com.briralin.youlexie.dal;

import com.briralin.youlexie.entity.Xinping;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinpingDao {

	public List<Xinping> getXinping(String json) {
		List<Xinping> data = new ArrayList<Xinping>();
		try {
			JSONObject json1 = new JSONObject(json);
			String str = json1.getString("itemList");
			JSONArray json2 = new JSONArray(str);
			for(int i=0;i<json2.length();i++){
				JSONObject js = json2.getJSONObject(i);
				Xinping xinping = new Xinping();
				xinping.setItemId(js.getString("itemId"));
				xinping.setItemName(js.getString("itemName"));
				xinping.setPic1(js.getString("pic1"));
				xinping.setPrice(js.getString("saleprice"));
				xinping.setUnitNo(js.getString("unitNo"));
				data.add(xinping);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Appends to and returns the very list passed in, keeping its existing entries ahead of the
	 * new ones; a null list throws NullPointerException at the first element, which the
	 * JSONException catch does not handle.
	 */
	public List<Xinping> getXinping(String json, List<Xinping> data) {
		try {
			JSONObject json1 = new JSONObject(json);
			String str = json1.getString("itemList");
			JSONArray json2 = new JSONArray(str);
			for(int i=0;i<json2.length();i++){
				JSONObject js = json2.getJSONObject(i);
				Xinping xinping = new Xinping();
				xinping.setItemId(js.getString("itemId"));
				xinping.setItemName(js.getString("itemName"));
				xinping.setPic1(js.getString("pic1"));
				xinping.setPrice(js.getString("saleprice"));
				xinping.setUnitNo(js.getString("unitNo"));
				data.add(xinping);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
}
