/*
 * Shows a pull-to-refresh list of orders with status "2" for the user saved in the "user" shared
 * preferences. When the view is created, an AsyncTask loads page 1, but only if a userId is
 * stored. Each later pull starts a plain thread that fetches one page, stores the body in the
 * shared json1 field and posts a flag to the Handler, which parses it on the main thread.
 * Pull-down resets to page 1 and replaces the rows; pull-up moves to the next page and appends,
 * while flag 10003 steps the page back.
 */
package com.briralin.youlexie.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.briralin.youlexie.R;
import com.briralin.youlexie.Utils.Constant;
import com.briralin.youlexie.adapter.DingdanDfahuoAdapter;
import com.briralin.youlexie.dal.DingdanDfahuoDao;
import com.briralin.youlexie.entity.ShouhuoData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

public class DingdanFhFragment extends Fragment {

	/**
	 * Sent as the status query parameter on every request made by this fragment.
	 */
	private String status="2";
	private RelativeLayout rlZhuangtai;
	private List<ShouhuoData> data;
	private String url;
	private String json;
	private String json1;
	private DingdanDfahuoAdapter adapter;
	private PullToRefreshListView lvDingdanFahuo;
	private Handler handler;
	// 用户uid
	String userId;
	// 用户token
	String tokentext;
	// 页码
	private int page=1;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fahuo_fragment, null);

		// 第一次进入获取用户的uid与token
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("user", Activity.MODE_PRIVATE);
		// An empty default marks a user who is not logged in; the initial load is skipped in that
		// case.
		userId = sharedPreferences.getString("userId", "");
		tokentext = sharedPreferences.getString("tokentext", "");
		// Built once, while page is still 1, and used only by the initial task; the pull callbacks
		// build their own URLs from the current page.
		url = "http://orders.example:8080//app/orderApp_findOrderByStatus?userId="
				+ userId + "&tokentext=" + tokentext + "&status=" + status+"&page="+page;
		rlZhuangtai = (RelativeLayout) view
				.findViewById(R.id.rl_guowuche_zhuangtai);
		lvDingdanFahuo = (PullToRefreshListView) view
				.findViewById(R.id.lv_dingdan_fahuo);
		// The adapter is built over this list instance, so refreshes clear and refill it in place
		// before notifying the adapter.
		data = new ArrayList<ShouhuoData>();
		adapter = new DingdanDfahuoAdapter(getActivity(), data);
		lvDingdanFahuo.setAdapter(adapter);
		// BOTH turns on both gestures, which are routed to onPullDownToRefresh and
		// onPullUpToRefresh.
		lvDingdanFahuo.setMode(Mode.BOTH);
		lvDingdanFahuo.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Reset before the thread starts so that the URL built inside run() asks for the
				// first page.
				page = 1;
				new Thread() {
					public void run() {
						HttpClient httpclient = null;
						try {
							HttpGet request = new HttpGet(
									"http://orders.example:8080//app/orderApp_findOrderByStatus?userId="
											+ userId + "&tokentext=" + tokentext
											+ "&status=" + status+"&page="+page);
							httpclient = new DefaultHttpClient();
							HttpResponse response = httpclient.execute(request);
							// 判断请求是否成功
							if ((response.getStatusLine().getStatusCode()) == 200) {
								// 获取返回的json
								json1 = EntityUtils.toString(response.getEntity());

								Message msg = new Message();
								msg.what = Constant.PULL_DOWN_TO_REFRESH_FLAG;
								handler.sendMessage(msg);
							} else {
								// What 0 reaches the default case, so the rows stay unchanged, but
								// the handler still ends the refresh animation.
								handler.sendEmptyMessage(0);
							}
							request.abort();
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
						httpclient.getConnectionManager()
								.closeExpiredConnections();

					}
				}.start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request; for example, from page 1 a pull asks for page 2,
				// and on failure 10003 makes the handler return page to 1.
				page++;
				new Thread() {
					public void run() {
						HttpClient httpclient = null;
						try {
							HttpGet request = new HttpGet(
									"http://orders.example:8080//app/orderApp_findOrderByStatus?userId="
											+ userId + "&tokentext=" + tokentext
											+ "&status=" + status+"&page="+page);
							httpclient = new DefaultHttpClient();
							HttpResponse response = httpclient.execute(request);
							// 判断请求是否成功
							if ((response.getStatusLine().getStatusCode()) == 200) {
								// 获取返回的json
								json1 = EntityUtils.toString(response.getEntity());

								Message msg = new Message();
								msg.what = Constant.PULL_UP_TO_REFRESH_FLAG;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(10003);
							}
							request.abort();
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(10003);
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(10003);
						}
						httpclient.getConnectionManager()
								.closeExpiredConnections();

					}
				}.start();
			}

		});

		// Assigned after the listener is installed; the listener reads handler only when a pull
		// happens, which is after onCreateView returns.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constant.PULL_DOWN_TO_REFRESH_FLAG:
					 data.clear();
					 data.addAll(new DingdanDfahuoDao().getFahuo(json1));
					break;
				case Constant.PULL_UP_TO_REFRESH_FLAG:
					 // The DAO receives the new page's JSON together with the current rows, and
					 // its result becomes data.
					 data=new DingdanDfahuoDao().getFahuo(json1,data);
					break;
				case 10003: // 下一页没有取到，页码退回
					page--;
					break;
				default:
					break;
				}
				// Runs for every message, including failures, so the list, the empty view and the
				// pull indicator are always updated together.
				adapter.notifyDataSetChanged();
				if (data.size() == 0) {
					rlZhuangtai.setVisibility(View.VISIBLE);
				} else {
					rlZhuangtai.setVisibility(View.GONE);
				}
				lvDingdanFahuo.onRefreshComplete();
			}

		};

		// 如果用户已经登录，则访问网络
		if (!userId.isEmpty()) {
			// Without a userId no request is made, and the list and empty view keep their layout
			// state.
			new InnerDingdanFahuoTask().execute();
		}

		return view;
	}

	/**
	 * Fetches page 1 from url and parses it off the main thread, then copies the rows into data in
	 * onPostExecute, where views may be touched.
	 */
	public class InnerDingdanFahuoTask extends AsyncTask<Void, Void, Void> {
		List<ShouhuoData> datas;

		@Override
		protected Void doInBackground(Void... params) {
			HttpClient httpclient = null;
			try {
				HttpGet request = new HttpGet(url);
				httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(request);
				// 判断请求是否成功
				if ((response.getStatusLine().getStatusCode()) == 200) {
					// 获取返回的json
					json = EntityUtils.toString(response.getEntity());
				}
				request.abort();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			httpclient.getConnectionManager().closeExpiredConnections();
			// Parsing runs whether or not the request succeeded; on a non-200 answer json keeps
			// its earlier value, null on the first run.
			datas = new DingdanDfahuoDao().getFahuo(json);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			data.clear();
			data.addAll(datas);
			// Unlike the handler, this path only shows the empty view and never hides it.
			if (data.size() == 0) {
				rlZhuangtai.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}

	}
}
