/*
 * Shows the signed-in user's saved delivery addresses in a pull-to-refresh list and lets the user
 * add, edit or delete one. Every network call runs on its own worker thread. That thread stores
 * the response body in the shared json field and posts a message to the handler. The handler,
 * built on the UI thread, parses json into data and installs a new adapter. A successful delete
 * posts message 1, which starts a fresh list fetch that ends in message 0. Returning from the add
 * or edit screen under request code 1 also refetches the list.
 */
package com.briralin.youlexie;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.briralin.youlexie.adapter.DizhiListAdapter;
import com.briralin.youlexie.dal.DizhiListDao;
import com.briralin.youlexie.entity.DizhiList;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Receives item clicks and long clicks from the list so it can open the edit screen or confirm a
 * delete.
 */
public class ShouhuoDizhiMainActivity extends Activity implements
		OnItemClickListener, OnItemLongClickListener {
	private PullToRefreshListView lvDizhi;
	private ImageButton ibFanhui;
	private RelativeLayout rlZhuangtai;
	private RelativeLayout rlXinjian;
	/**
	 * Parsed list behind the adapter; it is replaced whole on every message 0 and indexed by both
	 * click handlers.
	 */
	private List<DizhiList> data;
	private DizhiListAdapter adapter;
	/**
	 * Raw response body written by a worker thread just before it posts message 0; the handler
	 * reads it on the UI thread.
	 */
	String json;
	Handler handler;
	/**
	 * Both values are read from the "user" preferences in onCreate and go into every request's
	 * query string.
	 */
	String tokentext;
	String userId;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouhuo_dizhi_main);

		ibFanhui = (ImageButton) findViewById(R.id.ib_dingdan_fanhui);
		ibFanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		lvDizhi = (PullToRefreshListView) findViewById(R.id.lv_wode_wodexiaoxi);
		lvDizhi.setOnItemClickListener(this);
		lvDizhi.getRefreshableView().setOnItemClickListener(this);
		lvDizhi.getRefreshableView().setOnItemLongClickListener(this);

		rlZhuangtai = (RelativeLayout) findViewById(R.id.rl_guowuche_zhuangtai);

		rlXinjian = (RelativeLayout) findViewById(R.id.rl_shezhi_tuichu);
		rlXinjian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getApplicationContext(),
						XinjianDizhiMainActivity.class);
				// Request code 1 is shared with the edit screen, so onActivityResult refetches the
				// list after either screen returns.
				startActivityForResult(intent, 1);
			}
		});
		SharedPreferences sharedPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// Missing keys default to an empty string, and an empty userId skips the initial fetch
		// below.
		userId = sharedPreferences.getString("userId", "");
		tokentext = sharedPreferences.getString("tokentext", "");
		// Created on the UI thread, so handleMessage runs there and may touch views even though
		// the messages come from worker threads.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: // 设置列表展示
					data = new DizhiListDao().getDizhiList(json);
					// An empty result shows the status layout instead of leaving a blank list.
					if (data.size() == 0) {
						rlZhuangtai.setVisibility(View.VISIBLE);
					} else {
						rlZhuangtai.setVisibility(View.GONE);
					}
					// A new adapter is built each time instead of updating the old one, so adapter
					// and data always refer to the same list.
					adapter = new DizhiListAdapter(getApplicationContext(),
							data);
					lvDizhi.setAdapter(adapter);
					break;
				case 1: // 删除信息提交成功
					Toast.makeText(getApplicationContext(), "删除成功！",
							Toast.LENGTH_LONG).show();
					// This is the same list request that onCreate sends; its result arrives later
					// as message 0, which rebuilds the list.
					final String url = "http://shop-api.example:8080//app/userApp_addressList?userId="
							+ userId + "&tokentext=" + tokentext;
					new Thread() {
						public void run() {
							HttpClient client = null;
							HttpGet get = null;
							try {
								get = new HttpGet(url);
								client = new DefaultHttpClient();
								HttpResponse response = client.execute(get);
								// Only a 200 reply updates json and the list; any other status
								// leaves the shown list unchanged.
								if (response.getStatusLine().getStatusCode() == 200) {
									json = EntityUtils.toString(response
											.getEntity());
									Message msg = new Message();
									msg.what = 0;
									handler.sendMessage(msg);
								}
								get.abort();
							} catch (ClientProtocolException e) {
								get.abort();
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							client.getConnectionManager()
									.closeExpiredConnections();
						}

					}.start();
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
		if (!userId.isEmpty()) {
			final String url = "http://shop-api.example:8080//app/userApp_addressList?userId="
					+ userId + "&tokentext=" + tokentext;
			new Thread() {
				public void run() {
					HttpClient client = null;
					HttpGet get = null;
					try {
						get = new HttpGet(url);
						client = new DefaultHttpClient();
						HttpResponse response = client.execute(get);
						if (response.getStatusLine().getStatusCode() == 200) {
							json = EntityUtils.toString(response.getEntity());
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, XiugaiDizhiMainActivity.class);
		Bundle bundle = new Bundle();
		// The pull-to-refresh list counts its header row in position, so position 1 maps to data
		// index 0.
		DizhiList dizhi = data.get(position - 1);
		// The whole DizhiList entry is passed to the edit screen under the key "addressId".
		bundle.putSerializable("addressId", dizhi);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The id is taken with the same one-row offset and captured before the dialog, so
		// confirming deletes the row that was pressed.
		final String addressId = data.get(position - 1).getAddressId();
		final String url = "http://shop-api.example:8080//app/userApp_deleteAddress?userId="
				+ userId + "&addressId=" + addressId + "&tokentext=" + tokentext;
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("警告!");
		builder.setMessage("您真的要删除吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The delete request runs off the UI thread; a 200 reply posts message 1, which
				// shows the toast and reloads the list.
				new Thread() {
					public void run() {
						HttpClient client = null;
						HttpGet get = null;
						try {
							get = new HttpGet(url);
							client = new DefaultHttpClient();
							HttpResponse response = client.execute(get);
							if (response.getStatusLine().getStatusCode() == 200) {
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							}
							get.abort();
						} catch (ClientProtocolException e) {
							get.abort();
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						client.getConnectionManager()
								.closeExpiredConnections();
					}

				}.start();
			}
		});
		// A null listener means cancel only dismisses the dialog.
		builder.setNegativeButton("取消", null);
		builder.show();
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refetches whenever either child screen returns under code 1, whatever its result code,
		// so edits and additions appear once message 0 arrives.
		if (requestCode == 1) {
			final String url = "http://shop-api.example:8080//app/userApp_addressList?userId="
					+ userId + "&tokentext=" + tokentext;
			new Thread() {
				public void run() {
					HttpClient client = null;
					HttpGet get = null;
					try {
						get = new HttpGet(url);
						client = new DefaultHttpClient();
						HttpResponse response = client.execute(get);
						if (response.getStatusLine().getStatusCode() == 200) {
							json = EntityUtils.toString(response.getEntity());
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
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
			adapter.notifyDataSetChanged();

		}

	}

}
