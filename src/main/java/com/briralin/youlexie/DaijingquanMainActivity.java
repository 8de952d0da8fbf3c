/*
 * Coupon screen. On open, if a userId is stored, a worker thread fetches coupon_list page 1, keeps
 * the body in json and posts what=2, which shows rlZhuangtai. The redeem button sends the typed
 * code with userId and tokentext in another worker GET; an HTTP 200 posts what=1, which shows a
 * toast. The handler is created on the main thread before either thread can start, and it is the
 * only way the workers touch views.
 */
package com.briralin.youlexie;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.youlexie.base.BaseActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 代金券
 * 
 */
public class DaijingquanMainActivity extends BaseActivity {
	private ImageButton ibFanhui;
	private ListView lvDaijinquan;
	Handler handler;
	/**
	 * Last response body from either request, written on a worker thread; here it is only logged.
	 */
	String json;
	RelativeLayout rlZhuangtai;
	private EditText etDuihuan;
	private TextView btnDuihuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daijingquan_main);

		rlZhuangtai = (RelativeLayout) findViewById(R.id.rl_guowuche_zhuangtai);

		ibFanhui = (ImageButton) findViewById(R.id.ib_dingdan_qubu_fanhui);
		ibFanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lvDaijinquan = (ListView) findViewById(R.id.lv_youhui_daijinquan);
		SharedPreferences sharedPreferences = getSharedPreferences("user",Context.MODE_PRIVATE);
		final String userId = sharedPreferences.getString("userId", "");
		final String tokentext = sharedPreferences.getString("tokentext","");
		// Fixed at 1 and sent as "params", so only the first page is ever requested.
		int pageIndex = 1;
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(getApplicationContext(), "还不可以兑换代金券。", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					rlZhuangtai.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			};
		};
		// With no saved userId the list request is skipped and rlZhuangtai keeps its layout
		// visibility.
		if(!userId.isEmpty()){
			final String url = "http://shop.example:8080//" + "app/coupon_list?userId="+ userId + "&params=" + pageIndex;
			new Thread() {
				public void run() {
					HttpGet get = null;
					HttpClient client = null;
					try {
						get = new HttpGet(url);
						client = new DefaultHttpClient();
						HttpResponse response = client.execute(get);
						if (response.getStatusLine().getStatusCode() == 200) {
							json = EntityUtils.toString(response.getEntity());
							Log.d("briralin", json.toString());
							Message msg = new Message();
							msg.what = 2;
							handler.sendMessage(msg);
							get.abort();
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Runs after the try/catch whether the request succeeded or threw.
					client.getConnectionManager().closeExpiredConnections();
				}
			}.start();
		}
		
		etDuihuan = (EditText) findViewById(R.id.et_youhui_duihuanma);
		btnDuihuan = (TextView) findViewById(R.id.tv_youhui_duihuanma);
		btnDuihuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Read on the main thread at click time, before the worker starts, because views
				// must not be touched from the worker.
				final String couponId = etDuihuan.getText().toString();
				// the code is typed by the user, so it is encoded for the query
				final String url = "http://shop.example:8080//" + "app/coupon_add?userId="+userId+"&couponId="+
				Uri.encode(couponId)+"&tokentext="+tokentext;
				
				new Thread(){
					public void run() {
						HttpGet get = null;
						HttpClient client = null;
						try {
							get = new HttpGet(url);
							client = new DefaultHttpClient();
							HttpResponse response = client.execute(get);
							// Non-200 replies and exceptions post nothing, so the user sees no
							// feedback for them.
							if (response.getStatusLine().getStatusCode() == 200) {
								json = EntityUtils.toString(response.getEntity());
								Message msg = new Message();
								msg.what = 1;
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
	}

}
