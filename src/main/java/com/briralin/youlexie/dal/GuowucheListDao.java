/*
 * Turns a JSON reply into a list of entries, one per element of its "carItemList" array, copying
 * id, item id, name, count, first picture, total price and sale price from each.
 */
package com.briralin.youlexie.dal;

import com.briralin.youlexie.entity.GuowucheList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuowucheListDao {

	public List<GuowucheList> getGuowucheList(String json) {
		List<GuowucheList> data = new ArrayList<GuowucheList>();
		try {
			JSONObject json1 = new JSONObject(json);
			String  str = json1.getString("carItemList");
			JSONArray js = new JSONArray(str);
			for(int i=0;i<js.length();i++){
				JSONObject j = js.getJSONObject(i);
				GuowucheList list = new GuowucheList();
				list.setId(j.getString("id"));
				list.setItemId(j.getString("itemId"));
				list.setItemName(j.getString("itemName"));
				list.setNum(j.getInt("num"));
				list.setPic(j.getString("pic1"));
				list.setTotalprice(j.getString("totalprice"));
				list.setSaleprice(j.getString("saleprice"));
				data.add(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
}
