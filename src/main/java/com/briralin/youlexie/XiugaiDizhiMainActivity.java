/*
 * Edit-address screen that pre-fills a form from the DizhiList passed in the intent, lets the user
 * pick province, city and county from chained spinners, and sends the edited address to the
 * server. When a user id is stored, InnerXinjianTask loads the provinces. Picking a province
 * fetches its cities on a worker thread, which posts message 1. Picking a city fetches its
 * counties the same way and posts message 2. The handler builds the spinner adapters on the main
 * thread. The submit button reads the name and id strings that the spinner listeners last wrote,
 * sends the update, and on HTTP 200 posts message 3, which opens the address list and closes this
 * screen.
 */
package com.briralin.youlexie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.briralin.youlexie.adapter.ShengfenAdapter;
import com.briralin.youlexie.dal.CityListDao;
import com.briralin.youlexie.dal.CountyDao;
import com.briralin.youlexie.dal.ShengfenDao;
import com.briralin.youlexie.entity.DizhiList;
import com.briralin.youlexie.entity.Shengfen;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 修改地址页面
 */
public class XiugaiDizhiMainActivity extends Activity {
	private ImageButton ibFanhui;
	private EditText etName;
	private EditText etPhone;
	private EditText etDizhi;
	private EditText etJiedao;
	private Spinner spShengfen;
	private Spinner spCity;
	private Spinner spCounty;
	private RadioButton rbBoy;
	private RadioButton rbGirl;
	private Button btnTijiao;
	
	/**
	 * Created with no looper argument inside onCreate, so it is bound to the main thread and can
	 * touch views posted from worker threads.
	 */
	private Handler handler;
	
	/**
	 * The province list the spinner adapter holds; it is only changed in place so the adapter
	 * keeps seeing the same instance.
	 */
	private List<Shengfen> data;
	/**
	 * Replaced as a whole by the city worker thread before message 1 is posted, so the handler
	 * wraps the newest list.
	 */
	private List<Shengfen> dataCity;
	/**
	 * Replaced by the county worker thread before message 2 is posted.
	 */
	private List<Shengfen> dataCounty;
	private ShengfenAdapter adapter;
	private String url;
	
	private String shengJson;
	private String cityJson;
	private String countyJson;
	
	/**
	 * The selected names and ids are written by the spinner listeners and read on submit; they
	 * stay null until a spinner reports a selection.
	 */
	String provinceId;
	String sheng;
	String city;
	String cityId;
	String county;
	String countyId;
	
	DizhiList address;

	/**
	 * 0 matches the boy radio button and 1 the girl one, both when pre-filling and when
	 * submitting.
	 */
	int sex = 0;

	/**
	 * String.valueOf turns a null value into the text "null" before encoding; UTF-8 is a charset
	 * every Java platform must support, so the checked exception is rethrown unchecked.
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
		setContentView(R.layout.activity_shanchu_dizhi_main);
		
		ibFanhui= (ImageButton) findViewById(R.id.ib_dingdan_qubu_fanhui);
		ibFanhui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The "addressId" extra carries the whole DizhiList object; its fields fill the form and
		// its address id is sent with the update.
		address = (DizhiList) getIntent().getSerializableExtra("addressId");
		
		etDizhi = (EditText) findViewById(R.id.et_shouhuo_dizi);
		etJiedao = (EditText) findViewById(R.id.et_shouhuo_xiangqing);
		etName = (EditText) findViewById(R.id.et_shouhuo_name);
		etPhone = (EditText) findViewById(R.id.et_shouhuo_dizhi);
		btnTijiao = (Button) findViewById(R.id.ib_dingdan_qubu_shezhi);
		
		rbBoy = (RadioButton) findViewById(R.id.rg_shouhuo_boy);
		rbGirl = (RadioButton) findViewById(R.id.rg_shouhuo_girl);
		
		etDizhi.setText(address.getAddress());
		etJiedao.setText(address.getJiedao());
		etName.setText(address.getName());
		etPhone.setText(address.getPhone());

		if (address.getSex() == 0) {
			rbBoy.setChecked(true);	
		} else {
			rbGirl.setChecked(true);
		}
		// Seeds the field from the stored address; it is recomputed from the radio buttons on
		// submit.
		sex = address.getSex();
		
		//获取用户
		SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		final String userId = sharedPreferences.getString("userId", "");
		final String tokentext = sharedPreferences.getString("tokentext", "");
		// The province load, and with it the whole spinner chain, only starts when a user id is
		// stored.
		if (!userId.isEmpty()) {
			url = "http://app-server.example:8080//app/userApp_provinceList?" +
					"userId="+userId+"&tokentext="+tokentext;
			new InnerXinjianTask().execute();
		}
		
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// 1 means cities are ready, 2 counties are ready, 3 the update was accepted.
				switch (msg.what) {
				case 1:
					// A new adapter is built each time because dataCity is a new list object after
					// every fetch.
					ShengfenAdapter cityAdapter = new ShengfenAdapter(
							getApplicationContext(), dataCity);
					spCity.setAdapter(cityAdapter);
					break;
				case 2:
					ShengfenAdapter countyAdapter = new ShengfenAdapter(
							getApplicationContext(), dataCounty);
					spCounty.setAdapter(countyAdapter);
					break;
				case 3:
					Toast.makeText(getApplicationContext(), "修改成功！", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(XiugaiDizhiMainActivity.this, 
							ShouhuoDizhiMainActivity.class);
					startActivityForResult(intent, 1);
					finish();
					break;
				default:
					break;
				}
			}
		};
		
		btnTijiao.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				String dizhi = etDizhi.getText().toString();
				String jiedao = etJiedao.getText().toString();
				String name = etName.getText().toString(); 
				String phone = etPhone.getText().toString();
				// The sent address joins province, city and county names with the street text,
				// e.g. "A" + "B" + "C" + "12 Road" gives "ABC12 Road".
				String add = sheng+city+county+jiedao; 
				sex = rbBoy.isChecked() ? 0 : 1;
				// Only the free-text values are URL-encoded; the ids, user id and token are
				// appended as they are.
				final String url = "http://app-server.example:8080//app/userApp_updateAddress?"
						+ "userId="+userId+"&tokentext="+tokentext+"&address="+encodeParam(add)
						+ "&cityId="+cityId+"&countyId="+countyId+"&provinceId="+provinceId
						+ "&phone="+encodeParam(phone)+"&userSex="+sex+"&name="+encodeParam(name)+"&xiaoqu="+encodeParam(jiedao)
						+ "&addressId="+address.getAddressId();
				new Thread() {
					public void run() {
						try {
							HttpGet get = new HttpGet(url);
							DefaultHttpClient client = new DefaultHttpClient();
							// Only status 200 triggers message 3; other statuses and I/O errors
							// leave the screen as it is and show nothing.
							if (client.execute(get).getStatusLine()
									.getStatusCode() == 200) {
								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		});
	
		spCounty = (Spinner) findViewById(R.id.et_shouhuo_quyu);
		spCounty
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The position indexes dataCounty directly, which lines up because the
						// county adapter was built from that same list.
						countyId = dataCounty.get(position).getId();
						county = dataCounty.get(position).getName();
					}
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		spCity = (Spinner) findViewById(R.id.et_shouhuo_chengshi);
		spCity.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				city = dataCity.get(position).getName();
				cityId = dataCity.get(position).getId();
				// An entry with an empty id records its name but starts no county fetch, so the
				// county spinner keeps its earlier items.
				if (!dataCity.get(position).getId().isEmpty()) {
					final String urlCounty = "http://app-server.example:8080//app/userApp_countyList?"
							+ "userId="
							+ userId
							+ "&tokentext="
							+ tokentext
							+ "&cityId=" + dataCity.get(position).getId();
					new Thread() {
						public void run() {
							try {
								HttpGet get = new HttpGet(urlCounty);
								DefaultHttpClient client = new DefaultHttpClient();
								HttpResponse response = client.execute(get);
								if (response.getStatusLine().getStatusCode() == 200) {
									countyJson = EntityUtils.toString(response
											.getEntity());
									// Assigned on the worker thread before the message is sent, so
									// the handler reads the new list.
									dataCounty = new CountyDao()
											.getShengfen(countyJson);
									Message msg = new Message();
									msg.what = 2;
									handler.sendMessage(msg);
								}
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spShengfen = (Spinner) findViewById(R.id.et_shouhuo_shengfen);
		// The adapter starts on an empty list; InnerXinjianTask later fills this same instance.
		data = new ArrayList<Shengfen>();
		adapter = new ShengfenAdapter(getApplicationContext(), data);
		spShengfen.setAdapter(adapter);
		spShengfen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				provinceId = data.get(position).getId();
				sheng = data.get(position).getName();
				// Same rule as for cities: an empty province id starts no city fetch.
				if (!data.get(position).getId().isEmpty()) {
					final String urlCity = "http://app-server.example:8080//app/userApp_cityList?"
							+ "userId="
							+ userId
							+ "&tokentext="
							+ tokentext
							+ "&provinceId=" + data.get(position).getId();
					new Thread() {
						public void run() {
							try {
								HttpGet get = new HttpGet(urlCity);
								DefaultHttpClient client = new DefaultHttpClient();
								HttpResponse response = client.execute(get);
								if (response.getStatusLine().getStatusCode() == 200) {
									cityJson = EntityUtils.toString(response
											.getEntity());
									dataCity = new CityListDao()
											.getShengfen(cityJson);
									Message msg = new Message();
									msg.what = 1;
									handler.sendMessage(msg);
								}
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Fetches the province JSON in the background and parses it with ShengfenDao. It then copies
	 * the result into data on the main thread and notifies the adapter, after which the province
	 * spinner's listener drives the city and county loads.
	 */
	private class InnerXinjianTask extends AsyncTask<Void, Void, Void> {
		List<Shengfen> datas;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpGet get = new HttpGet(url);
				DefaultHttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(get);
				if (response.getStatusLine().getStatusCode() == 200) {
					shengJson = EntityUtils.toString(response.getEntity());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Parsing runs whether or not the request succeeded; on a non-200 response or an
			// error, shengJson keeps its previous value.
			datas = new ShengfenDao().getShengfen(shengJson);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Clearing and refilling keeps the list object the adapter was built with, so
			// notifyDataSetChanged is enough to refresh the spinner.
			data.clear();
			data.addAll(datas);
			adapter.notifyDataSetChanged();
		}
	}
}
