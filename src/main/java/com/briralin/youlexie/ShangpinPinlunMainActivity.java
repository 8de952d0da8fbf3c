/*
 * Lists the reviews of one item, whose id arrives in the "itemid" intent extra. onCreate wires the
 * back button, binds an empty list to PinglunAdapter and starts InnerPinglunTask. That task
 * fetches review JSON over HTTP on a background thread and parses it with PinglunDao. Then, on the
 * UI thread, it either copies the reviews into the adapter's list or hides the list and shows the
 * status layout.
 */
package com.briralin.youlexie;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.briralin.youlexie.adapter.PinglunAdapter;
import com.briralin.youlexie.dal.PinglunDao;
import com.briralin.youlexie.entity.Pinglun;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ShangpinPinlunMainActivity extends Activity {

	private ListView lvPinglun;
	private PinglunAdapter adapter;
	private List<Pinglun> data;
	private ImageButton ibFanhui;
	private String itemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangpin_pinlun_main);
		itemId = getIntent().getStringExtra("itemid");
		ibFanhui = (ImageButton) findViewById(R.id.ib_dingdan_qubu_fanhui);
		ibFanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lvPinglun = (ListView) findViewById(R.id.lv_pinglun_list);
		data = new ArrayList<Pinglun>();
		adapter = new PinglunAdapter(this, data);
		lvPinglun.setAdapter(adapter);
		
		new InnerPinglunTask().execute();
	}
	/**
	 * The json and datas fields carry results from doInBackground to onPostExecute, which runs
	 * afterwards on the UI thread.
	 */
	private class InnerPinglunTask extends AsyncTask<Void ,Void,Void>{
		
		String json;
		List<Pinglun> datas;
		@Override
		protected Void doInBackground(Void... params) {
			String url = "http://shop-api.example:8080//app/orderApp_getAllAssess?itemId="
					+ itemId;
			HttpGet request;
			try {
				request = new HttpGet(url);
				HttpResponse response = new DefaultHttpClient().execute(request);
				// Only a 200 status stores the body; other statuses and the caught exceptions
				// leave json null.
				if(response.getStatusLine().getStatusCode()==200){
					json = EntityUtils.toString(response.getEntity());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Parsing runs even when json was never set, so PinglunDao then receives null.
			datas = new PinglunDao().getPinglun(json);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null or empty result hides the list and reveals the status layout in its place.
			if(datas!=null && datas.size()>0){
				// Copying into the existing list keeps it the same instance the adapter was
				// created with.
				data.clear();
				data.addAll(datas);
				adapter.notifyDataSetChanged();
			}else{
				findViewById(R.id.lv_pinglun_list).setVisibility(View.GONE);
				findViewById(R.id.rl_status).setVisibility(View.VISIBLE);
			}
		}
		
	}
	

}
