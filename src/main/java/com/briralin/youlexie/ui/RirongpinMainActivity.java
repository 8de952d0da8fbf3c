/*
 * Shows categoryId 2797 in a pull-to-refresh grid with paging held in the page field. When the
 * screen opens, an AsyncTask fetches the first page with its own HTTP client and replaces the
 * list. After that, pulls call HttpRequestUtils.itemByParentId with categoryId, the page as a
 * string, the handler and a flag; the flag values are the ones handleMessage switches on to choose
 * between replacing and extending the list. Both paths change data only on the main thread and
 * then notify the adapter, which was built on the same list. Cells open the detail screen by item
 * id, and the cart icon opens the menu activity and finishes this one.
 */
package com.briralin.youlexie.ui;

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

public class RirongpinMainActivity extends BaseActivity {
			private ImageButton ibFanhui;
			//声明一个显示类别的GridView
			private PullToRefreshGridView gvXinping;
			//商品的集合数据
			private List<Xinping> data;
			//商品的适配器
			private XinpingAdapter adapter;
			private ImageView ibCart;
			//当前页面
			private int page=1;
			//类别id
			private String categoryId="2797";
			/**
			 * Created with the activity on the main thread, so handleMessage may touch the list
			 * and grid directly. PULL_DOWN_TO_REFRESH_FLAG replaces the items and PULL_UP_TO_REFRESH_FLAG appends a page.
			 */
			private Handler handler=new Handler(){
				// Any exception while parsing, including a null obj reaching toString, is caught
				// and dropped, leaving the grid as it was.
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case Constant.PULL_DOWN_TO_REFRESH_FLAG://下拉刷新数据
						try {
							// The body is parsed only if its text contains itemList; other replies
							// change nothing.
							if (msg.obj.toString().contains("itemList")) {
								data.clear();
								data.addAll(new XinpingDao().getXinping(msg.obj.toString()));
								adapter.notifyDataSetChanged();
								
							}	
						} catch (Exception e) {
						}
						break;
					case Constant.PULL_UP_TO_REFRESH_FLAG://上拉加载更多数据
						try {
							if (msg.obj.toString().contains("itemList")) {
								// The two-argument DAO call receives the current items together
								// with the new body, and the list it returns becomes data.
								data = new XinpingDao().getXinping(msg.obj.toString(),data);
								adapter.notifyDataSetChanged();
							}	
						} catch (Exception e) {
						}
						break;
					}
					// Placed after the switch, so it runs for every message whatever its what
					// value or parse result, and the pull indicator is always released.
					gvXinping.onRefreshComplete();
					super.handleMessage(msg);
				};
			};
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_rirongpin_main);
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
						gvXinping.setMode(PullToRefreshBase.Mode.BOTH);
						
					//Gv有两个刷新事件，分别是上拉和下拉
						new InnerxinpingTask().execute();
						
						//物品点击事件
						gvXinping.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								//当用户点击某个物品时，要得到当前这个物品，然后打开新的Activity	
								Xinping xin=data.get(position);
								//用户点击某个商品，需要打开商品详情界面,先实例化意图
								Intent intent=new Intent(RirongpinMainActivity.this, ShangpingXiangqingMainActivity.class);
								intent.putExtra("itemid", xin.getItemId());
								startActivity(intent);
								
							}
						});
						//为Gv绑定上拉和下拉事件
						gvXinping.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
						
						
							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<GridView> refreshView) {
								// Reset before requesting, so a pull down always fetches page 1,
								// and the next pull up after it asks for page 2.
								page=1;
								HttpRequestUtils.itemByParentId(categoryId, String.valueOf(page), handler, Constant.PULL_DOWN_TO_REFRESH_FLAG, ctx);
							}
							
							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<GridView> refreshView) {
								// Incremented before the request and never decremented. Starting
								// from 1, successive pulls up request 2, then 3, even if a reply
								// was not parsed.
								page++;
								HttpRequestUtils.itemByParentId(categoryId, String.valueOf(page), handler, Constant.PULL_UP_TO_REFRESH_FLAG, ctx);
								
							}
						});
						
						ibCart=(ImageView) findViewById(R.id.imageView_cart);
						ibCart.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent =new Intent( RirongpinMainActivity.this,CaidanMainActivity.class);
								intent.putExtra("gouwuche", 3);
								startActivity(intent);
								finish();
								
							}
						});
					}

					/**
					 * Used only for the first load. It reads categoryId and page from the activity
					 * when doInBackground runs, so it fetches page 1 unless a pull has already
					 * changed page. It does not call onRefreshComplete because no pull started it.
					 */
					private class InnerxinpingTask extends AsyncTask<Void, Void, Void>{
						/**
						 * Remains null when the status is not 200 or the request throws, and is
						 * still passed to the DAO.
						 */
						String categoryitemList;
						List<Xinping> datas;
						@Override
						protected Void doInBackground(Void... params) {
							HttpClient client=null;
							HttpGet get=null;
							try {
								
								// Built from the activity's categoryId and page fields, in the
								// same query shape the pull requests pass to HttpRequestUtils.
								get=new HttpGet("http://shop-test.example:8080//app/itemApp_itemByParentId?categoryId="+categoryId+"&page="+page);
								client =new DefaultHttpClient();
								HttpResponse mHttpResponse= client.execute(get);
								if (mHttpResponse.getStatusLine().getStatusCode()==200) {
									categoryitemList= EntityUtils.toString(mHttpResponse.getEntity());	
								}
								// Releases the connection once the body has been read into
								// categoryitemList.
								get.abort();
							} catch (ClientProtocolException e) {
								get.abort();
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							client.getConnectionManager().closeExpiredConnections();
							// Parsed on the worker thread and stored so onPostExecute can apply it
							// on the main thread.
							datas = new XinpingDao().getXinping(categoryitemList);
							return null;
						}
						
						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							// Clears first, so if a pull's reply was applied before this task
							// finished, it is replaced by this task's page.
							data.clear();
							data.addAll(datas);
							// The adapter holds this same list object, so notifying it is enough
							// to redraw the grid.
							adapter.notifyDataSetChanged();
						}
								
							}
			
				
			}
