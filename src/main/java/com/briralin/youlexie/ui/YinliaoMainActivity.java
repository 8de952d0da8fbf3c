/*
 * Shows drink goods for one fixed categoryId in a pull-to-refresh grid. onCreate starts an
 * AsyncTask that loads the first page. Pull-down and pull-up go through HttpRequestUtils and
 * return to the handler with a flag that says whether to replace the list or add a page to it. The
 * page field is shared by the task, the listeners and the handler. Pull-up raises it before
 * requesting, and the handler lowers it again when that page yields nothing, so the next pull-up
 * retries the same page.
 */
package com.briralin.youlexie.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.briralin.youlexie.CaidanMainActivity;
import com.briralin.youlexie.R;
import com.briralin.youlexie.ShangpingXiangqingMainActivity;
import com.briralin.youlexie.Utils.Constant;
import com.briralin.youlexie.adapter.XinpingAdapter;
import com.briralin.youlexie.base.BaseActivity;
import com.briralin.youlexie.dal.XinpingDao;
import com.briralin.youlexie.entity.Xinping;
import com.briralin.youlexie.http.HttpRequestUtils;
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
 * 饮料商品展示
 * 
 *
 */
public class YinliaoMainActivity extends BaseActivity {

	private ImageButton ibFanhui;// 返回
	private PullToRefreshGridView gvXinping;
	/**
	 * The first load and pull-down fill this list in place. Pull-up sets the field to the list
	 * that XinpingDao returns.
	 */
	private List<Xinping> data;
	private XinpingAdapter adapter;
	
	/**
	 * The same id is sent by the first load and by every pull.
	 */
	private String categoryId = "4496";//饮料id
	
	private ImageView ibCart;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yinliao_main);
		
		ibFanhui = (ImageButton) findViewById(R.id.ib_dingdan_qubu_fanhui);
		ibFanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
			}
		});

		gvXinping = (PullToRefreshGridView) findViewById(R.id.gv_shouye_remai);
		data = new ArrayList<Xinping>();
		adapter = new XinpingAdapter(data, this);

		gvXinping.setAdapter(adapter);

		// Started after the adapter is attached, while page is still 1.
		new InnerxinpingTask().execute();

		gvXinping.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tapped position indexes data directly, and only the item id is passed to the
				// detail screen.
				Xinping xin = data.get(position);

				Intent intent = new Intent(YinliaoMainActivity.this, ShangpingXiangqingMainActivity.class);
				intent.putExtra("itemid", xin.getItemId());

				startActivity(intent);

			}
		});
		
		gvXinping.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Pull-down restarts at page 1. Its reply, PULL_DOWN_TO_REFRESH_FLAG, replaces the list.
				page = 1;
				HttpRequestUtils.itemByParentId(categoryId, String.valueOf(page), handler,
						Constant.PULL_DOWN_TO_REFRESH_FLAG,ctx);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// The page is advanced before the request, for example from 1 to 2 on the first
				// pull-up. Its reply, PULL_UP_TO_REFRESH_FLAG, adds to the list.
				page++;
				HttpRequestUtils.itemByParentId(categoryId, String.valueOf(page), handler,
						Constant.PULL_UP_TO_REFRESH_FLAG,ctx);
			}
		});
		
		ibCart = (ImageView)findViewById(R.id.imageView_cart);
		ibCart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(YinliaoMainActivity.this, CaidanMainActivity.class);
				// Sends gouwuche=3 to the menu screen. finish() then removes this screen from the
				// back stack.
				intent.putExtra("gouwuche", 3);
				
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Loads the first page once on a background thread and keeps the raw reply and the parsed list
	 * in fields for onPostExecute to use on the UI thread.
	 */
	private class InnerxinpingTask extends AsyncTask<Void, Void, Void> {

		String categoryitemList;
		List<Xinping> datas;

		@Override
		protected Void doInBackground(Void... params) {

			HttpGet get = null;
			HttpClient client = null;

			try {

				// page is read when the task runs. On the first load it is 1, so the query ends in
				// categoryId=4496&page=1.
				get = new HttpGet("http://shop-test.example:8080//app/itemApp_itemByParentId?categoryId="+categoryId+"&page="+page);
				
				
				client = new DefaultHttpClient();

				HttpResponse mHttpResponse = client.execute(get); // 执行
				// 判断是否请求成功
				if (mHttpResponse.getStatusLine().getStatusCode() == 200) {

					categoryitemList = EntityUtils.toString(mHttpResponse
							.getEntity());

				}
				// Ends the request once the body has been copied into a string.
				get.abort();

			} catch (ClientProtocolException e) {

				get.abort();
				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}

			client.getConnectionManager().closeExpiredConnections();

			datas = new XinpingDao().getXinping(categoryitemList);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// There is no empty check here, so an empty result simply clears the grid instead of
			// showing a no-goods view.
			data.clear();
			data.addAll(datas);

			adapter.notifyDataSetChanged();

		}
	}
	
	/**
	 * Page counter shared by the first-load task, both pull listeners and the handler. Pull-down
	 * resets it to 1, and pull-up raises it and may lower it again.
	 */
	private int page = 1;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			// PULL_DOWN_TO_REFRESH_FLAG replaces the items and PULL_UP_TO_REFRESH_FLAG merges the new page into data. Any exception is
			// dropped and the list stays as it was.
			switch (msg.what) {
			case Constant.PULL_DOWN_TO_REFRESH_FLAG:
				try {
					// A plain substring test on the reply text decides whether the reply is parsed
					// at all.
					if (msg.obj.toString().contains("itemList")) {
						data.clear();
						data.addAll(new XinpingDao().getXinping(msg.obj
								.toString()));
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {

				}
				break;
			case Constant.PULL_UP_TO_REFRESH_FLAG:
				try {
					if (msg.obj.toString().contains("itemList")) {
						// The current list is handed to the DAO, and whatever it returns becomes
						// data.
						data = new XinpingDao().getXinping(msg.obj
								.toString(), data);
						adapter.notifyDataSetChanged();
					
					} else {
						page--; // 这一页没有取到
					}
				} catch (Exception e) {
					// A parse error or a null msg.obj also undoes the increment. For example, a
					// failed request for page 3 sets page back to 2, so the next pull-up asks for
					// 3 again.
					page--;
				}
				break;
			}
			// Reached after every message, including rejected replies and caught exceptions, so
			// the refresh indicator always stops.
			gvXinping.onRefreshComplete();
			super.handleMessage(msg);
		};
	};


}
