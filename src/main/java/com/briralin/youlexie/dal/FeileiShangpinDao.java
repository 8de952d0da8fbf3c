/*
 * Reads the same categoryUtilList response in three ways; each element pairs a parent category
 * object with a childCategory array. The first method returns the parent names in order, the
 * second a flat list of name and id pairs, and the third a map from each parent name to its
 * children's names. Each method parses the response on its own, and the first malformed element
 * ends that method with what it had collected.
 */
package com.briralin.youlexie.dal;

import com.briralin.youlexie.entity.FeileiShangpin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: FeileiShangpinDao
 * @Package com.briralin.youlexie.dal
 */
public class FeileiShangpinDao {
    /**
     * 获取商品总类
     *
     * @return List
     */
    public List<String> getShangpinZong(String jsonStr)  {
        // The order matches categoryUtilList, and duplicate parent names are kept.
        ArrayList<String> shangpins = new ArrayList<String>();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String categoryitemList = jsonObj.getString("categoryUtilList");
            JSONArray js = new JSONArray(categoryitemList);

            for (int i = 0; i < js.length(); i++) {
                JSONObject jsonObject = js.getJSONObject(i);
                String category = jsonObject.getString("category");
                // category holds an object whose itemClsname is the parent's name.
                JSONObject jsonObject2 = new JSONObject(category);

                shangpins.add(jsonObject2.getString("itemClsname"));
        }

    } catch (JSONException e) {
        e.printStackTrace();
    }

        return shangpins;
}

    /**
     * The flat list puts each parent after its children: parent A with children a1 and a2 gives
     * a1, a2, A, and the next parent's children follow.
     */
    public List<FeileiShangpin> getShangpinFenlei(String jsonStr)  {
        List<FeileiShangpin> feilei = new ArrayList<FeileiShangpin>();

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String categoryitemList = jsonObj.getString("categoryUtilList");
            JSONArray js = new JSONArray(categoryitemList);
            for (int i=0;i<js.length(); i++) {
                FeileiShangpin fei=new FeileiShangpin();
                JSONObject jsonObject = js.getJSONObject(i);
                String category = jsonObject.getString("category");
                JSONObject jsonObject2 = new JSONObject(category);

                String childCategory = jsonObject.getString("childCategory");
                JSONArray jsonObjectchild = new JSONArray(childCategory);

                for (int j=0;j<jsonObjectchild.length(); j++) {
                    JSONObject childJsonObject = jsonObjectchild.getJSONObject(j);
                    // A new object is created for each child; reusing one would make every entry
                    // refer to the same instance.
                    fei=new FeileiShangpin();
                    fei.setCategory(childJsonObject.getString("itemClsname"));
                    fei.setCategoryId(childJsonObject.getString("categoryId"));
                    feilei.add(fei);
                }
                // The parent entry is added only after its whole child array has parsed, so a bad
                // child drops the parent as well.
                fei=new FeileiShangpin();
                fei.setCategory(jsonObject2.getString("itemClsname"));
                fei.setCategoryId(jsonObject2.getString("categoryId"));
                feilei.add(fei);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  feilei;
    }

    /**
     * Returns a HashMap, so parent order is not kept, and two parents with the same name leave
     * only the later child list.
     */
    public Map<String,List<String>> getShangpinFen(String jsonStr)  {
        Map<String,List<String>> shangpin = new HashMap<>();
        List<String> shangpinList=new ArrayList<String>();
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String categoryitemList = jsonObj.getString("categoryUtilList");
            JSONArray js = new JSONArray(categoryitemList);

            for (int i = 0; i < js.length(); i++) {
                // A new child list for each parent keeps each map value independent.
                List<String> shangpins = new ArrayList<String>();
                JSONObject jsonObject = js.getJSONObject(i);
                String category = jsonObject.getString("category");
                JSONObject jsonObject2 = new JSONObject(category);


                String childCategory = jsonObject.getString("childCategory");
                JSONArray jsonObjectchild = new JSONArray(childCategory);

                for (int j=0;j<jsonObjectchild.length(); j++) {
                    JSONObject childJsonObject = jsonObjectchild.getJSONObject(j);
                    shangpins.add(childJsonObject.getString("itemClsname"));
                }
                // A parent with an empty childCategory array maps to an empty list.
                shangpin.put(jsonObject2.getString("itemClsname"),shangpins);
                shangpinList.add(jsonObject2.getString("itemClsname"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Parents mapped before an error stay in the map.
        return shangpin;
    }

}
