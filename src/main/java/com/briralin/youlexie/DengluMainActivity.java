/*
 * Login screen. Saved phone and password from the "user" preferences prefill the fields. A click
 * posts name and password as a UTF-8 form on a worker thread. The reply's "token" and "user"
 * values are each read as a string and parsed again as JSON objects. When userId is non-empty, the
 * handler gets 0 and the login data is saved to preferences, where CaidanMainActivity later reads
 * userId and tokentext; parse errors, non-200 replies and I/O errors send 1.
 */
package com.briralin.youlexie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class DengluMainActivity extends Activity {
	private RelativeLayout rlDenglu;
	private ImageButton ibQuxiao;
	private TextView tvZhuce,tvZhaohui;
	private EditText etUser,etPassWord;
	String json;
	/**
	 * Assigned at the end of onCreate. That is still before any click, since clicks are only
	 * delivered after onCreate returns, so the worker always finds it set.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_denglu_main);
		
		rlDenglu = (RelativeLayout) findViewById(R.id.rl_denglu_login);
		
		ibQuxiao = (ImageButton) findViewById(R.id.ib_dingdan_qubu_fanhui);
		ibQuxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvZhuce = (TextView) findViewById(R.id.tv_denglu_zuce);
		tvZhuce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), RegisterMainActivity.class);
				startActivity(intent);
				
			}
		});
		
		tvZhaohui = (TextView) findViewById(R.id.tv_denglu_zhaohuimima);
		tvZhaohui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), 
						ZhaoHuiMimaMainActivity.class);
				startActivity(intent);
			}
		});
		
		etPassWord = (EditText) findViewById(R.id.et_denglu_mima);
		etUser = (EditText) findViewById(R.id.et_denglu_yonghuming);
		final SharedPreferences sp = getSharedPreferences("user",Context.MODE_PRIVATE);
		String phone = sp.getString("phone", "");
		String password = sp.getString("pwd", "");
		// The password is restored only when a phone was saved; both were written together at the
		// last successful login.
		if (!TextUtils.isEmpty(phone)) {
			etUser.setText(phone);
			etPassWord.setText(password);
		}
		rlDenglu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Field values are copied on the main thread before the worker starts.
				final String userName = etUser.getText().toString();
				final String password = etPassWord.getText().toString();
				new Thread() {
					public void run() {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("name", userName));
						params.add(new BasicNameValuePair("password", password));
						String url = "http://shop.example:8080//" + "app/userApp_login";
						HttpPost httpPost = new HttpPost(url);
						try {
							httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
							HttpResponse response = new DefaultHttpClient().execute(httpPost);
							if (response.getStatusLine().getStatusCode() == 200) {
								json = EntityUtils.toString(response.getEntity());
								Message msg = new Message();
								try {
									// A reply missing "token", "user", "userId", "tokenId",
									// "tokentext", "name" or "pic", or one that is not JSON,
									// throws JSONException and ends as a failure message.
									JSONObject js = new JSONObject(json);
									String token = js.getString("token");
									JSONObject tokenObject = new JSONObject(token);
									String userId = tokenObject.getString("userId");
									String user = js.getString("user");
									JSONObject userObject = new JSONObject(user);
									
									// An empty userId sends no message and saves nothing, so the
									// screen simply stays as it is.
									if (!userId.isEmpty()) {
										msg.what = 0;// 登录成功
										handler.sendMessage(msg);
										SharedPreferences.Editor editor = sp.edit();
										editor.putString("phone", userName);
										editor.putString("pwd", password);
										editor.putString("userId", userId);
										editor.putString("tokenId", tokenObject.getString("tokenId"));
										editor.putString("tokentext", tokenObject.getString("tokentext"));
										editor.putString("userName", userObject.getString("name"));
										editor.putString("pic", userObject.getString("pic"));
										// editor.commit() writes the values synchronously.
										// isFirstRun is always stored as true on each successful
										// login.
										editor.putBoolean("isFirstRun", true);
										editor.commit();
									}
									// Aborting releases the connection once the body has been
									// read.
									httpPost.abort();
								} catch (JSONException e) {
									msg.what = 1;// 登录失败
									handler.sendMessage(msg);
									httpPost.abort();
								}
							} else {
								handler.sendEmptyMessage(1);// 登录失败
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}
				}.start();
			}
		});
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Success opens a new CaidanMainActivity, which rereads tokentext in onCreate, and
				// closes this screen.
				case 0:
					Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(DengluMainActivity.this,
							CaidanMainActivity.class);
					startActivity(intent);
					finish();
					break;
				case 1:
					Toast.makeText(getApplicationContext(),"登录失败", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};

	}

}
