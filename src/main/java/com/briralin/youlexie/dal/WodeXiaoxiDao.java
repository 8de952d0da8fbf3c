/*
 * Parses the "msgsList" array of a JSON reply into a list of messages, each with content, id,
 * picture, time and title, and logs the result.
 */
package com.briralin.youlexie.dal;

import android.util.Log;

import com.briralin.youlexie.entity.WodeXiaoxi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WodeXiaoxiDao {

	public List<WodeXiaoxi> getWodeXiaoxi(String json) {
		List<WodeXiaoxi> xiaoxi = new ArrayList<WodeXiaoxi>();
		try {
			JSONObject jsonObject = new JSONObject(json);
		    String str = jsonObject.getString("msgsList");
		    JSONArray js = new JSONArray(str);
		    for(int i=0;i<js.length();i++){
		    	JSONObject jsons = js.getJSONObject(i);
		    	WodeXiaoxi xiao = new WodeXiaoxi();
		    	xiao.setContent(jsons.getString("content"));
		    	xiao.setId(jsons.getString("id"));
		    	xiao.setPic(jsons.getString("pic"));
		    	xiao.setTime(jsons.getString("time"));
		    	xiao.setTitle(jsons.getString("title"));
		    	xiaoxi.add(xiao);
		    }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after the try block, so the list is written to the debug log under tag "briralin"
		// even when parsing stopped part way.
		Log.d("briralin", xiaoxi.toString());
		return xiaoxi;
	}
	
	
}
