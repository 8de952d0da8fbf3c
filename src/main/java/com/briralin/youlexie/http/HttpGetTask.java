/*
 * Runs one HTTP GET on a worker thread and hands the response body to a Handler. doInBackground
 * calls getRequest and waits for the string it returns. It then wraps that string in a Message
 * whose what is the caller's flag, so one Handler can tell apart the replies of several tasks. A
 * reply with any status other than 200 yields the empty string, and so does any exception.
 */
package com.briralin.youlexie.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.briralin.youlexie.Utils.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 接口请求get方式
 */
public class HttpGetTask extends AsyncTask<Object, Void, Void> {

    private Context context = null;
    private String urlString = "";
    private Handler handler = null;
    private int flag = 0;

    /*
     * 请求数据异步加载和显示数据在不同线程
     */
    public HttpGetTask(String urlString, Handler handler, int flag,
            Context context) {
        this.urlString = urlString;
        this.handler = handler;
        this.flag = flag;
        this.context = context;
    }



    @Override
    protected Void doInBackground(Object... params) {
        // getRequest blocks until the server answers, which is why it runs here and not on the
        // main thread.
        String responseMsgString = getRequest();// 获取服务器返回的字符串
        // Message.obtain(handler) sets the handler as the target, so the message is handled on the
        // handler's own thread, where UI changes are allowed.
        Message msgMessage = Message.obtain(handler);
        msgMessage.what = flag;
        msgMessage.obj = responseMsgString;
        handler.sendMessage(msgMessage);
        return null;
    }

    private String getRequest() {
        HttpClient client = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(urlString);
        // Starting from an empty string means every path that skips the read returns "".
        String responseMsgString = "";
        HttpResponse response;
        int status = -1;
        try {

            response = client.execute(httpGet);

            status = response.getStatusLine().getStatusCode();
            if (status == 200) {

                responseMsgString = EntityUtils.toString(response.getEntity(),
                        "UTF-8");
                LogUtil.i("log", "responseMsgString:" + responseMsgString);
            } else {
                LogUtil.e("log", "状态码：" + status);
            }

            // Aborting after the body has been read releases the connection, because the client is
            // not reused.
            httpGet.abort();
        } catch (Exception e) {
            httpGet.abort();
        }

        // Only idle pooled connections past their keep-alive are closed here; the client itself is
        // dropped when the method returns.
        client.getConnectionManager().closeExpiredConnections();

        return responseMsgString;
    }

}
