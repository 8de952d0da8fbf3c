/*
 * Fetches page 1 of categoryId 8702 in the background with DefaultHttpClient, parses the body
 * through XinpingDao, and swaps the result into a pull-to-refresh grid. The grid's adapter is
 * built on the activity's own data list. Each task fills its own list off the main thread, and
 * onPostExecute copies it into data, so only the main thread ever changes what the adapter reads.
 * A pull in either direction starts a fresh task for the same URL. Tapping a cell opens the detail
 * screen, and the cart icon leaves for the menu activity.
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
 * Shows the items of one fixed category, page 1, loaded when the screen opens and again on each pull.
 */
public class MiaoshaMainActivity extends Activity {
	private ImageButton ibFanhui;
	//声明一个显示类别的GridView
	private PullToRefreshGridView gvXinping;
	//商品的集合数据
	private List<Xinping> data;
	//商品的适配器
	private XinpingAdapter adapter;
	private ImageView ibCart;//购物车
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaosha_main);
		ibFanhui=(ImageButton) findViewById(R.id.ib_dingdan_qubu_fanhui);
		ibFanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		gvXinping=(PullToRefreshGridView) findViewById(R.id.gv_shouye_remai);
		
		//实例化集合数据类型
		data =new ArrayList<Xinping>();
				
				//实例化适配器
		adapter =new XinpingAdapter(data, this);
				gvXinping.setAdapter(adapter);
				// A single OnRefreshListener is used rather than OnRefreshListener2, so the two
				// pull directions cannot be told apart and both run onRefresh.
				gvXinping.setMode(PullToRefreshBase.Mode.BOTH);
				// 下拉或上拉都重新加载
				gvXinping.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView) {
						new InnerxinpingTask().execute();
					}
				});
				
				// Initial load, started after setAdapter so onPostExecute always has an adapter to
				// notify. Tasks are independent, so with overlapping pulls the one that finishes
				// last decides the grid contents.
				new InnerxinpingTask().execute();
				
				//物品点击事件
				gvXinping.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						//当用户点击某个物品时，要得到当前这个物品，然后打开新的Activity	
						Xinping xin=data.get(position);
						//用户点击某个商品，需要打开商品详情界面,先实例化意图
						Intent intent=new Intent(MiaoshaMainActivity.this, ShangpingXiangqingMainActivity.class);
						// The position indexes data directly, which matches the grid because the
						// adapter was given this same list instance; only the item id is passed
						// on.
						intent.putExtra("itemid", xin.getItemId());
						startActivity(intent);
						
					}
				});
				ibCart=(ImageView) findViewById(R.id.imageView_cart);
				ibCart.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent =new Intent( MiaoshaMainActivity.this,CaidanMainActivity.class);
						intent.putExtra("gouwuche", 3);
						startActivity(intent);
						// Finishing after startActivity removes this screen from the back stack,
						// so back from the menu activity does not return here.
						finish();
						
					}
				});
			}

			/**
			 * Holds the response between the two halves: doInBackground runs on a worker thread,
			 * and onPostExecute runs on the main thread once it returns.
			 */
			private class InnerxinpingTask extends AsyncTask<Void, Void, Void>{
				/**
				 * Stays null when the status is not 200 or the request throws, and is handed to
				 * the DAO in every case.
				 */
				String categoryitemList;
				List<Xinping> datas;
				@Override
				protected Void doInBackground(Void... params) {
					HttpClient client=null;
					HttpGet get=null;
					try {
						
						get=new HttpGet("http://shop-test.example:8080//app/itemApp_itemByParentId?categoryId=8702&page=1");
						client =new DefaultHttpClient();
						HttpResponse mHttpResponse= client.execute(get);
						if (mHttpResponse.getStatusLine().getStatusCode()==200) {
							categoryitemList= EntityUtils.toString(mHttpResponse.getEntity());	
						}
						// The body has already been read into a string, so aborting only releases
						// the connection.
						get.abort();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						get.abort();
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
					// Clearing and refilling the same list object, instead of assigning a new one,
					// keeps the adapter pointing at what is shown.
					data.clear();
					data.addAll(datas);
					adapter.notifyDataSetChanged();
					// Stops the pull indicator; this also runs after the first load, when no pull
					// is in progress.
					gvXinping.onRefreshComplete();
				}
						
					}
	
		
	}
