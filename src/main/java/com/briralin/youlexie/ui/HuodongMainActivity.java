/*
 * Shows a pull-to-refresh grid of items loaded from one fixed item-type endpoint. Tapping an item
 * opens the item detail screen, and the cart icon switches to CaidanMainActivity. InnerxinpingTask
 * fetches the JSON on a worker thread and parses it with XinpingDao. On the main thread it then
 * refills data, the same list the adapter holds, and ends the refresh indicator. Pulling in either
 * direction reloads the same request, so the grid never pages.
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

// 活动专区的主页面
public class HuodongMainActivity extends Activity {

    private ImageButton ibFanhui;//返回按钮
    private PullToRefreshGridView gvXinping;//下拉刷新的gridview
    private XinpingAdapter  adapter;//适配器
    private ImageView ibCart ;//购物车
    /**
     * This list is shared by the adapter, the item click handler and the task. It is only changed
     * in onPostExecute, on the main thread.
     */
    private List<Xinping> data;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodong_main);
        ibFanhui = (ImageButton) findViewById(R.id.ib_dingdan_qubu_fanhui);
        ibFanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gvXinping = (PullToRefreshGridView) findViewById(R.id.gv_shouye_remai);

        data = new ArrayList<Xinping>();
        // The adapter keeps this list instance, so later loads clear and refill it rather than
        // assign a new list.
        adapter = new XinpingAdapter(data,HuodongMainActivity.this);
        gvXinping.setAdapter(adapter);
        // With Mode.BOTH, pulling down and pulling up both fire onRefresh, and both start the same
        // full reload.
        gvXinping.setMode(PullToRefreshBase.Mode.BOTH);// 设置下拉模式
        // 下拉或上拉都重新加载
        gvXinping.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // A new task is needed for every refresh, because a task instance runs only once.
                new InnerxinpingTask().execute();
            }
        });
        // The first load starts as the screen is created, without any pull gesture.
        new InnerxinpingTask().execute();
        gvXinping.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into data, so the list must
                // match what the grid shows.
                Xinping xin = data.get(position);
                Intent intent = new Intent(HuodongMainActivity.this,ShangpingXiangqingMainActivity.class);
                intent.putExtra("itemid",xin.getItemId());
                startActivity(intent);
            }
        });
        //购物车监听事件
        ibCart = (ImageView)findViewById(R.id.imageView_cart);
        ibCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HuodongMainActivity.this,CaidanMainActivity.class);
                // The extra key gouwuche is set to 3 for CaidanMainActivity to read. The finish
                // call that follows closes this screen, so Back does not return here.
                intent.putExtra("gouwuche",3);
                startActivity(intent);
                finish();
            }
        });
    }
    private class InnerxinpingTask extends AsyncTask<Void,Void,Void>{
        /**
         * This stays null when the status is not 200.
         */
        String categoryitemList;
        List<Xinping> datas;

        @Override
        protected Void doInBackground(Void... params) {
            HttpGet get = null;
            HttpClient client = null;
            try {
                get = new HttpGet("http://shop.example:8080///app/itemApp_itemByType?typeId=4");
                client = new DefaultHttpClient();
                HttpResponse mHttpResponse = client.execute(get);
                if(mHttpResponse.getStatusLine().getStatusCode()==200){
                    categoryitemList = EntityUtils.toString(mHttpResponse.getEntity());
                }
                // Aborting after the body has been read releases the connection of this single-use
                // client.
                get.abort();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                get.abort();
            } catch (IOException e) {
                e.printStackTrace();
            }
            client.getConnectionManager().closeExpiredConnections();
            // Parsing also runs on the worker thread, so onPostExecute only copies the results.
            datas = new XinpingDao().getXinping(categoryitemList);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Clearing and refilling the shared list keeps the adapter bound to the same object
            // before it is notified.
            data.clear();
            data.addAll(datas);
            adapter.notifyDataSetChanged();
            // This stops the pull indicator; it is also called after the first load, when no pull
            // is in progress.
            gvXinping.onRefreshComplete();
        }
    }

}
