/*
 * Password-recovery screen with two server calls, each sent as a GET on its own worker thread. The
 * "get code" text asks the server to send an SMS code to the typed phone number. The recovery
 * layout sends that phone as the account name together with both password fields and the SMS code.
 * On HTTP 200, each response body is stored in its own field; nothing is shown to the user either
 * way.
 */
package com.briralin.youlexie;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ZhaoHuiMimaMainActivity extends Activity {
	private ImageButton ibFanhui;
	
	private EditText etPhone;
	private EditText etYanzheng;
	private EditText etPassword;
	private EditText etPassword2;
	private RelativeLayout rlZhaohui;
	
	private TextView tvHuoqu;
	
	/**
	 * Written by the worker thread with the body of a 200 response from the SMS-code request.
	 */
	private String json;
	/**
	 * Written by the worker thread with the body of a 200 response from the recovery request.
	 */
	private String jsonZhaohui;

	/**
	 * A null value becomes the text "null" before UTF-8 encoding; UTF-8 is always available, so
	 * the checked exception is rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhao_hui_mima_main);
		etPhone = (EditText) findViewById(R.id.et_denglu_yonghuming);
		etYanzheng = (EditText) findViewById(R.id.et_denglu_mima);
		etPassword = (EditText) findViewById(R.id.et_zhuce_yonghuming);
		etPassword2 = (EditText) findViewById(R.id.et_zhuce_mima);
		rlZhaohui = (RelativeLayout) findViewById(R.id.rl_denglu_login);
		tvHuoqu = (TextView) findViewById(R.id.tv_zhuce_huoqu);
		
		ibFanhui = (ImageButton) findViewById(R.id.ib_dingdan_fanhui);
		ibFanhui.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		tvHuoqu.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String phone = etPhone.getText().toString();
				// The phone is encoded so characters such as '+' or spaces survive in the query
				// string.
				final String url = "http://app-server.example:8080//app/userApp_sendsmsCode2?phone=" + encodeParam(phone);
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
							}
							// Aborting after the body has been read releases the request's
							// connection.
							get.abort();
						} catch (ClientProtocolException e) {
							get.abort();
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Asks the client's connection manager to drop connections that have
						// expired.
						client.getConnectionManager().closeExpiredConnections();
					}
				}.start();
			}
		});
		
		//找回密码
		rlZhaohui.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String password = etPassword.getText().toString();
				String password2 = etPassword2.getText().toString();
				String phone = etPhone.getText().toString();
				String yanzheng = etYanzheng.getText().toString();
				// The phone doubles as the account name; both password fields and the SMS code are
				// sent as typed, each URL-encoded.
				final String url = "http://app-server.example:8080//app/userApp_BackByName?name=" + encodeParam(phone) + 
						"&password=" + encodeParam(password) + "&password2="+encodeParam(password2)+"&smscodetext="+encodeParam(yanzheng);
				new Thread() {
					public void run() {
						HttpClient client = null;
						HttpGet get = null;
						try {
							get = new HttpGet(url);
							client = new DefaultHttpClient();
							HttpResponse response = client.execute(get);
							// A body is stored only on status 200; otherwise jsonZhaohui keeps its
							// previous value.
							if (response.getStatusLine().getStatusCode() == 200) {
								jsonZhaohui = EntityUtils.toString(response.getEntity());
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
		});
		
	}
}
