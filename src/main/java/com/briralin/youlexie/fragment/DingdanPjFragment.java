/*
 * Shows a paged list of the user's orders with status "3", fetched with the user id and token
 * stored in the "user" preferences. The first page comes from an AsyncTask. Pull-down and pull-up
 * refreshes run on plain threads that store the response body in json1 and post a message to
 * handler. The handler then rebuilds or extends the shared list on the UI thread and updates the
 * empty-state layout. Long-pressing a row asks for confirmation and sends an update request for
 * that order, and tapping a row opens the order detail screen.
 */
package com.briralin.youlexie.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.briralin.youlexie.DingdanFukuanChaMainActivity;
import com.briralin.youlexie.R;
import com.briralin.youlexie.Utils.Constant;
import com.briralin.youlexie.adapter.DingdanDpingjiaAdapter;
import com.briralin.youlexie.dal.DingdanDpingjiaDao;
import com.briralin.youlexie.entity.DingdanDpingjia;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DingdanPjFragment extends Fragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	/**
	 * 评价列表
	 */
	private PullToRefreshListView lvPingjia;
	/**
	 * The list object handed to the adapter; the initial load and pull-down refill it in place
	 * with clear and addAll, so the adapter keeps seeing the same instance.
	 */
	private List<DingdanDpingjia> data;
	private DingdanDpingjiaAdapter adapter;
	/**零存状态页面**/
	private RelativeLayout rlZhuangtai;
	private Handler handler;
	/**
	 * Body of the initial request; stays at its previous value (null at first) when the status is
	 * not 200 or the request throws.
	 */
	private String json;
	private String url;
	/**
	 * Status value sent with every list request from this fragment.
	 */
	private String status = "3";
	String userId;
	String tokentext;
	/**
	 * One-based page number used by the refresh requests: pull-down resets it to 1, pull-up raises
	 * it first, and a failed pull-up (message 10003) lowers it again, e.g. 2 becomes 3 for the
	 * request and returns to 2 if it fails.
	 */
	private int page = 1;
	/**
	 * Carries a refresh response from the worker thread to the handler; it is written just before
	 * the message is sent.
	 */
	private String json1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_pingjia_fragment, null);
		SharedPreferences	sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
	    userId = sharedPreferences.getString("userId", "");
	    tokentext = sharedPreferences.getString("tokentext", "");
	    // Built once while page is still 1 and read only by the initial task; refresh threads
	    // build their own URL with the current page.
	    url = "http://shop-api.example:8080//app/orderApp_findOrderByStatus?userId="+userId+"&tokentext="+tokentext+"&status="+status+"&page="+page;
		rlZhuangtai = (RelativeLayout) view.findViewById(R.id.rl_guowuche_zhuangtai);
		lvPingjia = (PullToRefreshListView) view.findViewById(R.id.lv_dingdan_pinglun);
		//设置评论列表
		data = new ArrayList<DingdanDpingjia>();
		adapter = new DingdanDpingjiaAdapter(getActivity(), data);
		lvPingjia.setAdapter(adapter);
		lvPingjia.setOnItemClickListener(this);
		// The long-click listener goes on the inner ListView obtained through getRefreshableView,
		// while the click listener is set on the pull-to-refresh wrapper.
		lvPingjia.getRefreshableView().setOnItemLongClickListener(this);
		// BOTH enables pull from the top and from the bottom, so both callbacks below can fire.
		lvPingjia.setMode(PullToRefreshBase.Mode.BOTH);
		lvPingjia.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Reset before the thread starts, so the request always asks for the first page.
				page = 1;
				new Thread(){
					public void run() {
						HttpClient client = null;
						try {
							HttpGet get = new HttpGet("http://shop-api.example:8080//app/orderApp_findOrderByStatus?userId="+userId+"&tokentext="+tokentext+"&status="+status+"&page="+page);
							client  = new DefaultHttpClient();
							HttpResponse response = client.execute(get);
							// Only a 200 response delivers data; any other status sends what 0,
							// which still reaches the common tail of the handler and stops the
							// refresh indicator.
							if (response.getStatusLine().getStatusCode() == 200) {
								json1 = EntityUtils.toString(response.getEntity());
								Message msg = new Message();
								msg.what = Constant.PULL_DOWN_TO_REFRESH_FLAG;
								handler.sendMessage(msg);
							} else {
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
						client.getConnectionManager().closeExpiredConnections();
					};
				}.start();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Advance before the thread reads page for its URL; message 10003 undoes this if
				// the page cannot be fetched.
				page++;
				new Thread(){
					public void run() {
						HttpClient client = null;
						try {
							HttpGet get = new HttpGet("http://shop-api.example:8080//app/orderApp_findOrderByStatus?userId="+userId+"&tokentext="+tokentext+"&status="+status+"&page="+page);
							client  = new DefaultHttpClient();
							HttpResponse response = client.execute(get);
							if (response.getStatusLine().getStatusCode() == 200) {
								json1 = EntityUtils.toString(response.getEntity());
								Message msg = new Message();
								msg.what = Constant.PULL_UP_TO_REFRESH_FLAG;
								handler.sendMessage(msg);
							} else {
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
						client.getConnectionManager().closeExpiredConnections();
					};
				}.start();
			}
		});
		
		//消息
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// Every message, whatever its what value, falls through to the adapter notify, the
				// empty-state update and onRefreshComplete below.
				switch (msg.what) {
					case Constant.PULL_DOWN_TO_REFRESH_FLAG:
						data.clear();
						// Pull-down replaces the whole list with the parsed first page.
						data.addAll(new DingdanDpingjiaDao().getPingjia(json1));
						break;
						case Constant.PULL_UP_TO_REFRESH_FLAG:
							// Pull-up hands the current list to the two-argument getPingjia and
							// keeps whatever list it returns as data.
							data = new DingdanDpingjiaDao().getPingjia(json1,data);
							break;
						case 10003: // 下一页没有取到，页码退回
							page--;
							break;
					// Sent by the confirmation thread after the update request returns 200; the
					// list is only re-notified, not reloaded.
					case 2:
						Toast.makeText(getActivity(), "删除成功", 500).show();
						break;

				default:
					break;
				}
				adapter.notifyDataSetChanged();
				if(data.size()==0){
					rlZhuangtai.setVisibility(View.VISIBLE);
				}else{
					rlZhuangtai.setVisibility(View.GONE);
				}
				lvPingjia.onRefreshComplete();
			}
			
		};
		// No request is made when no user id has been stored.
		if(!userId.isEmpty()) new InnerDingdanPinglunTask().execute();
		return view;
	}
	
	/**
	 * 评价异步
	 * 
	 */
	private class InnerDingdanPinglunTask extends AsyncTask<Void, Void, Void>{
		/**
		 * Parsed on the background thread and copied into data only in onPostExecute, on the UI
		 * thread.
		 */
		private List<DingdanDpingjia> datas;
		@Override
		protected Void doInBackground(Void... params) {
			HttpClient client = null;
			try {
				HttpGet get = new HttpGet(url);
				client  = new DefaultHttpClient();
				HttpResponse response = client.execute(get);
				if (response.getStatusLine().getStatusCode() == 200) {
					json = EntityUtils.toString(response.getEntity());
				}
				get.abort();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			client.getConnectionManager().closeExpiredConnections();
			// Parsing runs whatever the request outcome, using json as it stands.
			datas = new DingdanDpingjiaDao().getPingjia(json);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			data.clear();
			data.addAll(datas);
			// Unlike the handler, this only shows the empty-state layout and never hides it.
			if(data.size()==0){
				rlZhuangtai.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
		
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		/**评论状态**/
		String orderId = data.get(position-1).getOrderId();
		// Local copy marked final so the confirmation thread can read it; it shadows the url
		// field.
		final String url = "http://shop-api.example:8080//app/orderApp_updateOrder?userId="+userId+"&tokentext="+tokentext+"&orderId="+orderId;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("亲!");
		builder.setMessage("您真的要设为已评论吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				new Thread(){
					public void run() {
						HttpClient client = null;
						try {
							client = new DefaultHttpClient();
							HttpGet get = new HttpGet(url);
							HttpResponse response = client.execute(get);
							if (response.getStatusLine().getStatusCode() == 200) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							}
							get.abort();
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						client.getConnectionManager().closeExpiredConnections();
					};
				}.start();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
		// False leaves the long press unconsumed.
		return false;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the detail screen only for rows with a non-empty order id, passed under the
		// "orderId" extra.
		if(!data.get(position-1).getOrderId().isEmpty()){
		Intent intent = new Intent(getActivity(),DingdanFukuanChaMainActivity.class);
		intent.putExtra("orderId", data.get(position-1).getOrderId());
		startActivity(intent);
		}
	}
	
	

}
