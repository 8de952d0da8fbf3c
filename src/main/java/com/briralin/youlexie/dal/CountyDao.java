/*
 * Uses the same shape as the city parser but reads the countyList array, copying each element's id
 * and name onto a Shengfen.
 */
package com.briralin.youlexie.dal;

import com.briralin.youlexie.entity.Shengfen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: CountyDao
 * @Package com.briralin.youlexie.dal
 */
public class CountyDao {

    public List<Shengfen> getShengfen(String jsonStr) {
        List<Shengfen> county = new ArrayList<Shengfen>();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The key must be countyList; a response that carries only cityList throws here and
            // yields an empty list.
            String countyList = jsonObj.getString("countyList");

            JSONArray js = new JSONArray(countyList);

            for (int i = 0; i < js.length(); i++) {
                JSONObject json = js.getJSONObject(i);
                Shengfen fen = new Shengfen();
                fen.setId(json.getString("id"));
                fen.setName(json.getString("name"));
                county.add(fen);
            }

        } catch (JSONException e) {
            // Errors are only printed, so elements parsed before the failing one stay in the
            // returned list, which is never null.
            e.printStackTrace();
        }
        return county;
    }
}
