/*
 * Lists the logged-in user's orders page by page in a pull-to-refresh list. userId and tokentext
 * are read from the "user" preferences and go into every request, and page tracks the current
 * page. The first page loads through an AsyncTask when the screen opens. Pull-down resets page to
 * 1 and pull-up increments it; each runs a plain Thread that stores the response in json1 and
 * posts a message. The handler processes that message on the UI thread, updates data, notifies the
 * adapter and ends the refresh animation. The adapter also gets the handler and sends receive or
 * delete success flags, after which the clicked row is removed.
 */
package com.briralin.youlexie;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.briralin.youlexie.Utils.Constant;
import com.briralin.youlexie.Utils.Util;
import com.briralin.youlexie.adapter.DingdanQuanbuAdapter;
import com.briralin.youlexie.base.BaseActivity;
import com.briralin.youlexie.dal.DingdanQuanbuDao;
import com.briralin.youlexie.entity.DingdanQuanbu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

//订单全部界面
public class DingdanQuanbuMainActivity extends BaseActivity {

	private DingdanQuanbuAdapter adapter;
	
	private PullToRefreshListView lvQuanbu;
	//返回键
	private ImageButton ibQuanbuFh;
	
	private List<DingdanQuanbu> data;
	//url地址
	String url;
	//json数据、令牌和用户id
	String json,tokentext,userId;
	
	/**
	 * Starts at 1. It is incremented before a pull-up fetch and decremented again when that fetch
	 * fails (message 10003).
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdan_quanbu_main);
		
		lvQuanbu = (PullToRefreshListView) findViewById(R.id.lv_dingdan_quanbudingdan);
		data = new ArrayList<DingdanQuanbu>();
		// handler is a field initializer, so it already exists when onCreate passes it here.
		adapter = new DingdanQuanbuAdapter(DingdanQuanbuMainActivity.this, data,handler);
		lvQuanbu.setAdapter(adapter);
		//返回键监听
		ibQuanbuFh = (ImageButton) findViewById(R.id.ib_dingdan_qubu_fanhui);
		ibQuanbuFh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					DingdanQuanbuMainActivity.this.finish();
			}
		});
		
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		// Both values default to empty when nothing is stored.
		userId = sp.getString("userId", "");
		tokentext = sp.getString("tokentext", "");
		
		// Built once with page 1 and used only by the initial task. The refresh threads build
		// their own address from the current page.
		url="http://api.example:8080//app/orderApp_findOrderByUserId?userId="+userId+"&tokentext="+tokentext+"&page="+page;
		
		//执行一个异步任务，每次打开界面的时候异步加载数据
		new InnerDingdanQuanbuTask().execute();
	
	
		//特殊listview的下拉加载更多数据
		lvQuanbu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			//下拉刷新数据
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// Resetting here makes pull-down fetch the first page again, and the next pull-up
				// asks for page 2.
				page = 1;
				//新开一个线程，专门进行异步任务
				new Thread(){
					//重新获取json
					@Override
					public void run() {
						HttpClient client = null;
						try {
							HttpGet get = new HttpGet("http://api.example:8080//app/orderApp_findOrderByUserId?userId="+userId+"&tokentext="+tokentext+"&page="+page);
							client = new DefaultHttpClient();
							HttpResponse response = client.execute(get);
							if(response.getStatusLine().getStatusCode()==200){
								HttpEntity entity  = response.getEntity();
								 // json1 is written on this worker thread and read by the handler
								 // on the main thread only after sendMessage.
								 json1 = EntityUtils.toString(entity);
								//发送消息到Handler
									Message msg = new Message();
									msg.what = Constant.PULL_DOWN_TO_REFRESH_FLAG;
									handler.sendMessage(msg);
							} else {
								// Failure still sends a message so the handler runs and calls
								// onRefreshComplete, which stops the spinner.
								handler.sendEmptyMessage(0);
							}
							get.abort();
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
						//消耗资源问题
						client.getConnectionManager().closeExpiredConnections();
					}
				}.start();
			}

			//上拉获取更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//页数加1
				page++;
				//重新获取新一页的数据
				new Thread(){
					@Override
					public void run() {
						HttpClient client = null;
						try {
							// page has already been incremented, so after page 1 this requests
							// page 2.
							HttpGet get = new HttpGet("http://api.example:8080//app/orderApp_findOrderByUserId?userId="+userId+"&tokentext="+tokentext+"&page="+page);
							client = new DefaultHttpClient();
							HttpResponse response = client.execute(get);
							if(response.getStatusLine().getStatusCode()==200){
								HttpEntity entity  = response.getEntity();
								 json1 = EntityUtils.toString(entity);
									Message msg = new Message();
									msg.what = Constant.PULL_UP_TO_REFRESH_FLAG;
									handler.sendMessage(msg);
							} else {
								// 10003 makes the handler step page back, so the next pull-up
								// retries the same page.
								handler.sendEmptyMessage(10003);
							}
							get.abort();
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(10003);
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(10003);
						}
						//消耗资源问题
						client.getConnectionManager().closeExpiredConnections();
					}
				}.start();
			}
		
		});
	}
	//异步加载数据
	private class InnerDingdanQuanbuTask extends AsyncTask<Void, Void, Void>{
	/**
	 * Filled in doInBackground and consumed in onPostExecute on the UI thread.
	 */
	List<DingdanQuanbu> datas;
		@Override
		protected Void doInBackground(Void... params) {
			HttpClient client = null;
			HttpGet get = null;
			try {
				get = new HttpGet(url);
				client = new DefaultHttpClient();
				HttpResponse response = client.execute(get);
				if(response.getStatusLine().getStatusCode()==200){
					HttpEntity entity  = response.getEntity();
					 json = EntityUtils.toString(entity);
				}
				get.abort();
			} catch (ClientProtocolException e) {
				get.abort();
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			client.getConnectionManager().closeExpiredConnections();
			// Parsing is done off the UI thread; onPostExecute only copies the result.
			datas = new DingdanQuanbuDao().getQuanbu(json);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Replaces the contents in place so the adapter's reference stays valid.
			data.clear();
			data.addAll(datas);
			adapter.notifyDataSetChanged();
			
		}
		
	}
	
	/**
	 * Shared by both refresh threads; the initial task uses json instead.
	 */
	String json1;
	
	/**
	 * Created without a Looper argument during activity construction, so it is bound to the main
	 * thread's looper. As a result, list and adapter changes here happen on the UI thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Constant.PULL_DOWN_TO_REFRESH_FLAG:
				data.clear();
				// Pull-down replaces the whole list with the freshly parsed first page.
				data.addAll(new DingdanQuanbuDao().getQuanbu(json1));
				break;
				
			case Constant.PULL_UP_TO_REFRESH_FLAG:
				// Passes the current list together with the new page's JSON to the two-argument
				// parser; whatever list it returns becomes data.
				data = new DingdanQuanbuDao().getQuanbu(json1, data);
				break;
			case 10003: // 下一页没有取到，页码退回
				// Undoes the increment made in onPullUpToRefresh for the page that failed to load.
				page--;
				break;
			case Constant.RECEIVE_ORDER_SUCCESS_FLAG:
				Util.showToast(ctx, "确认收获成功");
				// Removes the row at the position the adapter recorded for the last click, which
				// is the order the adapter reported on.
				data.remove(adapter.getClickPos());
				break;
			case Constant.DELETE_ORDER_SUCCESS_FLAG:
				Util.showToast(ctx, "删除订单成功");
				data.remove(adapter.getClickPos());
				break;
			default:
				break;
			}
			if(data.size()==0){
				
			}
			
			// Runs after every message, including failure codes, so the view always reflects data.
			adapter.notifyDataSetChanged();
			
			
			// Ends the pull-to-refresh indicator in every branch, whether the load succeeded or
			// failed.
			lvQuanbu.onRefreshComplete();
		}
	};
}
