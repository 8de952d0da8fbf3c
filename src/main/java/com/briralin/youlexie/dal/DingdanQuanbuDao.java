/*
 * Parses orderDataList into DingdanQuanbu records. Each record carries orderId, status and build
 * time from the nested order object, plus DingdanQuanbuList lines with item name, quantity as text
 * and first picture. Status and time are stored as the response's text without conversion. One
 * overload starts a new list; the other appends to the caller's list and returns it. Parsing stops
 * at the first malformed field and returns the orders completed before it.
 */
package com.briralin.youlexie.dal;

import com.briralin.youlexie.entity.DingdanQuanbu;
import com.briralin.youlexie.entity.DingdanQuanbuList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: DingdanQuanbuDao
 * @Package com.briralin.youlexie.dal
 */
public class DingdanQuanbuDao {
    /**
     * An empty orderDataList array gives an empty list, and so does any failure before the first
     * order completes.
     */
    public List<DingdanQuanbu> getQuanbu(String jsonStr) {

        List<DingdanQuanbu> data = new ArrayList<DingdanQuanbu>();

        try {
            JSONObject json = new JSONObject(jsonStr);

            String orderDataList = json.getString("orderDataList");
            JSONArray object = new JSONArray(orderDataList);
            for (int i = 0; i < object.length(); i++) {
                JSONObject js = object.getJSONObject(i);
                String order = js.getString("order");
                // The order value's JSON text is parsed back into an object to reach its fields.
                JSONObject or = new JSONObject(order);
                List<DingdanQuanbuList> list = new ArrayList<DingdanQuanbuList>();
                DingdanQuanbu dingdan = new DingdanQuanbu();
                String orderItemList = js.getString("orderItemList");
                JSONArray libiao = new JSONArray(orderItemList);
                for (int j = 0; j < libiao.length(); j++) {
                    JSONObject liList = libiao.getJSONObject(j);
                    DingdanQuanbuList shangpin = new DingdanQuanbuList();
                    shangpin.setName(liList.getString("itemName"));
                    // The integer quantity becomes text by concatenation, so 3 becomes "3"; a
                    // fractional 2.5 is truncated first and becomes "2".
                    shangpin.setNum(liList.getInt("num") + "");
                    shangpin.setPic(liList.getString("pic1"));
                    list.add(shangpin);
                }
                // Header fields are filled after the item loop, so an order whose items fail never
                // reaches the list, while earlier orders stay.
                dingdan.setOrderId(or.getString("orderId"));
                dingdan.setStatus(or.getString("status"));
                // buildTime is copied as text, with no date parsing or formatting.
                dingdan.setTime(or.getString("buildTime"));
                dingdan.setData(list);
                data.add(dingdan);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
    /**
     * Appends to data and returns the same list; orders appended before a parse error remain in
     * it.
     */
    public List<DingdanQuanbu> getQuanbu(String jsonStr,List<DingdanQuanbu>data) {


        try {
            JSONObject json = new JSONObject(jsonStr);

            String orderDataList = json.getString("orderDataList");
            JSONArray object = new JSONArray(orderDataList);
            for (int i = 0; i < object.length(); i++) {
                JSONObject js = object.getJSONObject(i);
                String order = js.getString("order");
                JSONObject or = new JSONObject(order);
                List<DingdanQuanbuList> list = new ArrayList<DingdanQuanbuList>();
                DingdanQuanbu dingdan = new DingdanQuanbu();
                String orderItemList = js.getString("orderItemList");
                JSONArray libiao = new JSONArray(orderItemList);
                for (int j = 0; j < libiao.length(); j++) {
                    JSONObject liList = libiao.getJSONObject(j);
                    DingdanQuanbuList shangpin = new DingdanQuanbuList();
                    shangpin.setName(liList.getString("itemName"));
                    shangpin.setNum(liList.getInt("num") + "");
                    shangpin.setPic(liList.getString("pic1"));
                    list.add(shangpin);
                }
                dingdan.setOrderId(or.getString("orderId"));
                dingdan.setStatus(or.getString("status"));
                dingdan.setTime(or.getString("buildTime"));
                dingdan.setData(list);
                data.add(dingdan);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
