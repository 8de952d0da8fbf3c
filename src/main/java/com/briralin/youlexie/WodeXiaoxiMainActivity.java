/*
 * Loads the signed-in user's messages from the server and shows them in a plain list. onCreate
 * reads userId from the "user" preferences. When userId is not empty, it starts a worker thread
 * that fetches the messages, keeps the body in json and posts an empty message. The handler runs
 * on the UI thread, parses json and installs a fresh adapter.
 */
package com.briralin.youlexie;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.briralin.youlexie.adapter.WodeXiaoxiAdapter;
import com.briralin.youlexie.dal.WodeXiaoxiDao;
import com.briralin.youlexie.entity.WodeXiaoxi;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WodeXiaoxiMainActivity extends Activity {
	private ImageButton ibFanhui;
	private ListView lvXiaoxi;
	private WodeXiaoxiAdapter adapter;
	private List<WodeXiaoxi> data;
	/**
	 * Written by the worker thread before it posts to the handler, then read there on the UI
	 * thread.
	 */
	private String json;
	private Handler handler;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_xiaoxi_main);

		ibFanhui = (ImageButton) findViewById(R.id.ib_dingdan_qubu_fanhui);
		ibFanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		lvXiaoxi = (ListView) findViewById(R.id.lv_wode_wodexiaoxi);
		
		SharedPreferences sharedPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		String userId = sharedPreferences.getString("userId", "");
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// msg.what is not checked, so any message rebuilds the list from the current json.
				data = new WodeXiaoxiDao().getWodeXiaoxi(json);
				adapter = new WodeXiaoxiAdapter(getApplicationContext(), data);
				lvXiaoxi.setAdapter(adapter);

			}

		};
		if (!userId.isEmpty()) {
			// Only userId is sent here; unlike the address requests, no token goes with it.
			final String url = "http://shop-api.example:8080//app/userApp_myMsgs?userId="
					+ userId;
			new Thread() {
				public void run() {
					HttpClient client = null;
					HttpGet get = null;
					try {
						get = new HttpGet(url);
						client = new DefaultHttpClient();
						HttpResponse response = client.execute(get);
						// Non-200 replies post nothing, so the list is left without an adapter.
						if (response.getStatusLine().getStatusCode() == 200) {
							json = EntityUtils.toString(response.getEntity());
							handler.sendEmptyMessage(1);
						}
						get.abort();
					} catch (ClientProtocolException e) {
						get.abort();
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					client.getConnectionManager().closeExpiredConnections();
				}

			}.start();
		}

	}

}
