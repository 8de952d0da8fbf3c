/*
 * Parses a single-order detail response into a list that holds one XiangqingData. The order object
 * supplies consignee address, name and phone, pay type, build time, total price and status, and
 * the top-level orderItemList supplies the XiangqingList lines.
 */
package com.briralin.youlexie.dal;

import com.briralin.youlexie.entity.XiangqingData;
import com.briralin.youlexie.entity.XiangqingList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: DingdanXiangqingDao
 * @Package com.briralin.youlexie.dal
 */
public class DingdanXiangqingDao {
    public List<XiangqingData> getDingdanXiangqing(String jsonStr) {

        // The result holds at most one element, and it is empty when any field fails to parse.
        List<XiangqingData> data = new ArrayList<XiangqingData>();
        try {
            List<XiangqingList> list = new ArrayList<XiangqingList>();
            JSONObject object = new JSONObject(jsonStr);
            String order = object.getString("order");
            JSONObject json = new JSONObject(order);
            XiangqingData da = new XiangqingData();
            da.setDizhi(json.getString("consigneeAddress"));
            da.setName(json.getString("consigneeName"));
            da.setPaytype(json.getString("paytype"));
            da.setPhone(json.getString("consigneePhone"));
            da.setpTime(json.getString("buildTime"));
            da.setTotalprice(json.getString("totalprice"));
            da.setStatus(json.getString("status"));

            // Here orderItemList sits beside order at the top level, not inside each order as in
            // the list parsers.
            String orderItemList = object.getString("orderItemList");
            JSONArray js = new JSONArray(orderItemList);
            for (int i = 0; i < js.length(); i++) {
                JSONObject jso = js.getJSONObject(i);
                XiangqingList li = new XiangqingList();
                li.setName(jso.getString("itemName"));
                li.setNum(jso.getInt("num"));
                li.setPic(jso.getString("pic1"));
                // The sale price is kept as text.
                li.setSaleprice(jso.getString("saleprice"));
                list.add(li);
            }
            // The record is added only after every item has parsed, so a single bad item leaves
            // the result empty.
            da.setData(list);
            data.add(da);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;

    }
}
