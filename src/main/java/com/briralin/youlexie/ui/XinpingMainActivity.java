/*
 * Shows new items in a pull-to-refresh grid that reloads the whole list from the start on either
 * pull. Each load is an AsyncTask that fetches and parses the reply on a background thread. It
 * then replaces the contents of data in place and tells the grid the refresh is done. Tapping an
 * item opens its detail screen by item id, and the cart icon opens the menu screen and closes this
 * one.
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

/**
 * 新品展示
 * 
 *
 */
public class XinpingMainActivity extends Activity {

	private ImageButton ibFanhui;// 返回
	private PullToRefreshGridView gvXinping;
	/**
	 * Filled in place on each load, so the adapter built from it keeps referring to the same list.
	 */
	private List<Xinping> data;
	private XinpingAdapter adapter;

	private ImageView ibCart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xinping_main);

		ibFanhui = (ImageButton) findViewById(R.id.ib_dingdan_qubu_fanhui);
		ibFanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		gvXinping = (PullToRefreshGridView) findViewById(R.id.gv_shouye_xinping);
		data = new ArrayList<Xinping>();
		adapter = new XinpingAdapter(data, this);

		gvXinping.setAdapter(adapter);
		// BOTH allows pulling from either end. Because a single OnRefreshListener is used, pull
		// direction is not told apart.
		gvXinping.setMode(PullToRefreshBase.Mode.BOTH);
		// 下拉或上拉都重新加载
		gvXinping.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// A new task is created for each pull because an AsyncTask instance can be
				// executed only once.
				new InnerxinpingTask().execute();
			}
		});

		// Initial load, run once after the adapter is attached.
		new InnerxinpingTask().execute();


		
		gvXinping.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Xinping xin = data.get(position);

				Intent intent = new Intent(XinpingMainActivity.this, ShangpingXiangqingMainActivity.class);
				intent.putExtra("itemid", xin.getItemId());

				startActivity(intent);

			}
		});
		
		ibCart = (ImageView)findViewById(R.id.imageView_cart);
		ibCart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(XinpingMainActivity.this, CaidanMainActivity.class);
				intent.putExtra("gouwuche", 3);
				
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Loads the new-item list at start and on each pull, off the UI thread. The request has a fixed typeId=1
	 * and no page parameter.
	 */
	private class InnerxinpingTask extends AsyncTask<Void, Void, Void> {

		
		String categoryitemList;
		List<Xinping> datas;
		
		@Override
		protected Void doInBackground(Void... params) {
			
			HttpClient client = null;
			HttpGet get = null;
			
			try {
				//加载新品的数据
				get = new HttpGet("http://shop-test.example:8080///app/itemApp_itemByType?typeId=1");
				client = new DefaultHttpClient();

				HttpResponse mHttpResponse = client.execute(get);
				// 判断是否请求成功
				if (mHttpResponse.getStatusLine().getStatusCode() == 200) {

					categoryitemList = EntityUtils
							.toString(mHttpResponse.getEntity());
				}
				get.abort();

			} catch (ClientProtocolException e) {

				get.abort();
				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}

			client.getConnectionManager().closeExpiredConnections();

			// Parsing runs on the background thread, so onPostExecute only copies the result.
			datas = new XinpingDao().getXinping(categoryitemList);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Replacing rather than appending keeps repeated pulls from duplicating items. With no
			// empty-state view here, an empty result just leaves the grid blank.
			data.clear();
			data.addAll(datas);
			
			adapter.notifyDataSetChanged();
			// Stops the pull indicator after a pull-triggered load. It is also called after the
			// first load.
			gvXinping.onRefreshComplete();
			
		}
		
	}
	
	
	
}
