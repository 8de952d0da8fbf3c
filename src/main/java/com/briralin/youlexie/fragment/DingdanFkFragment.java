/*
 * Shows a pull-to-refresh list of orders with status "0" and supports cancelling an order. An
 * AsyncTask loads page 1 when a userId is stored. Pull-down delegates to
 * HttpRequestUtils.findOrderByStatus, whose result reaches the handler in msg.obj; pull-up runs
 * its own thread, which writes json1 and then posts a flag. The same Handler is given to the
 * adapter, and its delete-success case removes the row at the adapter's recorded click position.
 */
package com.briralin.youlexie.fragment;

import android.app.Activity;
import android.content.Context;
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
import com.briralin.youlexie.Utils.Util;
import com.briralin.youlexie.adapter.DingdanDfkAdapter;
import com.briralin.youlexie.dal.DingdanDfkDao;
import com.briralin.youlexie.entity.FukuanData;
import com.briralin.youlexie.http.HttpRequestUtils;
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

public class DingdanFkFragment extends Fragment {
	private RelativeLayout rlZhuangtai;
	private List<FukuanData> data;
	private String json;
	private String json1;
	private String url;
	private DingdanDfkAdapter adapter;
	private PullToRefreshListView lvDingdan;
	/**
	 * Kept for the HttpRequestUtils call and for toasts raised later from the handler.
	 */
	private Context ctx;

	// 用户uid
	String userId;
	// 用户token
	String tokentext;
	// 状态
	private String status = "0";
	// 页码
	private int page = 1;
	Thread thread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fukuang_fragment, null);
		ctx = getActivity();
		// 第一次进入获取用户的uid与token
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("user", Activity.MODE_PRIVATE);
		userId = sharedPreferences.getString("userId", "");
		tokentext = sharedPreferences.getString("tokentext", "");
		// Captures page while it is 1; only the initial task uses this string.
		url = "http://orders.example:8080//app/orderApp_findOrderByStatus?userId="
				+ userId + "&tokentext=" + tokentext + "&status=" + status
				+ "&page=" + page;
		rlZhuangtai = (RelativeLayout) view
				.findViewById(R.id.rl_guowuche_zhuangtai);
		lvDingdan = (PullToRefreshListView) view
				.findViewById(R.id.lv_dingdan_fukuan);
		data = new ArrayList<FukuanData>();
		// handler is set by a field initializer, so it is already non-null when it is passed to
		// the adapter.
		adapter = new DingdanDfkAdapter(getActivity(), data, handler);
		lvDingdan.setAdapter(adapter);
		lvDingdan.setMode(Mode.BOTH);
		lvDingdan.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				// The page is passed as a string; the handler receives the response under
				// PULL_DOWN_TO_REFRESH_FLAG with the JSON in msg.obj.
				HttpRequestUtils.findOrderByStatus(userId, tokentext, status,
						"" + page, handler, Constant.PULL_DOWN_TO_REFRESH_FLAG, ctx);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Advanced before the request is built; any failure sends 10003, which undoes this
				// increment.
				page++;
				new Thread() {
					public void run() {
						HttpClient httpclient = null;
						try {
							HttpGet request = new HttpGet(
									"http://orders.example:8080//app/orderApp_findOrderByStatus?userId="
											+ userId + "&tokentext=" + tokentext
											+ "&status=" + status + "&page="
											+ page);
							httpclient = new DefaultHttpClient();
							HttpResponse response = httpclient.execute(request);
							if ((response.getStatusLine().getStatusCode()) == 200) {
								json1 = EntityUtils
										.toString(response.getEntity());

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

		// 如果用户已经登录，则访问网络
		if (!userId.isEmpty()) {
			new InnerDingdanFkTask().execute();
		}

		return view;
	}

	/**
	 * Every case falls through to the empty-view toggle, the adapter notification and
	 * onRefreshComplete.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case Constant.PULL_DOWN_TO_REFRESH_FLAG:
				// Copies the pull-down result from msg.obj into json1, because this path does not
				// write json1 itself.
				json1 = msg.obj.toString();
				data.clear();
				data.addAll(new DingdanDfkDao().getDingdanFk(json1));
				break;
			case Constant.PULL_UP_TO_REFRESH_FLAG:
				// Appends the next page by giving the DAO the current rows together with the JSON
				// from the pull-up thread.
				data = new DingdanDfkDao().getDingdanFk(json1, data);
				break;
			case 10003: // 下一页没有取到，页码退回
				page--;
				break;
			case Constant.DELETE_ORDER_SUCCESS_FLAG:
				Util.showToast(ctx, "取消成功");
				// The index comes from the adapter and must still match data at this point, since
				// the row is removed by position.
				int clickPos = adapter.getClickPos();
				data.remove(clickPos);
				break;

			default:
				break;
			}
			// rlZhuangtai is the empty-state view; it is shown only when no orders remain, for
			// example after the last row is cancelled.
			if (data.size() == 0) {
				rlZhuangtai.setVisibility(View.VISIBLE);
			} else {
				rlZhuangtai.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			lvDingdan.onRefreshComplete();

		}

	};

	/**
	 * Runs the first page load: fetch and parse in the background, then copy into data on the main
	 * thread.
	 */
	private class InnerDingdanFkTask extends AsyncTask<Void, Void, Void> {
		List<FukuanData> datas;

		@Override
		protected Void doInBackground(Void... params) {
			HttpClient httpclient = null;
			try {
				HttpGet request = new HttpGet(url);
				httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(request);
				if ((response.getStatusLine().getStatusCode()) == 200) {
					json = EntityUtils.toString(response.getEntity());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			httpclient.getConnectionManager().closeExpiredConnections();
			// Parses json even when the status is not 200, in which case json holds whatever it
			// held before.
			datas = new DingdanDfkDao().getDingdanFk(json);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			data.clear();
			data.addAll(datas);
			// This path only ever shows the empty view; hiding it is left to the handler.
			if (data.size() == 0) {
				rlZhuangtai.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}

	}

}
