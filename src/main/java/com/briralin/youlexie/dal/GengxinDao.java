/*
 * Turns the categoryitemList array into Gengxin entries, each with sale price, item name, unit
 * number, item id and an array of the five picture fields pic1 to pic5.
 */
package com.briralin.youlexie.dal;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.briralin.youlexie.R;
import com.briralin.youlexie.entity.Gengxin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析更新的封装
 * @Title: GengxinDao
 * @Package com.briralin.youlexie.dal
 */
public class GengxinDao {


    public List<Gengxin> getGengxin(Context context, String jsonStr) {
        List<Gengxin> data = new ArrayList<Gengxin>();
        BitmapFactory.decodeResource(context.getResources(), R.drawable.mgengxinshuiguo);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String categoryitemList = jsonObj.getString("categoryitemList");
            JSONArray js = new JSONArray(categoryitemList);

            for (int i = 0; i < js.length(); i++) {
                JSONObject jsonObject = js.getJSONObject(i);
                // All five picture keys must be present; a missing pic4, for example, throws and
                // stops the loop, and the earlier items are kept. The array holds pic1 to pic5 in
                // that order.
                String[] pics = {jsonObject.getString("pic1"), jsonObject.getString("pic2"), jsonObject.getString("pic3"),
                        jsonObject.getString("pic4"), jsonObject.getString("pic5")};
                Gengxin gengxin = new Gengxin();
                // saleprice is stored as the response's text.
                gengxin.setJiage(jsonObject.getString("saleprice"));
                gengxin.setShuoming(jsonObject.getString("itemName"));
                gengxin.setPics(pics);
                gengxin.setUnitNo(jsonObject.getString("unitNo"));
                gengxin.setItemId(jsonObject.getString("itemId"));
                data.add(gengxin);
            }

        } catch (JSONException e) {
            // On an error, the items parsed so far are still returned.
            e.printStackTrace();
        }
        return data;
    }

}
