/*
 * Lets a user confirm a cart order and pay for it. The caller passes the cart items as a
 * serializable extra, and an AsyncTask fetches the saved delivery address, then shows it along
 * with the order total. Tapping submit opens the payment panel and starts a background thread that
 * creates the order on the server and stores the returned orderId. The pay button waits until
 * orderId is set, then either opens a payment page in a browser or, for cash on delivery, calls
 * the server itself and reports back through the shared Handler using code 1 for paid, 2 for order
 * creation failed and 3 for payment failed.
 */
package com.briralin.youlexie;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.briralin.youlexie.adapter.DingdanZhifuAdapter;
import com.briralin.youlexie.dal.MoreDizhi;
import com.briralin.youlexie.entity.GuowucheList;
import com.briralin.youlexie.view.ScrollDisabledListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DingdanZhifuMainActivity extends Activity implements OnClickListener {
	RelativeLayout rlZhifu;
	private RelativeLayout rlZhifubao;
	private RelativeLayout rlWeixin;
	private RelativeLayout rlYinlian;
	private RelativeLayout rlHuodao;
	private View rlFangshi;
	private View rlXuanze;
	TextView tvGuanbi;
	private ImageButton ibFanhui;
	private ToggleButton tbButton;
	private Button btnTijiao;
	private TextView tvDizhi;
	private TextView tvName;
	private TextView tvPhone;
	CheckBox cbZhifubao;
	CheckBox cbWeixin;
	CheckBox cbYinlian;
	CheckBox cbHuodao;
	private TextView tvHeji;
	private EditText etLiuyan;
	private List<GuowucheList> data;
	String userId;
	String tokentext;
	String url;
	/**
	 * Filled by InnerDingdanZhifuTask on a background thread and read by the submit listener;
	 * whether its name is set is what decides if an order may be submitted.
	 */
	MoreDizhi dizhi = new MoreDizhi();
	String json;
	Handler handler;
	/**
	 * Null until the order-creation thread parses an id from the server; volatile because that
	 * thread writes it while the UI thread reads it in the pay listener. Each submit tap starts
	 * another creation request, which overwrites this value when it succeeds.
	 */
	private volatile String orderId;
	private ScrollDisabledListView lvShangpin;
	private DingdanZhifuAdapter adapter;
	View view_line;
	View view_line2;
	private List<GuowucheList> dataGuo;
	/**
	 * Selected payment method, starting at 0: 0 opens the alipay_alipayapi page, 1 only shows a
	 * toast, 2 opens the unopPay_unopPay page, 3 is cash on delivery. Only the four row listeners
	 * change it.
	 */
	int payType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdan_zhifu_main);
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollViewdingdan);
		// Starts the screen at the top of the scroll view.
		scrollView.smoothScrollTo(0, 0);
		// The cart items from the caller; the adapter and the total in onPostExecute both read
		// this list.
		dataGuo = (List<GuowucheList>) getIntent().getSerializableExtra("data");
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		userId = sp.getString("userId", "");
		tokentext = sp.getString("tokentext", "");
		tvDizhi = (TextView) findViewById(R.id.tv_dingdan_xiangqing_dz);
		tvName = (TextView) findViewById(R.id.tv_dingdan_xiangqing_name_name);
		tvPhone = (TextView) findViewById(R.id.tv_dingdan_xiangqing_hm_nb);
		tvHeji = (TextView) findViewById(R.id.tv_dingdan_queren_zongji1);
		etLiuyan = (EditText) findViewById(R.id.et_dingdan_queren_liuyan);
		rlFangshi = findViewById(R.id.rl_dingdan_queren_zhifu);
		rlXuanze = findViewById(R.id.rl_dingdan_queren_xuanzhe);
		rlZhifubao = (RelativeLayout) findViewById(R.id.rl_dingdan_queren_zhifubao);
		rlWeixin = (RelativeLayout) findViewById(R.id.rl_dingdan_queren_weixin);
		rlYinlian = (RelativeLayout) findViewById(R.id.rl_dingdan_queren_yinlian);
		rlHuodao = (RelativeLayout) findViewById(R.id.rl_dingdan_queren_huodao);
		cbZhifubao = (CheckBox) findViewById(R.id.rb_dingdan_queren_zhifubao);
		cbWeixin = (CheckBox) findViewById(R.id.rb_dingdan_queren_weixin);
		cbYinlian = (CheckBox) findViewById(R.id.rb_dingdan_queren_yinlian);
		cbHuodao = (CheckBox) findViewById(R.id.rb_dingdan_queren_huodao);
		rlZhifu = (RelativeLayout) findViewById(R.id.rl_dingdan_tijiao);
		tvGuanbi = (TextView) findViewById(R.id.tv_dingdan_guanbi);
		view_line = findViewById(R.id.xian);
		view_line2 = findViewById(R.id.line);
		// The boxes ignore direct taps, so only the row listeners below change them; this keeps at
		// most one box checked and payType in step with it.
		cbZhifubao.setClickable(false);
		cbWeixin.setClickable(false);
		cbYinlian.setClickable(false);
		cbHuodao.setClickable(false);
		// 四种支付方式选择
		rlZhifubao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cbZhifubao.setChecked(true);
				cbWeixin.setChecked(false);
				cbYinlian.setChecked(false);
				cbHuodao.setChecked(false);
				payType = 0;
			}
		});
		rlWeixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cbZhifubao.setChecked(false);
				cbWeixin.setChecked(true);
				cbYinlian.setChecked(false);
				cbHuodao.setChecked(false);
				payType = 1;
			}
		});
		rlYinlian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cbZhifubao.setChecked(false);
				cbWeixin.setChecked(false);
				cbYinlian.setChecked(true);
				cbHuodao.setChecked(false);
				payType = 2;
			}
		});
		rlHuodao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cbZhifubao.setChecked(false);
				cbWeixin.setChecked(false);
				cbYinlian.setChecked(false);
				cbHuodao.setChecked(true);
				payType = 3;
			}
		});
		rlZhifu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order creation runs on its own thread after submit, so pay can be tapped before
				// an id has arrived; in that case it only shows a wait message.
				if (orderId == null) {
					// 订单还没有建好，不能支付
					Toast.makeText(DingdanZhifuMainActivity.this, "订单正在提交，请稍候",
							1000).show();
					return;
				}
				if (payType == 0) {
					// 支付宝
					String url = "http://shop.example:8080//app/alipay_alipayapi?userId="
							+ userId + "&tokentext=" + tokentext + "&orderId="
							+ orderId;
					// An ACTION_VIEW intent with an http URL hands the payment page to a browser;
					// the outcome of that payment is not reported back to this activity.
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
				} else if (payType == 1) {
					// 微信
					Toast.makeText(DingdanZhifuMainActivity.this, "还没有微信支付...",
							1000).show();
				} else if (payType == 2) {
					// 银联支付
					String url = "http://shop.example:8080//app/unopPay_unopPay?userId="
							+ userId + "&tokentext=" + tokentext + "&orderId="
							+ orderId;
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
				} else if (payType == 3) {
					// 货到付款
					new Thread() {
						public void run() {
							String url = "http://shop.example:8080//app/orderApp_payOrder?orderId="
									+ orderId + "&paytype=0";
							try {
								HttpGet httpGet = new HttpGet(url);
								HttpClient httpClient = new DefaultHttpClient();
								HttpResponse response;
								response = httpClient.execute(httpGet);
								int statusCode = response.getStatusLine()
										.getStatusCode();
								if (statusCode == 200) {
									Message msg = new Message();
									msg.what = 1;
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(3);
								}
							} catch (ClientProtocolException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(3);
							} catch (IOException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(3);
							}
						}
					}.start();
				}
			}
		});
		// Created without a Looper argument, so it runs on the main thread and its cases may touch
		// views, while the worker threads only post codes to it. It is assigned before onCreate
		// returns, so it exists before any click can start a thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(DingdanZhifuMainActivity.this, "支付成功！", 1000)
							.show();
					rlFangshi.setVisibility(View.GONE);
					rlXuanze.setVisibility(View.GONE);
					view_line.setVisibility(View.GONE);
					view_line2.setVisibility(View.GONE);
					finish();
					break;
				case 2:
					Toast.makeText(DingdanZhifuMainActivity.this, "提交订单失败", 1000)
							.show();
					// Reuses the close listener to hide the payment panel, so the user can submit
					// again.
					tvGuanbi.performClick();
					break;
				case 3:
					Toast.makeText(DingdanZhifuMainActivity.this, "支付失败", 1000)
							.show();
					break;
				}
			};
		};
		// 关闭
		tvGuanbi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only hides the panel and its two divider lines; orderId keeps its value.
				rlFangshi.setVisibility(View.GONE);
				rlXuanze.setVisibility(View.GONE);
				view_line.setVisibility(View.GONE);
				view_line2.setVisibility(View.GONE);
			}
		});
		// 返回按钮
		ibFanhui = (ImageButton) findViewById(R.id.ib_dingdan_qubu_fanhui);
		ibFanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnTijiao = (Button) findViewById(R.id.btn_dingdan_queren_tijiao);
		btnTijiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address task sets the name only when the address request succeeds and
				// parses, so a null name blocks submission.
				if (dizhi.getName() == null) {
					// 收货地址还没有取到，或者用户还没有地址
					Toast.makeText(DingdanZhifuMainActivity.this, "还没有收货地址",
							1000).show();
					return;
				}
				view_line.setVisibility(View.VISIBLE);
				rlFangshi.setVisibility(View.VISIBLE);
				rlXuanze.setVisibility(View.VISIBLE);
				view_line2.setVisibility(View.VISIBLE);
				// Raises the panel above its sibling views so it is drawn over the page content.
				rlFangshi.bringToFront();
				rlXuanze.bringToFront();
				new Thread() {
					// This field is initialised when the thread object is built on the UI thread,
					// so the EditText is read there and not from the worker.
					String note = etLiuyan.getText().toString();

					// Builds the order URL with the note and consignee fields passed through
					// encodeParam, then expects a body whose "order" value holds "orderId".
					@Override
					public void run() {
						// 创建订单并取得orderId
						String url = "http://shop.example:8080//app/orderApp_userAddOrder?userId="
								+ userId
								+ "&note="
								+ encodeParam(note)
								+ "&consigneeName="
								+ encodeParam(dizhi.getName())
								+ "&consigneePhone="
								+ encodeParam(dizhi.getPhone())
								+ "&consigneeAddress="
								+ encodeParam(dizhi.getAddress())
								+ "&day=2&hours=1&" + "tokentext=" + tokentext;
						HttpClient httpClient = null;
						HttpGet httpGet = null;
						try {
							httpGet = new HttpGet(url);
							httpClient = new DefaultHttpClient();
							HttpResponse response = httpClient.execute(httpGet);
							int statusCode = response.getStatusLine()
									.getStatusCode();
							if (statusCode == 200) {
								String string = EntityUtils.toString(response
										.getEntity());
								Log.d("briralin", string);
								try {
									// The "order" value is read as text and parsed again, so it
									// works whether it arrives as a nested object or as JSON text;
									// for example {"order":{"orderId":"123"}} yields orderId
									// "123".
									JSONObject jsonObject = new JSONObject(
											string);
									String orderString = jsonObject
											.getString("order");
									JSONObject object = new JSONObject(
											orderString);
									orderId = object.getString("orderId");
								} catch (JSONException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(2);
								}
							} else {
								handler.sendEmptyMessage(2);
							}
							// Aborting releases the connection once the body has been read or the
							// status rejected.
							httpGet.abort();
						} catch (ClientProtocolException e) {
							httpGet.abort();
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
						httpClient.getConnectionManager()
								.closeExpiredConnections();
					}
				}.start();
			}
		});
		lvShangpin = (ScrollDisabledListView) findViewById(R.id.lv_dingdan_xiangqiang);
		data = new ArrayList<GuowucheList>();
		// The adapter shares dataGuo, the same list that onPostExecute totals.
		adapter = new DingdanZhifuAdapter(DingdanZhifuMainActivity.this, dataGuo);
		lvShangpin.setAdapter(adapter);
		// Kept in a field because InnerDingdanZhifuTask reads it, so it must be set before
		// execute.
		url = "http://shop.example:8080//app/userApp_findaddress?userId="
				+ userId + "&tokentext=" + tokentext;
		new InnerDingdanZhifuTask().execute();
	}

	// 对URL参数进行编码，null仍按"null"传递
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Fetches the saved address off the main thread, then on the main thread shows it and computes
	 * the order total.
	 */
	private class InnerDingdanZhifuTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// 获取地址联系人姓名和电话号码
			HttpGet httpGet = null;
			HttpClient httpClient = null;
			try {
				httpGet = new HttpGet(url);
				httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					json = EntityUtils.toString(response.getEntity());
					JSONObject jsonObject = new JSONObject(json);
					// The "useraddress" value is read as text and parsed again. Name is set after
					// address, so a non-null name means the address was stored too.
					String addressString = jsonObject.getString("useraddress");
					JSONObject addressObject = new JSONObject(addressString);
					dizhi.setAddress(addressObject.getString("address"));
					dizhi.setName(addressObject.getString("name"));
					dizhi.setPhone(addressObject.getString("phone"));
				}
				httpGet.abort();
			} catch (ClientProtocolException e) {
				httpGet.abort();
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			httpClient.getConnectionManager().closeExpiredConnections();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			tvDizhi.setText(dizhi.getAddress());
			tvName.setText(dizhi.getName());
			tvPhone.setText(dizhi.getPhone());
			// The total is the sum of saleprice times quantity, with prices parsed as float; for
			// example, items at "99.5" ×2 and "10" ×1 give 209.0, shown as "209.0" because float
			// concatenation keeps the decimal.
			int size = dataGuo.size();
			float sum = 0;
			for (int d = 0; d < size; d++) {
				String str = dataGuo.get(d).getSaleprice();
				float jiage = Float.parseFloat(str);
				int shuliang = dataGuo.get(d).getNum();
				sum += jiage * shuliang;
			}
			tvHeji.setText(sum + "");
			// The submit button's label is set only here, once the address fetch has finished.
			btnTijiao.setText("提交订单");
		}
	}

	/**
	 * The activity implements OnClickListener but registers only anonymous listeners, so this
	 * method handles nothing.
	 */
	@Override
	public void onClick(View v) {
	}
}
