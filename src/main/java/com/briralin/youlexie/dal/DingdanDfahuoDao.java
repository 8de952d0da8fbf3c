/*
 * Parses an orderDataList response into ShouhuoData records. For each element, the nested order
 * object supplies orderId and totalprice, and its orderItemList supplies ShouhuoList lines with
 * item name, quantity and first picture. One overload builds a new list; the other appends to a
 * list the caller passes in and returns that same list, so repeated calls accumulate. Both stop at
 * the first malformed field and keep the orders completed before it.
 */
package com.briralin.youlexie.dal;

import com.briralin.youlexie.entity.ShouhuoData;
import com.briralin.youlexie.entity.ShouhuoList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: DingdanDfahuoDao
 * @Package com.briralin.youlexie.dal
 */
public class DingdanDfahuoDao {

    /**
     * Returns a new list; an empty orderDataList array gives an empty list.
     */
    public List<ShouhuoData> getFahuo(String jsonStr) {

        List<ShouhuoData> data = new ArrayList<ShouhuoData>();
        try {
            JSONObject object = new JSONObject(jsonStr);
            String orderDataList = object.getString("orderDataList");
            JSONArray jso = new JSONArray(orderDataList);
            for (int i = 0; i < jso.length(); i++) {
                JSONObject json = jso.getJSONObject(i);
                String order = json.getString("order");
                // The order value is a nested object; getString gives its JSON text, which is
                // parsed back into an object here to reach its fields.
                JSONObject or = new JSONObject(order);
                ShouhuoData da = new ShouhuoData();
                List<ShouhuoList> list = new ArrayList<ShouhuoList>();
                String orderItemList = json.getString("orderItemList");
                JSONArray js = new JSONArray(orderItemList);
                for (int j = 0; j < js.length(); j++) {
                    JSONObject liList = js.getJSONObject(j);
                    ShouhuoList li = new ShouhuoList();
                    li.setItemName(liList.getString("itemName"));
                    // getInt takes a JSON number, and a fractional value such as 2.7 is truncated
                    // to 2.
                    li.setNum(liList.getInt("num"));
                    li.setPic(liList.getString("pic1"));
                    list.add(li);
                }
                // Header fields are set only after every item has parsed, so an order whose items
                // fail is never added, while the orders before it remain.
                da.setOrderId(or.getString("orderId"));
                da.setTotalprice(or.getString("totalprice"));
                da.setData(list);
                data.add(da);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;

    }

    /**
     * Adds to data in place and returns it. A null data list throws NullPointerException at the
     * first add, and the JSONException handler does not catch it.
     */
    public List<ShouhuoData> getFahuo(String jsonStr, List<ShouhuoData> data) {

        try {
            JSONObject object = new JSONObject(jsonStr);
            String orderDataList = object.getString("orderDataList");
            JSONArray jso = new JSONArray(orderDataList);
            for (int i = 0; i < jso.length(); i++) {
                JSONObject json = jso.getJSONObject(i);
                String order = json.getString("order");
                JSONObject or = new JSONObject(order);
                ShouhuoData da = new ShouhuoData();
                List<ShouhuoList> list = new ArrayList<ShouhuoList>();
                String orderItemList = json.getString("orderItemList");
                JSONArray js = new JSONArray(orderItemList);
                for (int j = 0; j < js.length(); j++) {
                    JSONObject liList = js.getJSONObject(j);
                    ShouhuoList li = new ShouhuoList();
                    li.setItemName(liList.getString("itemName"));
                    li.setNum(liList.getInt("num"));
                    li.setPic(liList.getString("pic1"));
                    list.add(li);
                }
                da.setOrderId(or.getString("orderId"));
                da.setTotalprice(or.getString("totalprice"));
                da.setData(list);
                data.add(da);
            }
        } catch (JSONException e) {
            // On a parse error the caller's list keeps the orders appended before the failure.
            e.printStackTrace();
        }
        return data;
    }
}
