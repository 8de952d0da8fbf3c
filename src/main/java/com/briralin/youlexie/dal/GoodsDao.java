/*
 * Reads the top-level orderItemList array into FukuanList entries that hold only item name, first
 * picture and quantity; total and sale price are not set.
 */
package com.briralin.youlexie.dal;

import com.briralin.youlexie.entity.FukuanList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: GoodsDao
 * @Package com.briralin.youlexie.dal
 */
public class GoodsDao {
    public List<FukuanList> getGoods(String jsonStr){
        List<FukuanList> data=new ArrayList<FukuanList>();
        try {

            JSONObject mainjson = new JSONObject(jsonStr);
            // getJSONArray takes the array directly, without the reparse the other parsers use,
            // and throws if the value is not an array.
            JSONArray jaOrderItems = mainjson.getJSONArray("orderItemList");
            final int length = jaOrderItems.length();
            for (int i = 0; i < length; i++) {
                FukuanList shangpin = new FukuanList();
                // An element that is not an object fails this cast with ClassCastException, which
                // the catch below does not handle.
                JSONObject joOrderItem = (JSONObject) jaOrderItems.get(i);
                shangpin.setItemName(joOrderItem.getString("itemName"));
                shangpin.setPic(joOrderItem.getString("pic1"));
                shangpin.setNum(joOrderItem.getInt("num"));
                data.add(shangpin);
            }
        } catch (JSONException e) {
            // Items parsed before a JSON error are kept in the returned list.
            e.printStackTrace();
        }

        return data;
    }
}
