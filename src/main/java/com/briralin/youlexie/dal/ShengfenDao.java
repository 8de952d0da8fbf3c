/*
 * Parses the "provinceList" array of a JSON reply into a list holding each element's id and name,
 * in array order.
 */
package com.briralin.youlexie.dal;

import com.briralin.youlexie.entity.Shengfen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShengfenDao {

	public List<Shengfen> getShengfen(String json) {
		List<Shengfen> sheng = new ArrayList<Shengfen>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String str = jsonObject.getString("provinceList");
			JSONArray js = new JSONArray(str);
			for(int i=0;i<js.length();i++){
				JSONObject json1 = js.getJSONObject(i);
				Shengfen fen = new Shengfen();
				fen.setId(json1.getString("id"));
				fen.setName(json1.getString("name"));
				sheng.add(fen);
			}
		} catch (JSONException e) {
			// On any parse error the list built so far is returned, so an empty list can mean
			// either no entries or a malformed reply.
			e.printStackTrace();
		}
		return sheng;
	}
	
	
}
