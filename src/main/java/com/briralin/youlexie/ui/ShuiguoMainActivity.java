/*
 * Shows goods for one category in a pull-to-refresh grid, with the category id and screen title
 * taken from the launching Intent. onCreate starts an AsyncTask that loads the first page. After
 * that, pull-down and pull-up requests go through HttpRequestUtils, and their replies reach the
 * handler. The handler either replaces or extends the shared data list that the adapter shows. The
 * title picks the server endpoint: 新品, 促销 and 热卖 use the by-type request and any other title uses
 * the by-parent request.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralin.youlexie.CaidanMainActivity;
import com.briralin.youlexie.R;
import com.briralin.youlexie.ShangpingXiangqingMainActivity;
import com.briralin.youlexie.Utils.Constant;
import com.briralin.youlexie.Utils.Util;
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
 * 水果商品的展示   分类
 * 
 *
 */
public class ShuiguoMainActivity extends BaseActivity {

	private ImageButton ibFanhui;// 返回
	private PullToRefreshGridView gvXinping;
	/**
	 * Backing list for the adapter. The first load and pull-down fill this same list in place with
	 * clear and addAll. Pull-up instead sets the field to the list that XinpingDao returns.
	 */
	private List<Xinping> data;
	private XinpingAdapter adapter;
	
	private String categoryId;//水果的id
	/**
	 * Kept as a field so the pull listeners and the background task can read the title extra after
	 * onCreate.
	 */
	private Intent intent;
	
	/**
	 * Made visible, with the grid hidden, only when the first load returns no items.
	 */
	private RelativeLayout rlNoGoodsStatus;
	private ImageView ibCart;//购物车
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shuiguo_main);

		intent = getIntent();
		
		((TextView)findViewById(R.id.tv_dingdan_biaoti)).setText(intent.getStringExtra("title"));
		
		categoryId = intent.getStringExtra("categoryId");
		
		rlNoGoodsStatus = (RelativeLayout)findViewById(R.id.rl_guowuche_zhuangtai);
		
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

		// Started after the adapter is attached so onPostExecute has an adapter to notify. It runs
		// with page still at its initial value of 1.
		new InnerxinpingTask().execute();

		gvXinping.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tapped position indexes data directly, and only the item id is passed on to
				// the detail screen.
				Xinping xin = data.get(position);

				Intent intent = new Intent(ctx, ShangpingXiangqingMainActivity.class);
				intent.putExtra("itemid", xin.getItemId());

				startActivity(intent);

			}
		});
		
		gvXinping.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Pull-down restarts at page 1, and the reply comes back as PULL_DOWN_TO_REFRESH_FLAG, which
				// replaces the list.
				page = 1;
				// The title extra, not categoryId, chooses the endpoint. The same three-title test
				// appears in onPullUpToRefresh and in the background task, so a change to it must
				// be made in all three places.
				if ("新品".equals(intent.getStringExtra("title")) || "促销".equals(intent.getStringExtra("title")) || "热卖".equals(intent.getStringExtra("title"))) {
					HttpRequestUtils.itemByType(categoryId, String.valueOf(page), handler,
							Constant.PULL_DOWN_TO_REFRESH_FLAG,ctx);
				}else{
					HttpRequestUtils.itemByParentId(categoryId, String.valueOf(page), handler,
							Constant.PULL_DOWN_TO_REFRESH_FLAG,ctx);	
				}
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// The page number is advanced before the request, so after the first load (page 1)
				// the first pull-up asks for page 2. The reply comes back as PULL_UP_TO_REFRESH_FLAG, which adds to
				// the list.
				page++;
				if ("新品".equals(intent.getStringExtra("title")) || "促销".equals(intent.getStringExtra("title")) || "热卖".equals(intent.getStringExtra("title"))) {
					HttpRequestUtils.itemByType(categoryId, String.valueOf(page), handler,
							Constant.PULL_UP_TO_REFRESH_FLAG,ctx);
				}else{
					HttpRequestUtils.itemByParentId(categoryId, String.valueOf(page), handler,
							Constant.PULL_UP_TO_REFRESH_FLAG,ctx);	
				}
				
			}
		});
		
		ibCart = (ImageView)findViewById(R.id.imageView_cart);
		ibCart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ctx, CaidanMainActivity.class);
				// Sends gouwuche=3 to the menu screen. finish() then removes this screen, so going
				// back does not return here.
				intent.putExtra("gouwuche", 3);
				
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Loads the first page once on a background thread. doInBackground returns nothing, so the raw
	 * reply and the parsed list are kept in fields for onPostExecute to use on the UI thread.
	 */
	private class InnerxinpingTask extends AsyncTask<Void, Void, Void> {

		String categoryitemList;
		List<Xinping> datas;

		@Override
		protected Void doInBackground(Void... params) {

			HttpGet get = null;
			HttpClient client = null;

			try {

				if("新品".equals(intent.getStringExtra("title")) || "促销".equals(intent.getStringExtra("title")) || "热卖".equals(intent.getStringExtra("title"))){
					// The query uses categoryId and page as they are when the task runs. For
					// example, categoryId "12" and page 1 end the query in typeId=12&page=1.
					get = new HttpGet("http://shop-test.example:8080/app/itemApp_itemByType?typeId="+categoryId+"&page="+page);
				}else{
					get = new HttpGet("http://shop-test.example:8080/app/itemApp_itemByParentId?categoryId="+categoryId+"&page="+page);		
				}
				
				
				client = new DefaultHttpClient();

				HttpResponse mHttpResponse = client.execute(get); // 执行
				// 判断是否请求成功
				if (mHttpResponse.getStatusLine().getStatusCode() == 200) {

					categoryitemList = EntityUtils.toString(mHttpResponse
							.getEntity());

				}
				// Ends the request once the body has already been copied into a string.
				get.abort();

			} catch (ClientProtocolException e) {

				get.abort();
				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}

			client.getConnectionManager().closeExpiredConnections();

			// Parsing also runs off the UI thread, so onPostExecute only has to copy the result.
			datas = new XinpingDao().getXinping(categoryitemList);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// A non-empty result replaces the grid contents. An empty one swaps the grid for the
			// no-goods view. Only this first load can make that swap, because the handler never
			// changes visibility.
			if(datas.size() != 0){
				data.clear();
				data.addAll(datas);

				adapter.notifyDataSetChanged();
			}else{
				
				rlNoGoodsStatus.setVisibility(View.VISIBLE);
				gvXinping.setVisibility(View.GONE);
			}
			

		}
	}
	
	/**
	 * Page counter shared by the first-load task, both pull listeners and the handler. Nothing
	 * here lowers it after an empty or failed pull-up, so the next pull-up asks for the page after
	 * that.
	 */
	private int page = 1;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			// PULL_DOWN_TO_REFRESH_FLAG replaces the items and PULL_UP_TO_REFRESH_FLAG merges the new page into data. A reply whose text
			// lacks "itemList" leaves the list as it was.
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
					Util.handleException(e);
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
					
					}
				} catch (Exception e) {
					Util.handleException(e);
				}
				break;
			}
			// Reached after every message, including unknown what values, rejected replies and
			// caught exceptions, so the refresh indicator always stops.
			gvXinping.onRefreshComplete();
			super.handleMessage(msg);
		};
	};

}
