/*
 * Maps each element of itemList onto a FeileiList that holds item id, name, status, sale price as
 * text, unit number and first picture.
 */
package com.briralin.youlexie.dal;

import com.briralin.youlexie.entity.FeileiList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: FeileiListDao
 * @Package com.briralin.youlexie.dal
 */
public class FeileiListDao {

    public List<FeileiList> getFeileiList(String jsonStr)  {
        List<FeileiList> feilei =new ArrayList<FeileiList>();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String itemList = jsonObj.getString("itemList");
            JSONArray js=new JSONArray(itemList);

            for(int i=0;i<js.length();i++){
                JSONObject jsonObject=js.getJSONObject(i);
                FeileiList fei=new FeileiList();
                fei.setItemId(jsonObject.getString("itemId"));
                fei.setItemName(jsonObject.getString("itemName"));
                // setNum receives the status field, not a quantity field.
                fei.setNum(jsonObject.getInt("status"));
                // saleprice is read as a double and concatenated, so 12 becomes "12.0" and 9.9
                // stays "9.9".
                fei.setSaleprice(jsonObject.getDouble("saleprice")+"");
                fei.setUnitNo(jsonObject.getString("unitNo"));
                fei.setPic(jsonObject.getString("pic1"));
                feilei.add(fei);
            }

        } catch (JSONException e) {
            // On an error, the items parsed so far are still returned.
            e.printStackTrace();
        }
        return feilei;
    }
}
