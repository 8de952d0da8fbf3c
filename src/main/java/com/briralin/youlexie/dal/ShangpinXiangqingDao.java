/*
 * Reads two parts of a JSON reply: the "item" object becomes one detail entity with a five-picture
 * list, and the "relateitemList" array becomes grid entries. Each method parses the full text
 * itself, so the same string can be passed to both.
 */
package com.briralin.youlexie.dal;

import com.briralin.youlexie.entity.ShangpinXiangqing;
import com.briralin.youlexie.entity.XiangqingGrid;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShangpinXiangqingDao {

	public ShangpinXiangqing getShangpinXiangqing(String json) {
		ShangpinXiangqing xiang = new ShangpinXiangqing();
		List<String> pics = new ArrayList<String>();
		try {
			JSONObject json1 = new JSONObject(json);
			String str = json1.getString("item");
			JSONObject json2 = new JSONObject(str);
			xiang.setSaleprice(json2.getString("saleprice"));
			xiang.setItemId(json2.getString("itemId"));
			xiang.setItemName(json2.getString("itemName"));
			// Pictures are stored in order pic1 to pic5; if any is missing, the list is never
			// handed to the entity and unitNo stays unset.
			pics.add(json2.getString("pic1"));
			pics.add(json2.getString("pic2"));
			pics.add(json2.getString("pic3"));
			pics.add(json2.getString("pic4"));
			pics.add(json2.getString("pic5"));
			xiang.setPics(pics);
			xiang.setUnitNo(json2.getString("unitNo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return xiang;
	}

	/**
	 * Returns one grid entry per related element with price, id, name, first picture and unit; a
	 * bad element stops the loop but keeps earlier entries.
	 */
	public List<XiangqingGrid> getXiangqingGrid(String json) {
		List<XiangqingGrid> grid = new ArrayList<XiangqingGrid>();
		try {
			JSONObject json1 = new JSONObject(json);
			String str = json1.getString("relateitemList");
			JSONArray js = new JSONArray(str);
			for(int i=0;i<js.length();i++){
				JSONObject jsonObject = js.getJSONObject(i);
				XiangqingGrid xiang = new XiangqingGrid();
				xiang.setSaleprice(jsonObject.getString("saleprice"));
				xiang.setItemId(jsonObject.getString("itemId"));
				xiang.setItemName(jsonObject.getString("itemName"));
				xiang.setPic(jsonObject.getString("pic1"));
				xiang.setUnitNo(jsonObject.getString("unitNo"));
				grid.add(xiang);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return grid;
	}
	
	
}
