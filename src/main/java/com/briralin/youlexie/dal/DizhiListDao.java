/*
 * Maps each element of the addressList array onto a DizhiList with recipient name, phone, sex,
 * province, city, county, xiaoqu and street address, plus the address id converted to text.
 */
package com.briralin.youlexie.dal;

import com.briralin.youlexie.entity.DizhiList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: DizhiListDao
 * @Package com.briralin.youlexie.dal
 */
public class DizhiListDao {
    public List<DizhiList> getDizhiList(String jsonStr) {
        List<DizhiList> data = new ArrayList<DizhiList>();

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String addressList = jsonObj.getString("addressList");
            JSONArray js = new JSONArray(addressList);

            for (int i = 0; i < js.length(); i++) {
                JSONObject object = js.getJSONObject(i);
                DizhiList dizhi = new DizhiList();
                dizhi.setAddress(object.getString("address"));
                // addressId is read as an integer and concatenated into text, so 42 becomes "42".
                dizhi.setAddressId(object.getInt("addressId") + "");
                dizhi.setName(object.getString("name"));
                dizhi.setPhone(object.getString("phone"));
                dizhi.setCity(object.getString("cityName"));
                dizhi.setCounty(object.getString("countyName"));
                // userSex stays an int; getInt fails if the field is absent or not numeric, which
                // ends the parse.
                dizhi.setSex(object.getInt("userSex"));
                // The xiaoqu field is stored through setJiedao.
                dizhi.setJiedao(object.getString("xiaoqu"));
                dizhi.setSheng(object.getString("provinceName"));
                data.add(dizhi);
            }

        } catch (JSONException e) {
            // Addresses parsed before an error are kept in the returned list.
            e.printStackTrace();
        }
        return data;
    }
}
