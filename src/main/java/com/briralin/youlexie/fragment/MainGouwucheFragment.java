/*
 * Shows the signed-in user's shopping cart in a pull-to-refresh list, loads it over HTTP, deletes
 * items on long press, and opens the payment screen on checkout. The user id and token come from
 * the "user" preferences and are appended to every request URL. Cart loads run either through
 * InnerGouwucheTask, which refills the shared data list in place, or through a refresh thread that
 * posts the response body to handler. Both paths recompute the total shown in tvMoney and toggle
 * the empty-cart layout. A broadcast with the action "com.briralin.youlexie.guowuche" triggers a
 * reload.
 */
package com.briralin.youlexie.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.youlexie.DingdanZhifuMainActivity;
import com.briralin.youlexie.R;
import com.briralin.youlexie.adapter.GouwucheAdapter;
import com.briralin.youlexie.dal.GuowucheListDao;
import com.briralin.youlexie.entity.GuowucheList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MainGouwucheFragment extends Fragment implements AdapterView.OnItemLongClickListener {

	private PullToRefreshListView lvGuowuche;
	private TextView tvMoney;
	private Button btnJisuan;
	private GouwucheAdapter adapter;

	BroadcastReceiver receiver;

	/**
	 * Holds the most recent response body from a load or a delete; InnerGouwucheTask parses
	 * whatever is stored here, so a failed load parses the last stored body again.
	 */
	private String json = new String();
	/**
	 * Body of the latest successful pull-to-refresh load, written on the worker thread and read in
	 * handler case 2.
	 */
	private String json1;
	/**
	 * Built once in onCreateView from the stored credentials; it is shared by the initial load,
	 * broadcast reloads and pull-to-refresh.
	 */
	private String url;
	Handler handler;
	private List<GuowucheList> data;
	RelativeLayout rlZhuangtai;
	String userId;
	String tokentext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_main_gouwuche_fragment,
				null);
		RelativeLayout rlTitle = (RelativeLayout) view
				.findViewById(R.id.rl_dingdan_qb_title);
		rlTitle.bringToFront();
		SharedPreferences sp = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		userId = sp.getString("userId", "");
		tokentext = sp.getString("tokentext", "");
		url = "http://api.example:8080//app/orderApp_findCarByUserId?userId="
				+ userId + "&tokentext=" + tokentext;
		lvGuowuche = (PullToRefreshListView) view
				.findViewById(R.id.lv_guowuche_xinxi);
		tvMoney = (TextView) view.findViewById(R.id.tv_dingdan_queren_zongji1);
		btnJisuan = (Button) view.findViewById(R.id.btn_dingdan_queren_tijiao);

		rlZhuangtai = (RelativeLayout) view
				.findViewById(R.id.rl_guowuche_zhuangtai);

		// Registered here and unregistered in onDestroy; every matching broadcast starts a fresh
		// InnerGouwucheTask.
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.briralin.youlexie.guowuche");
		getActivity().registerReceiver(receiver, filter);
		btnJisuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checkout is allowed only when the cart list has at least one item; otherwise a
				// toast is shown.
				if(data.size()>0){
				Thread thread = new Thread() {
					@Override
					public void run() {
						String url = "http://api.example:8080//app/orderApp_findByIsCheck?userId="
								+ userId + "&tokentext=" + tokentext;

						HttpClient httpClient = null;
						HttpGet httpGet = null;
						try {
							httpGet = new HttpGet(url);
							httpClient = new DefaultHttpClient();
							HttpResponse response = httpClient.execute(httpGet);
							int stateCode = response.getStatusLine()
									.getStatusCode();
							if (stateCode == 200) {
								HttpEntity entity = response.getEntity();
								EntityUtils.toString(entity);

							}
							httpGet.abort();
						} catch (ClientProtocolException e) {
							httpGet.abort();
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// 关闭过期连接
						httpClient.getConnectionManager()
								.closeExpiredConnections();
					}
				};
				thread.start();
					// The payment screen opens right after the request thread starts, without
					// waiting for that request to finish.
					Intent intent = new Intent(getActivity(),
							DingdanZhifuMainActivity.class);
					Bundle bundle =new Bundle();
					// The cast works only if the list's runtime class is Serializable; ArrayList
					// is.
					bundle.putSerializable("data", (Serializable) data);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "亲，您的购物车还没有商品呢！", 1000).show();
				}
			}
		});

		// Created before any click or refresh can happen, so listeners that read data never see
		// null.
		data = new ArrayList<GuowucheList>();

		// The adapter receives tvMoney, so it can also write the total.
		adapter = new GouwucheAdapter(getActivity(), data, tvMoney);
		lvGuowuche.setAdapter(adapter);
		// Only pulling down from the top of the list triggers onRefresh.
		lvGuowuche.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvGuowuche.getRefreshableView().setOnItemLongClickListener(this);
		lvGuowuche.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Thread thread = new Thread() {

					@Override
					public void run() {
						HttpClient httpClient = null;
						HttpGet httpGet = null;
						try {
							httpGet = new HttpGet(url);
							httpClient = new DefaultHttpClient();
							HttpResponse response = httpClient.execute(httpGet);
							int stateCode = response.getStatusLine()
									.getStatusCode();
							if (stateCode == 200) {
								HttpEntity entity = response.getEntity();
								json1 = EntityUtils.toString(entity);
								Message message = new Message();
								message.what = 2;
								// The UI is updated in handler, not here, because views may only
								// be touched on the thread that created them.
								handler.sendMessage(message);
							} else {
								handler.sendEmptyMessage(3);
							}
							httpGet.abort();
						} catch (ClientProtocolException e) {
							httpGet.abort();
							e.printStackTrace();
							handler.sendEmptyMessage(3);
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(3);
						}

						// 关闭过期连接
						httpClient.getConnectionManager()
								.closeExpiredConnections();
					}
				};
				thread.start();

			}
		});

		// With no stored user id the cart is not loaded at start; pull-to-refresh still uses url.
		if (!userId.isEmpty())
			new InnerGouwucheTask().execute();

		// Created on the UI thread, so handleMessage runs there. Code 1 means a delete succeeded,
		// code 2 means json1 holds fresh cart data, and code 3 means a refresh failed or returned
		// a non-200 status.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case 1:
					Toast toast = Toast.makeText(getActivity(), "删除成功", 1000);
					toast.show();
					new InnerGouwucheTask().execute();
					break;
				case 2:

					float sumMoney = 0;
					// Replaces data with a new list and builds a new adapter on it; later in-place
					// updates by InnerGouwucheTask then act on this new list.
					data = new GuowucheListDao().getGuowucheList(json1);

					adapter = new GouwucheAdapter(getActivity(), data,
							tvMoney);
					lvGuowuche.setAdapter(adapter);
					if (data.size() == 0) {
						rlZhuangtai.setVisibility(View.VISIBLE);
					} else {
						rlZhuangtai.setVisibility(View.GONE);
					}
					// The total is the sum of sale price times quantity, for example items priced
					// "12.5" x 2 and "10" x 1 give 25.0 + 10.0 and show "35.0".
					for (int i = 0; i < data.size(); i++) {
						float mMoney = Float
								.parseFloat(data.get(i).getSaleprice());
						mMoney = data.get(i).getNum() * mMoney;
						sumMoney += mMoney;
					}
					tvMoney.setText("" + sumMoney);
					lvGuowuche.onRefreshComplete();
					break;
				case 3:
					lvGuowuche.onRefreshComplete();
					break;
				}

			}
		};

		return view;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		SharedPreferences sp = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// Credentials are read again here and captured as finals for the request thread.
		final String userId = sp.getString("userId", "");
		final String tokentext = sp.getString("tokentext", "");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("亲");
		builder.setMessage("您真的要删除这个商品吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				Thread thread = new Thread() {
					@Override
					public void run() {
						String url = "http://api.example:8080//app/orderApp_userDeleteCarItem?userId="
								+ userId
								+ "&itemId="
								+ data.get(position - 1).getItemId()
								+ "&num=1&tokentext=" + tokentext;
						HttpClient httpClient = null;
						HttpGet httpGet = null;
						try {
							httpGet = new HttpGet(url);
							httpClient = new DefaultHttpClient();
							HttpResponse response = httpClient.execute(httpGet);
							int stateCode = response.getStatusLine()
									.getStatusCode();
							if (stateCode == 200) {
								HttpEntity entity = response.getEntity();
								json = EntityUtils.toString(entity);
								Message message = new Message();

								message.what = 1;
								// A 200 response posts code 1, which shows a toast and reloads the
								// cart; other outcomes show nothing.
								handler.sendMessage(message);
							}
							httpGet.abort();
						} catch (ClientProtocolException e) {
							httpGet.abort();
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// 关闭过期连接
						httpClient.getConnectionManager()
								.closeExpiredConnections();
					}
				};
				thread.start();

			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
		// Returning false leaves the long click unconsumed.
		return false;
	}

	/**
	 * Fetches the cart off the UI thread into its own datas list, then copies it into the shared
	 * data list in onPostExecute, which runs on the UI thread.
	 */
	private class InnerGouwucheTask extends AsyncTask<Void, Void, Void> {
		List<GuowucheList> datas = new ArrayList<GuowucheList>();

		@Override
		protected Void doInBackground(Void... params) {
			HttpGet httpGet = null;
			try {
				httpGet = new HttpGet(url);
				HttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpGet);
				int stateCode = response.getStatusLine().getStatusCode();
				if (stateCode == 200) {
					HttpEntity entity = response.getEntity();
					json = EntityUtils.toString(entity);
					Log.d("briralin", json);
				}
				httpGet.abort();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				httpGet.abort();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Parsing happens even when the request failed, so the list reflects whatever json
			// last held.
			datas = new GuowucheListDao().getGuowucheList(json);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			float sumMoney = 0;
			// Clearing and refilling keeps the same list object the adapter holds, so
			// notifyDataSetChanged is enough to redraw.
			data.clear();
			data.addAll(datas);
			if (data.size() == 0) {
				rlZhuangtai.setVisibility(View.VISIBLE);
			} else {
				rlZhuangtai.setVisibility(View.GONE);
			}
			for (int i = 0; i < data.size(); i++) {
				float mMoney = Float.parseFloat(data.get(i).getSaleprice());
				mMoney = data.get(i).getNum() * mMoney;
				sumMoney += mMoney;
			}
			tvMoney.setText("" + sumMoney);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Reloads the cart whenever the registered action is broadcast.
	 */
	private class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			new InnerGouwucheTask().execute();
		}
	}

	@Override
	public void onDestroy() {
		// Matches the registerReceiver call in onCreateView so the activity no longer delivers
		// broadcasts to this fragment.
		getActivity().unregisterReceiver(receiver);

		super.onDestroy();
	}

}
