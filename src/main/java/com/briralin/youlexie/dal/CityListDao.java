/*
 * Turns a JSON response into Shengfen entries, one for each element of its cityList array, keeping
 * the id and name of each element.
 */
package com.briralin.youlexie.dal;

import com.briralin.youlexie.entity.Shengfen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: CityListDao
 * @Package com.briralin.youlexie.dal
 */
public class CityListDao {


    public List<Shengfen> getShengfen(String jsonStr)  {
        List<Shengfen> city = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // getString yields the array's JSON text, which the next line parses again; a missing
            // cityList key throws here and the list stays empty.
            String cityList = jsonObj.getString("cityList");
            JSONArray js = new JSONArray(cityList);

            for (int i = 0; i < js.length(); i++) {
                JSONObject json = js.getJSONObject(i);
                Shengfen fen = new Shengfen();
                fen.setId(json.getString("id"));
                fen.setName(json.getString("name"));
                city.add(fen);
        }

    } catch (JSONException e) {
        // A parse error ends the loop, but entries added before it are still returned, so the
        // result can be partial and is never null.
        e.printStackTrace();
    }
        return city;
}
}
