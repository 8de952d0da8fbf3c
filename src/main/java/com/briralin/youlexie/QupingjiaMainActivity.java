/*
 * Lets a user write a review for an order. InnerPinglunTask fetches the order's goods from
 * orderApp_addAssessUI, parses them with GoodsDao and shows them in the list. Submitting sends the
 * review text for itemId through HttpRequestUtils, and the Handler chains the next step: when the
 * review flag comes back it asks the server to update the order, and when that flag comes back it
 * shows a success toast and closes. The order id and item id come from the starting intent, while
 * the user id and token come from the "user" preferences.
 */
package com.briralin.youlexie;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.briralin.youlexie.Utils.Constant;
import com.briralin.youlexie.Utils.Util;
import com.briralin.youlexie.adapter.DingdanFahuoGlAdapter;
import com.briralin.youlexie.base.BaseActivity;
import com.briralin.youlexie.dal.GoodsDao;
import com.briralin.youlexie.entity.FukuanList;
import com.briralin.youlexie.http.HttpRequestUtils;
import com.briralin.youlexie.view.ScrollDisabledListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class QupingjiaMainActivity extends BaseActivity {
	private ImageButton ibFanhui;
	private TextView tvTijiao;
	String userId;
	String tokentext;
	String json;
	private ScrollDisabledListView lvPinglun;
	private List<FukuanList> data;
	private DingdanFahuoGlAdapter adapter;
	private Handler handler;
	private EditText etContext;
	private String orderId;
	private String itemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qupingjia_main);
		orderId = getIntent().getStringExtra("orderId");
		itemId = getIntent().getStringExtra("itemId");
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		userId = sp.getString("userId", "");
		tokentext = sp.getString("tokentext", "");
		ibFanhui = (ImageButton) findViewById(R.id.ib_dingdan_qubu_fanhui);
		ibFanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTijiao = (TextView) findViewById(R.id.tv_dingdan_tijiao);
		etContext = (EditText) findViewById(R.id.et_pingjia_context);
		// The handler is assigned later in onCreate, but before any tap can run this listener.
		tvTijiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etContext.getText().toString();
				HttpRequestUtils.orderApp_addAssess(userId, tokentext, text, itemId, handler,
						Constant.ORDER_APP_ADD_ASSESS_URL_FLAG, ctx);
			}
		});
		// Codes are matched against the flags passed to HttpRequestUtils, so the order update only
		// starts after the review request has reported back, and the screen closes only after the
		// update has reported back.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constant.ORDER_APP_ADD_ASSESS_URL_FLAG:
					// 评价提交后更新订单状态
					HttpRequestUtils.orderApp_updateOrder(userId, tokentext,
							orderId, handler,
							Constant.ORDER_APP_UPDATE_ORDER_URL_FLAG, ctx);
					break;
				case Constant.ORDER_APP_UPDATE_ORDER_URL_FLAG:
					Util.showToast(ctx, "评价成功");
					finish();
					break;
				}
			};
		};
		lvPinglun = (ScrollDisabledListView) findViewById(R.id.sv_pingjia);
		data = new ArrayList<FukuanList>();
		adapter = new DingdanFahuoGlAdapter(data, QupingjiaMainActivity.this);
		lvPinglun.setAdapter(adapter);
		new InnerPinglunTask().execute();
	}

	/**
	 * Loads the order's goods off the main thread; its own json field shadows the activity's field
	 * of the same name.
	 */
	private class InnerPinglunTask extends AsyncTask<Void, Void, Void> {
		String json;
		List<FukuanList> datas;

		@Override
		protected Void doInBackground(Void... params) {
			// 获取待评价订单的商品
			String url = "http://shop.example:8080//app/orderApp_addAssessUI?userId="
					+ userId
					+ "&tokentext="
					+ tokentext
					+ "&orderId="
					+ orderId;
			HttpClient httpClient = null;
			HttpGet httpGet = null;
			try {
				httpGet = new HttpGet(url);
				httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					json = EntityUtils.toString(response.getEntity());
				}
				// Aborting releases the connection whether or not a 200 body was read.
				httpGet.abort();
			} catch (ClientProtocolException e) {
				httpGet.abort();
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			httpClient.getConnectionManager().closeExpiredConnections();
			// GoodsDao turns the raw body into the list that onPostExecute hands to the adapter.
			GoodsDao goodsDao = new GoodsDao();
			datas = goodsDao.getGoods(json);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// data is the list the adapter was built with, so replacing its contents in place and
			// then notifying is what refreshes the screen.
			data.clear();
			data.addAll(datas);
			adapter.notifyDataSetChanged();
		}
	}
}
