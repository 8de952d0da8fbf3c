/*
 * Builds a list of entries from the "assessContinuas" array of a JSON reply, taking the "phone"
 * and "pic" values from each element and "text" and "time" from its nested "assess" object.
 */
package com.briralin.youlexie.dal;

import com.briralin.youlexie.entity.Pinglun;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinglunDao {

	public List<Pinglun> getPinglun(String json) {
		Pinglun pinglun;
		List<Pinglun> data = new ArrayList<Pinglun>();
		try {
			JSONObject json1 = new JSONObject(json);
			JSONArray array = json1.getJSONArray("assessContinuas");
			int length = array.length();
			for(int i = 0;i<length;i++){
				pinglun = new Pinglun();
				JSONObject joAssessContinuas = (JSONObject) array.get(i);
				pinglun.setName(joAssessContinuas.getString("phone"));
				pinglun.setPic(joAssessContinuas.getString("pic"));
				// Each element must carry an "assess" object; if one lacks it, parsing stops there
				// and the entries added before it are still returned.
				JSONObject joAssess = joAssessContinuas.getJSONObject("assess");
				pinglun.setContent(joAssess.getString("text"));
				pinglun.setTime(joAssess.getString("time"));
				data.add(pinglun);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
}
