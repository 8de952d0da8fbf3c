/*
 * Flattens orderDataList into one DingdanDpingjia per order item rather than per order. Each item
 * element supplies its own orderId and itemId, along with name, sale price and first picture. One
 * overload builds a new list; the other appends to the caller's list and returns it. Two orders
 * with two and three items give five entries.
 */
package com.briralin.youlexie.dal;

import com.briralin.youlexie.entity.DingdanDpingjia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: DingdanDpingjiaDao
 * @Package com.briralin.youlexie.dal
 */
public class DingdanDpingjiaDao {

    public List<DingdanDpingjia> getPingjia(String jsonStr) {
        List<DingdanDpingjia> data = new ArrayList<DingdanDpingjia>();
        try {
            JSONObject object = new JSONObject(jsonStr);
            String orderDataList = object.getString("orderDataList");
            JSONArray jso = new JSONArray(orderDataList);
            for (int i = 0; i < jso.length(); i++) {
                JSONObject json = jso.getJSONObject(i);
                String order = json.getString("order");
                // Parsing the order text means an order that is not a JSON object ends the walk
                // here; none of its fields are read.
                new JSONObject(order);
                String orderItemList = json.getString("orderItemList");
                JSONArray js = new JSONArray(orderItemList);
                for (int j = 0; j < js.length(); j++) {
                    JSONObject liList = js.getJSONObject(j);
                    DingdanDpingjia li = new DingdanDpingjia();
                    // saleprice is kept as text; getString also turns a JSON number into text, so
                    // 12.5 becomes "12.5".
                    li.setSaleprice(liList.getString("saleprice"));
                    li.setName(liList.getString("itemName"));
                    li.setPic(liList.getString("pic1"));
                    // orderId is taken from each item element, not from the order, so every item
                    // must carry it or parsing stops.
                    li.setOrderId(liList.getString("orderId"));
                    li.setItemId(liList.getString("itemId"));
                    // Each item is added as soon as it parses, so a failure partway through an
                    // order keeps that order's earlier items.
                    data.add(li);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;

    }

    /**
     * Appends to data and returns the same list; items added before an error stay in it.
     */
    public List<DingdanDpingjia> getPingjia(String jsonStr, List<DingdanDpingjia> data) {

        try {
            JSONObject object = new JSONObject(jsonStr);
            String orderDataList = object.getString("orderDataList");
            JSONArray jso = new JSONArray(orderDataList);
            for (int i = 0; i < jso.length(); i++) {
                JSONObject json = jso.getJSONObject(i);
                String order = json.getString("order");
                new JSONObject(order);
                String orderItemList = json.getString("orderItemList");
                JSONArray js = new JSONArray(orderItemList);
                for (int j = 0; j < js.length(); j++) {
                    JSONObject liList = js.getJSONObject(j);
                    DingdanDpingjia li = new DingdanDpingjia();
                    li.setSaleprice(liList.getString("saleprice"));
                    li.setName(liList.getString("itemName"));
                    li.setPic(liList.getString("pic1"));
                    li.setOrderId(liList.getString("orderId"));
                    li.setItemId(liList.getString("itemId"));
                    data.add(li);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
