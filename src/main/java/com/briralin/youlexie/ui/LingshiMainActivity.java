/*
 * Lists the items of one fixed parent category, page 1, in a pull-to-refresh grid.
 * InnerxinpingTask runs the GET and parses the reply with XinpingDao, both on a worker thread. On
 * the main thread it replaces the contents of data, which the adapter and the click handler also
 * read, and then stops the refresh indicator. Item taps open the detail screen with the item id.
 * The cart icon leaves this screen for CaidanMainActivity.
 */
package com.briralin.youlexie.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.briralin.youlexie.CaidanMainActivity;
import com.briralin.youlexie.R;
import com.briralin.youlexie.ShangpingXiangqingMainActivity;
import com.briralin.youlexie.adapter.XinpingAdapter;
import com.briralin.youlexie.dal.XinpingDao;
import com.briralin.youlexie.entity.Xinping;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

//零食大第一个界面
public class LingshiMainActivity extends Activity {


    private PullToRefreshGridView gvXinping;
    private ImageButton ibFanhui;//返回按钮
    private XinpingAdapter  adapter;
    /**
     * The same instance is given to the adapter and indexed by the click listener, so it is
     * refilled in place and never reassigned.
     */
    private List<Xinping> data;
    private ImageView ibCart ;//购物车



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lingshi_main);
        ibFanhui = (ImageButton) findViewById(R.id.ib_dingdan_qubu_fanhui);
        ibFanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gvXinping = (PullToRefreshGridView) findViewById(R.id.gv_shouye_remai);

        data = new ArrayList<Xinping>();
        adapter = new XinpingAdapter(data,LingshiMainActivity.this);
        gvXinping.setAdapter(adapter);
        // Both pull directions reload the same first page; nothing advances the page number.
        gvXinping.setMode(PullToRefreshBase.Mode.BOTH);// 设置下拉模式
        // 下拉或上拉都重新加载
        gvXinping.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Each refresh builds a new task, because an AsyncTask instance can execute only
                // once.
                new InnerxinpingTask().execute();
            }
        });
        // The first fetch starts right after the adapter is attached, so the grid shows empty
        // until it completes.
        new InnerxinpingTask().execute();
        gvXinping.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes data directly, so data must hold exactly what the grid
                // displays.
                Xinping xin = data.get(position);
                Intent intent = new Intent(LingshiMainActivity.this,ShangpingXiangqingMainActivity.class);
                // The detail screen receives the id under the key itemid.
                intent.putExtra("itemid",xin.getItemId());
                startActivity(intent);
            }
        });
        //购物车监听事件
        ibCart = (ImageView)findViewById(R.id.imageView_cart);
        ibCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LingshiMainActivity.this,CaidanMainActivity.class);
                // The extra key gouwuche is set to 3 for CaidanMainActivity to read. The finish
                // call that follows removes this screen from the back stack.
                intent.putExtra("gouwuche",3);
                startActivity(intent);
                finish();
            }
        });
    }



    private class InnerxinpingTask extends AsyncTask<Void,Void,Void> {
        List<Xinping> datas;
        /**
         * Stays null unless the reply status is 200.
         */
        String categoryitemList;

        @Override
        protected Void doInBackground(Void... params) {
            HttpClient client = null;
            try {
                // The page is fixed at 1 in the query, so every load returns the same first page.
                HttpGet get = new HttpGet("http://shop.example:8080//app/itemApp_itemByParentId?categoryId=9732&page=1");

                client = new DefaultHttpClient();
                HttpResponse mHttpResponse = client.execute(get);
                if(mHttpResponse.getStatusLine().getStatusCode()==200){
                    categoryitemList = EntityUtils.toString(mHttpResponse.getEntity());
                }
                // The connection is released only after the body has been read into a string.
                get.abort();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            client.getConnectionManager().closeExpiredConnections();
            // XinpingDao parses the body here, on the worker thread, so onPostExecute only copies
            // the parsed results.
            datas = new XinpingDao().getXinping(categoryitemList);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The list is cleared and refilled so the adapter keeps the same object before being
            // notified.
            data.clear();
            data.addAll(datas);
            adapter.notifyDataSetChanged();
            // This hides the refresh indicator; it is also called after the first load, when no
            // pull was made.
            gvXinping.onRefreshComplete();
        }
    }
}
