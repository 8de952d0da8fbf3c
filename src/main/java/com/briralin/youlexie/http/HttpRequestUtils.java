/*
 * Static helpers that build one shop API request each and start an HttpGetTask or an
 * HttpPostEntityTask. None of them return data. The reply reaches the caller's handler as a
 * Message whose what is the given flag and whose obj is the response string. The GET helpers join
 * their arguments into the query string as they are, with no URL encoding. The POST helpers put
 * their arguments in the request body and encode it as GBK. Every call creates a new task, and
 * AsyncTask.execute has to be called from the main thread.
 */
package com.briralin.youlexie.http;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 接口请求工具类
 */
public class HttpRequestUtils {
    /**
     * 根据父分类获取商品
     * 
     * @param categoryId
     *            分类id
     * @param page
     * @param handler
     * @param flag
     * @param context
     */
    public static void itemByParentId(String categoryId,
            String page, Handler handler, int flag,
            Context context) {
        // Values are added to the query raw, so they must already be URL-safe. For example,
        // categoryId "12" and page "2" end the URL with ?categoryId=12&page=2.
        String urlString =  "http://shop.example:8080//app/itemApp_itemByParentId?categoryId="+categoryId+"&"+"page="+page;
        requestGet(urlString, handler, flag, context);
    }
    /**
     * 根据类型获取商品
     * 
     * @param categoryId
     *            类型id
     * @param page
     * @param handler
     * @param flag
     * @param context
     */
    public static void itemByType(String categoryId,
            String page, Handler handler, int flag,
            Context context) {
        // The query parameter typeId is filled from the argument named categoryId.
        String urlString =   "http://shop.example:8080//app/itemApp_itemByType?typeId="+categoryId+"&"+"page="+page;
        requestGet(urlString, handler, flag, context);
    }
    /**
     * 根据商品id获取所有评价
     * @param itemId 商品id
     * 
     * @param handler
     * @param flag
     * @param context
     */
    public static void getAllAssess(String itemId,
             Handler handler, int flag,
            Context context) {
        // Unlike the other listing calls, this one takes no page argument.
        String urlString =   "http://shop.example:8080//app/orderApp_getAllAssess?itemId="+itemId;
        requestGet(urlString, handler, flag, context);
    }
    public static void test(Handler handler, int flag,
            Context context) {
    }
    /**
     * 根据订单状态获取订单
     * @param userId
     *            用户id
     * @param tokentext
     * @param status
     * @param page
     * @param handler
     * @param flag
     * @param context
     */
    public static void findOrderByStatus(String userId,String tokentext, 
            String status, String page,Handler handler, int flag,
            Context context) {
        // userId, tokentext, status and page all go into the query string as given. All four are
        // strings, so no number formatting happens here.
        String urlString =   "http://shop.example:8080//app/orderApp_findOrderByStatus?userId="+userId+"&"+"tokentext"+"="+tokentext+"&status="+status+"&page="+page;
        requestGet(urlString, handler, flag, context);
    }
    /**
     * 更新订单
     * @param userId
     *            用户id
     * @param tokentext
     * @param orderId
     * @param handler
     * @param flag
     * @param context
     */
    public static void orderApp_updateOrder(String userId,String tokentext, 
            String orderId,Handler handler, int flag,
            Context context) {
        // The same userId and tokentext pair is sent with the orderId, all in the query string.
        String urlString =   "http://shop.example:8080//app/orderApp_updateOrder?userId="+userId+"&tokentext="+tokentext+"&orderId="+orderId;
        requestGet(urlString, handler, flag, context);
    }
    /**
     * 发表评论
     * @param userId
     *            用户id
     * @param tokentext
     * @param text
     * @param itemId
     * @param handler
     * @param flag
     * @param context
     */
    public static void orderApp_addAssess(String userId, String tokentext, 
            String text,String itemId,
            Handler handler, int flag, Context context) {
        // Each pair keeps its raw value; encoding into form bytes happens later, inside
        // UrlEncodedFormEntity in the task.
        ArrayList<NameValuePair> params = null;
        try {
            params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userId", userId));
            params.add(new BasicNameValuePair("tokentext", tokentext));
            params.add(new BasicNameValuePair("text", text));
            params.add(new BasicNameValuePair("itemId", itemId));

        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlString = "http://shop.example:8080//app/orderApp_addAssess";
        // The form is sent as GBK, while the task decodes the reply as UTF-8.
        String encode = "GBK";
        requestPostEntity(encode, urlString, params, handler, flag, context);
   
    }
    /**
     * 根据关键字查询商品
     * @param keyword 关键字
     * @param page 页码
     * @param isRecommend
     * @param ordertype
     * 
     * @param handler
     * @param flag
     * @param context
     */
    public static void itemApp_searchItemByKeyword(String keyword, String page, 
            String isRecommend,String ordertype,
            Handler handler, int flag, Context context) {
        // The keyword travels in the POST body rather than the URL, so non-ASCII keywords are
        // encoded as GBK form data.
        ArrayList<NameValuePair> params = null;
        try {
            params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("keyword", keyword));
            params.add(new BasicNameValuePair("page", page));
            params.add(new BasicNameValuePair("isRecommend", isRecommend));
            params.add(new BasicNameValuePair("ordertype", ordertype));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // No query string is used; all four fields are sent in the form body.
        String urlString = "http://shop.example:8080//app/itemApp_searchItemByKeyword";
        String encode = "GBK";
        requestPostEntity(encode, urlString, params, handler, flag, context);
   
    }
    /**
     * get请求方法
     * 
     * @param urlString
     * @param handler
     * @param flag
     * @param content
     */
    private static void requestGet(String urlString, Handler handler, int flag,
            Context content) {
        // A task instance can be executed only once, so every request needs a new one.
        HttpGetTask getTask = new HttpGetTask(urlString, handler, flag, content);
        getTask.execute();
    }

    /**
     * post请求方法
     * 
     * @param encode
     * @param urlString
     * @param params
     * @param handler
     * @param flag
     * @param context
     */
    private static void requestPostEntity(String encode, String urlString,
            ArrayList<NameValuePair> params, Handler handler, int flag,
            Context context) {
        // The field list is passed as the single execute argument, which the task reads as
        // params[0].
        HttpPostEntityTask postEntityTask = new HttpPostEntityTask(encode,
                urlString, handler, flag, context);
        postEntityTask.execute(params);
    }
}
