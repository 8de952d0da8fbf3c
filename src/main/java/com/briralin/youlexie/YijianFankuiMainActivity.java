/*
 * Feedback screen that sends the typed content and contact phone to the server. The stored user id
 * and token go with them in a GET query on a background thread. An HTTP 200 response makes the
 * worker post message 1, and the handler then clears both fields and shows a toast. A separate
 * button opens a custom dialog whose two buttons only dismiss it.
 */
package com.briralin.youlexie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class YijianFankuiMainActivity extends Activity {
	private Button btnGongeng;
	
	private ImageButton ibFanhui;
	private EditText etContext;
	private EditText etPhone;
	private TextView tvTijiao;
	/**
	 * Replaced with a new dialog each time the type button is tapped.
	 */
	private AlertDialog myDialog = null;
	
	/**
	 * Any message clears the form; the worker only ever sends what=1.
	 */
	Handler handler;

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
		setContentView(R.layout.activity_yijian_fankui_main);
		
		etContext = (EditText) findViewById(R.id.et_wode_fk_neirong);
		etPhone = (EditText) findViewById(R.id.et_wode_fangshi);
		
		ibFanhui= (ImageButton) findViewById(R.id.ib_dingdan_qubu_fanhui);
		ibFanhui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		tvTijiao = (TextView) findViewById(R.id.tv_dingdan_tijiao);
		tvTijiao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String context = etContext.getText().toString();
				String phone = etPhone.getText().toString();
				SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
				String userId = sharedPreferences.getString("userId", "");
				String tokentext = sharedPreferences.getString("tokentext", "");
				// The URL is built before validation; only phone and text are encoded, and the
				// query key is spelled "useId" as written.
				final String url = "http://app-server.example:8080//app/suggestion_add?useId="+userId
						+ "&phone="+encodeParam(phone)+"&text="+encodeParam(context)+"&tokentext=" +tokentext;
				// Content is checked before phone, so at most one warning toast appears per tap.
				if (context.isEmpty()) {
					Toast.makeText(getApplicationContext(), "内容不能为空！", Toast.LENGTH_SHORT).show();
				} else if (phone.isEmpty()) {
					Toast.makeText(getApplicationContext(), "电话不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					new Thread() {
						public void run() {
							HttpClient client = null;
							HttpGet get = null;
							try {
								get = new HttpGet(url);
								client = new DefaultHttpClient();
								if (client.execute(get).getStatusLine().getStatusCode() == 200) {
									handler.sendEmptyMessage(1);
								}
								// Aborting after the status has been read releases the request's
								// connection.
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
		});
		
		// Assigned after the submit listener is set, but no click can run before onCreate returns,
		// so the worker always finds it set.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				etContext.setText("");
				etPhone.setText("");
				Toast.makeText(getApplicationContext(), "提交成功！", Toast.LENGTH_LONG).show();
			}

		};
		
		btnGongeng = (Button) findViewById(R.id.iv_wode_fk_leixing);
		btnGongeng.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDialog = new AlertDialog.Builder(
						YijianFankuiMainActivity.this).create();
				myDialog.show();
				// Called after show(), once the dialog's window exists, so the custom layout
				// replaces the default dialog content.
				myDialog.getWindow().setContentView(R.layout.mydialog_item);
				myDialog.getWindow().findViewById(R.id.ib_dialog_title)
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								myDialog.dismiss();
							}
						});
				
				myDialog.getWindow().findViewById(
						R.id.btn_dialog_gengxin).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								myDialog.dismiss();
							}
						});
			}
		});
	}
}
