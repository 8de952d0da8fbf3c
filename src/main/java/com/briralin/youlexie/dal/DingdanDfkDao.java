/*
 * Parses orderDataList into FukuanData records with FukuanList lines. Unlike the shipping parser,
 * each line also carries a per-item total and a sale price. The nested order object gives orderId
 * and totalprice, and each record's sum is set to the number of orders in the array. One overload
 * returns a new list; the other appends to the caller's list. The first malformed field ends
 * parsing and leaves the orders already completed.
 */
package com.briralin.youlexie.dal;

import com.briralin.youlexie.entity.FukuanData;
import com.briralin.youlexie.entity.FukuanList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: DingdanDfkDao
 * @Package com.briralin.youlexie.dal
 */
public class DingdanDfkDao {


    public List<FukuanData> getDingdanFk(String jsonStr) {
        List<FukuanData> data = new ArrayList<FukuanData>();

        try {
            JSONObject json = new JSONObject(jsonStr);

            String orderDataList = json.getString("orderDataList");
            JSONArray object = new JSONArray(orderDataList);
            for (int i = 0; i < object.length(); i++) {
                JSONObject js = object.getJSONObject(i);
                String order = js.getString("order");
                JSONObject or = new JSONObject(order);
                List<FukuanList> list = new ArrayList<FukuanList>();
                FukuanData fukuan = new FukuanData();
                String orderItemList = js.getString("orderItemList");
                JSONArray libiao = new JSONArray(orderItemList);
                for (int j = 0; j < libiao.length(); j++) {
                    JSONObject liList = libiao.getJSONObject(j);
                    FukuanList shangpin = new FukuanList();
                    shangpin.setItemName(liList.getString("itemName"));
                    shangpin.setNum(liList.getInt("num"));
                    shangpin.setPic(liList.getString("pic1"));
                    // totalprice is read as text and converted with Float.valueOf, so "25.50"
                    // becomes 25.5f. Text that is not a number throws NumberFormatException, which
                    // is not a JSONException and so leaves the method.
                    shangpin.setTotalprice(Float.valueOf(liList.getString("totalprice")));
                    // saleprice is read with getInt, so a value of 12.8 is stored as 12.
                    shangpin.setSaleprice(liList.getInt("saleprice"));
                    list.add(shangpin);
                }
                fukuan.setOrderId(or.getString("orderId"));
                // sum is the length of the whole orderDataList array, not an item count: with
                // three orders, every record gets sum 3.
                fukuan.setSum(object.length());
                fukuan.setTotalprice(or.getString("totalprice"));
                // The record is added only after its item loop completes, so a failing item drops
                // its whole order.
                fukuan.setData(list);
                data.add(fukuan);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Appends to and returns the caller's list. Item totalprice is parsed from text as in the
     * single-page variant.
     */
    public List<FukuanData> getDingdanFk(String jsonStr, List<FukuanData> data) {

        try {
            JSONObject json = new JSONObject(jsonStr);

            String orderDataList = json.getString("orderDataList");
            JSONArray object = new JSONArray(orderDataList);
            for (int i = 0; i < object.length(); i++) {
                JSONObject js = object.getJSONObject(i);
                String order = js.getString("order");
                JSONObject or = new JSONObject(order);
                List<FukuanList> list = new ArrayList<FukuanList>();
                FukuanData fukuan = new FukuanData();
                String orderItemList = js.getString("orderItemList");
                JSONArray libiao = new JSONArray(orderItemList);
                for (int j = 0; j < libiao.length(); j++) {
                    JSONObject liList = libiao.getJSONObject(j);
                    FukuanList shangpin = new FukuanList();
                    shangpin.setItemName(liList.getString("itemName"));
                    shangpin.setNum(liList.getInt("num"));
                    shangpin.setPic(liList.getString("pic1"));
                    shangpin.setTotalprice(Float.valueOf(liList.getString("totalprice")));
                    shangpin.setSaleprice(liList.getInt("saleprice"));
                    list.add(shangpin);
                }
                fukuan.setOrderId(or.getString("orderId"));
                // Here sum counts only the orders in this response, not those already in data:
                // appending a two-order response to a list of five still sets sum to 2.
                fukuan.setSum(object.length());
                fukuan.setTotalprice(or.getString("totalprice"));
                fukuan.setData(list);
                data.add(fukuan);
            }
        } catch (JSONException e) {
            // Orders appended before a parse error stay in the caller's list.
            e.printStackTrace();
        }
        return data;
    }
}
