/*
 * Sends URL-encoded form fields by POST on a worker thread and delivers the response body to a
 * Handler, tagged with flag. The field list arrives as the first argument to execute, and
 * doInBackground casts it back to a list of name/value pairs. The form is encoded with the given
 * charset, or with UTF-8 when encode is null, but the response is always decoded as UTF-8. The
 * string sent is the body on status 200, "" on any other status, and "exception" when anything
 * throws.
 */
package com.briralin.youlexie.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.briralin.youlexie.Utils.LogUtil;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 接口请求post方式
 */
public class HttpPostEntityTask extends AsyncTask<Object, Void, Void> {

    private String urlString = "";
    private Handler handler = null;
    private int flag = 0;
    private Context context = null;
    /**
     * When this is null the form is encoded as UTF-8; HttpRequestUtils passes "GBK".
     */
    private String encode = null;

    /*
     * 请求数据异步加载和显示数据在不同线程
     */

    public HttpPostEntityTask(String encode, String urlString, Handler handler,
            int flag, Context context) {
        super();
        this.urlString = urlString;
        this.handler = handler;
        this.flag = flag;
        this.context = context;
        this.encode = encode;
    }

    @Override
    protected Void doInBackground(Object... params) {
        // execute must be given the field list as its first argument, because params[0] is read
        // with no check.
        String string = post((ArrayList<NameValuePair>) params[0]);
        // The message target is the handler, so obj is read on that handler's thread.
        Message msgMessage = Message.obtain(handler);
        msgMessage.what = flag;
        msgMessage.obj = string;
        handler.sendMessage(msgMessage);
        return null;
    }

    private String post(ArrayList<NameValuePair> param) {
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(urlString);
        HttpResponse response;
        String responseMsgString = "";
        int status = -1;
        try {
            // With "GBK", a field holding Chinese text is sent as GBK bytes, percent-encoded in
            // the body.
            if (encode != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(param, encode));
            } else {
                httpPost.setEntity(new UrlEncodedFormEntity(param,
                        "UTF-8"));
            }

            response = client.execute(httpPost);

            status = response.getStatusLine().getStatusCode();
            if (status == 200) {

                // The reply is decoded as UTF-8 whatever charset was used for the form.
                responseMsgString = EntityUtils.toString(response.getEntity(),
                        "UTF-8");
                Log.e("log", "responseMsgString===>" + responseMsgString);
            } else {
                LogUtil.e("log", "状态码：" + status);
            }
            // abort releases the connection once the body has been read.
            httpPost.abort();

        } catch (Exception e) {
            e.printStackTrace();
            httpPost.abort();
            // This fixed text lets the receiver tell a thrown failure apart from a non-200 reply,
            // which leaves the string empty.
            responseMsgString = "exception";
        }

        // Only idle pooled connections past their keep-alive are closed; the per-call client is
        // then dropped.
        client.getConnectionManager().closeExpiredConnections();
        return responseMsgString;
    }

}
