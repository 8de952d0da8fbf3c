/*
 * Builds a form for entering a new delivery address and sends it to the server. If a user id is
 * stored, an AsyncTask loads the province list into the first spinner. Choosing a province fetches
 * its cities on a worker thread, and choosing a city fetches its counties; each result goes to the
 * handler (what 1 and 2), which sets a new adapter on the UI thread. The spinner listeners store
 * the chosen ids and names in shared fields, and the submit button reads them. A 200 reply to the
 * submit posts what 3, which opens the address list screen and closes this one.
 */
package com.briralin.youlexie;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.youlexie.adapter.ShengfenAdapter;
import com.briralin.youlexie.dal.CityListDao;
import com.briralin.youlexie.dal.CountyDao;
import com.briralin.youlexie.dal.ShengfenDao;
import com.briralin.youlexie.entity.Shengfen;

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

public class XinjianDizhiMainActivity extends Activity {
	private ImageButton ibFanhui;
	private Handler handler;
	private String shengJson;
	private Spinner spShengfen;
	private String url;

	/**
	 * This is the one list object the province adapter holds. onPostExecute refills this same
	 * instance, so the adapter sees the new rows without being replaced.
	 */
	private List<Shengfen> data;
	private ShengfenAdapter adapter;

	private Spinner spCounty;
	private String countyJson;
	/**
	 * Worker threads replace this list with a new one, and the handler then wraps it in a new
	 * adapter. The county listener looks up rows by position, so this list must match the adapter
	 * that is currently shown.
	 */
	private List<Shengfen> dataCounty;

	private Spinner spCity;
	private String cityJson;
	/**
	 * Handled like dataCounty: a worker thread reassigns it, and message 1 puts it into a new city
	 * adapter.
	 */
	private List<Shengfen> dataCity;
	private EditText etName;
	private EditText etPhone;
	private EditText etDizhi;
	private EditText etJiedao;
	private TextView tvTijiao;
	private RadioGroup rgSex;
	private RadioButton rbBoy;
	private RadioButton rbGirl;
	/**
	 * These ids and names stay null until the matching spinner reports a selection. The submit
	 * request reads them as they are at click time.
	 */
	String cityId;
	String countyId;
	String provinceId;
	String sheng;
	String city;
	String county;
	/**
	 * 0 means the boy button is checked and 1 means any other state. The value is worked out again
	 * on every submit.
	 */
	private int sex = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xinjian_dizhi_main);
		//返回按钮
		ibFanhui=(ImageButton) findViewById(R.id.ib_dingdan_qubu_fanhui);
		ibFanhui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// Both values default to an empty string. An empty userId skips the province load, so the
		// province spinner keeps its empty list and no chained requests start.
		SharedPreferences info = getSharedPreferences("user",
				Activity.MODE_PRIVATE);
		final String userId = info.getString("userId", "");
		final String tokentext = info.getString("tokentext", "");
		
		//代表用户已登陆
		if (!userId.isEmpty()) {
			url = "http://shop.example:8080//app/userApp_provinceList?userId="
					+ userId + "&tokentext=" + tokentext;
			// The url field is set before execute() because doInBackground builds its request from
			// that field.
			new InnerXinjianTask().execute();
		}
		//建立消息处理，处理城市、区县列表及提交结果
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					ShengfenAdapter adapterCity = new ShengfenAdapter(getApplicationContext(), dataCity);
					spCity.setAdapter(adapterCity);
					break;
				case 2:
					ShengfenAdapter adapterCounty = new ShengfenAdapter(getApplicationContext(), dataCounty);
					spCounty.setAdapter(adapterCounty);
					break;
				case 3:
					Toast.makeText(getApplicationContext(), "上传成功！", Toast.LENGTH_LONG)
							.show();
					Intent intent = new Intent(XinjianDizhiMainActivity.this,
							ShouhuoDizhiMainActivity.class);
					startActivityForResult(intent, 1);
					finish();
					break;
				default:
					break;
				}
			};
		};
		//初始化输入框
		etDizhi = (EditText) findViewById(R.id.et_shouhuo_dizi);
		etJiedao = (EditText) findViewById(R.id.et_shouhuo_xiangqing);
		etName = (EditText) findViewById(R.id.et_shouhuo_name);
		etPhone = (EditText) findViewById(R.id.et_shouhuo_dizhi);
		tvTijiao=(TextView) findViewById(R.id.ib_dingdan_qubu_shezhi);
		//初始化性别按钮
		rbBoy = (RadioButton) findViewById(R.id.rg_shouhuo_boy);
		rbGirl = (RadioButton) findViewById(R.id.rg_shouhuo_girl);
		if (rbBoy.isChecked()) {
			sex = 0;
		}
		//提交地址信息按钮
		tvTijiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String dizhi = etDizhi.getText().toString();
				String jiedao = etJiedao.getText().toString();
				String name = etName.getText().toString();
				String phone = etPhone.getText().toString();
				// The stored address joins the province, city and county names with the detail
				// text. For example, names P, C, X and detail "Room 5" give "PCXRoom 5".
				String address = sheng+city+county+jiedao;
				// The sex is read at click time, so the radio choice the user makes before
				// submitting is the one sent.
				sex = rbBoy.isChecked() ? 0 : 1;
				
				// The address, phone, name and detail text go through encode, so a space or '&' in
				// them cannot split the query. Ids and credentials are added unchanged.
				final String url="http://shop.example:8080//app/userApp_addAddress?userId="
						+ userId + "&tokentext=" + tokentext+"&address="+encode(address)+"&cityId="+cityId+"&countyId="+countyId+"&provinceId="+provinceId+"&phone="+encode(phone)+"&userSex="+sex+"&name="+encode(name)+"&xiaoqu="+encode(jiedao);
				new Thread(){
					public void run() {
						try {
							HttpGet get = new HttpGet(url);
							HttpClient client = new DefaultHttpClient();
							HttpResponse response = client.execute(get);
							// Only status 200 sends message 3. Any other status or an IO error is
							// printed and the form stays open.
							if (response.getStatusLine().getStatusCode() == 200) {
								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);	
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} 
					};
				}.start();
			}
		});
		//添加下拉选择片区信息
		spCounty = (Spinner) findViewById(R.id.et_shouhuo_quyu);
		spCounty.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				countyId = dataCounty.get(position).getId();
				county = dataCounty.get(position).getName();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		//添加下拉选择城市
		spCity = (Spinner) findViewById(R.id.et_shouhuo_chengshi);
		spCity.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				city= dataCity.get(position).getName();
				cityId= dataCity.get(position).getId();
				// An empty city id sends no county request, so the county spinner keeps its
				// previous list.
				if (!dataCity.get(position).getId().isEmpty()) {
					final String url = "http://shop.example:8080//app/userApp_countyList?userId="
							+ userId + "&tokentext=" + tokentext+"&cityId="+dataCity.get(position).getId();
					new Thread(){
						public void run() {
							try {
								HttpGet get = new HttpGet(url);
								HttpClient client = new DefaultHttpClient();
								HttpResponse response = client.execute(get);
								if (response.getStatusLine().getStatusCode() == 200) {
									
									// The body is read and parsed on this worker thread. The view
									// is changed only through message 2.
									countyJson = EntityUtils.toString(response
											.getEntity());
									dataCounty = new CountyDao().getShengfen(countyJson);
									Message msg = new Message();
									msg.what = 2;
									handler.sendMessage(msg);	
								}
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						};
					}.start();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
				
		
		//添加下拉选择省份
		spShengfen = (Spinner) findViewById(R.id.et_shouhuo_shengfen);
		// An adapter over an empty list is set up front, so the spinner is valid before the
		// province task returns.
		data = new ArrayList<Shengfen>();
		adapter = new ShengfenAdapter(
				getApplicationContext(), data);
		spShengfen.setAdapter(adapter);
		spShengfen.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, choosing the row at position 2 stores its id and name and then asks
				// for the cities of that id. The reply becomes message 1 and a new city adapter.
				// When that adapter has rows, the spinner normally selects position 0, which in
				// turn starts the county request.
				provinceId = data.get(position).getId();
				sheng = data.get(position).getName();
				
				
				if (!data.get(position).getId().isEmpty()) {
					final String url = "http://shop.example:8080//app/userApp_cityList?userId="
							+ userId + "&tokentext=" + tokentext+"&provinceId="+data.get(position).getId();
					new Thread(){
						public void run() {
							try {
								HttpGet get = new HttpGet(url);
								HttpClient client = new DefaultHttpClient();
								HttpResponse response = client.execute(get);
								if (response.getStatusLine().getStatusCode() == 200) {
									
									cityJson = EntityUtils.toString(response
											.getEntity());
									dataCity = new CityListDao().getShengfen(cityJson);
									Message msg = new Message();
									msg.what = 1;
									handler.sendMessage(msg);	
								}
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						};
					}.start();
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
	}

	//对用户输入做URL编码，防止破坏请求参数
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Fetches the province JSON from the url field and parses it into datas off the UI thread.
	 * onPostExecute then hands the rows to the province adapter on the UI thread.
	 */
	private class InnerXinjianTask extends AsyncTask<Void, Void, Void> {
		List<Shengfen> datas;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpGet get = new HttpGet(url);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(get);
				if (response.getStatusLine().getStatusCode() == 200) {
					shengJson = EntityUtils.toString(response.getEntity());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Parsing runs after the try block for every status and uses whatever shengJson holds
			// at that point.
			datas = new ShengfenDao().getShengfen(shengJson);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Clearing and refilling keeps the list reference the adapter holds.
			// notifyDataSetChanged then redraws the spinner, which starts the city chain.
			data.clear();
			data.addAll(datas);
			adapter.notifyDataSetChanged();
		}

	}

	
}
