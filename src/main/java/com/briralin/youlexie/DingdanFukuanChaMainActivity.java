/*
 * Shows the details of one order, named by the "orderId" extra of the starting intent. onCreate
 * binds the text views, builds the request address from the id, attaches an adapter to an empty
 * list and then starts the background task. That task fetches JSON with an HTTP GET on a worker
 * thread and parses it with DingdanXiangqingDao. Its onPostExecute then runs on the UI thread,
 * fills the header views from the first parsed record and refills the goods list. The back button
 * only finishes the activity.
 */
package com.briralin.youlexie;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.briralin.youlexie.adapter.DingdanXiangqingAdapter;
import com.briralin.youlexie.dal.DingdanXiangqingDao;
import com.briralin.youlexie.entity.XiangqingData;
import com.briralin.youlexie.entity.XiangqingList;
import com.briralin.youlexie.view.ScrollDisabledListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 付款后的订单界面
 */
public class DingdanFukuanChaMainActivity extends Activity {
	//返回按钮
	private ImageButton ibFanhui;
	//订单数据
	private List<XiangqingList> data;
	/**
	 * Holds a reference to the data list, so the list is changed in place and then announced with
	 * notifyDataSetChanged.
	 */
	private DingdanXiangqingAdapter adapter;
	private ScrollDisabledListView scHuowu;
	//接口地址
	String url;
	//json数据
	String json;
	
	/**
	 * Bound in setupView, which onCreate calls before the task starts, so they are set before
	 * onPostExecute writes to them.
	 */
	private TextView tvName,tvPhone,tvDizhi,tvPay,tvShiji,tvTime,tvTotal;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdan_fukuan_cha_main);
		
		Intent intent = getIntent();
		// If the extra is missing this is null, and string concatenation puts the text "null" into
		// the query.
		String orderId = intent.getStringExtra("orderId");
		//初始化
		setupView();
		
		//接口地址添加条件，获取相应数据
		url="http://api.example:8080//app/orderApp_findOrderByOrderId?orderId="+orderId;
		scHuowu = (ScrollDisabledListView) findViewById(R.id.lv_dingdan_xiangqiang);
		data = new ArrayList<XiangqingList>();
		// The same list instance is kept for the activity's life. Later it is cleared and refilled
		// rather than replaced.
		adapter = new DingdanXiangqingAdapter(DingdanFukuanChaMainActivity.this, data);
		scHuowu.setAdapter(adapter);
		//执行一个异步任务
		new InnerDingdanXiangqingTask().execute();
		
		//返回按钮监听
		ibFanhui = (ImageButton) findViewById(R.id.ib_dingdan_qubu_fanhui);
		ibFanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				DingdanFukuanChaMainActivity.this.finish();
			}
		});
	}
	//订单商品数据异步任务
	private class InnerDingdanXiangqingTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Written in doInBackground on the worker thread and read in onPostExecute, which
		 * AsyncTask always runs afterwards on the UI thread.
		 */
		List<XiangqingData> datas;
		
		@Override
		protected Void doInBackground(Void... arg0) {
			HttpClient client = null;
			HttpGet get = null;
			try {
				get = new HttpGet(url);
				client = new DefaultHttpClient();
				HttpResponse response = client.execute(get);
				// Only a 200 body is stored. Otherwise json keeps its earlier value (null on the
				// first run), and that value is what gets parsed.
				if(response.getStatusLine().getStatusCode()==200){
					HttpEntity entity  = response.getEntity();
					 json = EntityUtils.toString(entity);
				}
				get.abort();
			} catch (ClientProtocolException e) {
				get.abort();
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			client.getConnectionManager().closeExpiredConnections();
			
			// Parsing stays on the worker thread, so the UI thread only sets views.
			datas = new DingdanXiangqingDao().getDingdanXiangqing(json);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			String status="";
			// Every header field comes from the first record alone.
			String orderStatus = datas.get(0).getStatus();
			// Maps the status code to a label, e.g. "2" becomes 进行中. Any other value leaves the
			// string empty, so the button shows blank text.
			if("0".equals(orderStatus)){
				status="等待付款";
			}else if("1".equals(orderStatus)){
				status="待发货";
			}else if("2".equals(orderStatus)){
				status="进行中";
			}else if("3".equals(orderStatus)){
				status="待评价";
			}else if("4".equals(orderStatus)){
				status="已完成";
			}
			Button btn = (Button) findViewById(R.id.btn_dingdan_fk_qu);
			btn.setText(status);
			//设置view
			tvName.setText(datas.get(0).getName());
			tvDizhi.setText(datas.get(0).getDizhi());
			// The payment method is fixed text and is not read from the data.
			tvPay.setText("货到付款");
			tvPhone.setText(datas.get(0).getPhone());
			tvTime.setText(datas.get(0).getpTime());
			// Both views show the same total. For example, a totalprice of "58" gives "￥58元" here
			// and "58元" below.
			tvShiji.setText("￥"+datas.get(0).getTotalprice()+"元");
			tvTotal.setText(datas.get(0).getTotalprice()+"元");
			
			//加载数据
			data.clear();
			data.addAll(datas.get(0).getData());
			adapter.notifyDataSetChanged();
		}
	}
	//绑定控件
	private void setupView() {
		tvName = (TextView) findViewById(R.id.tv_dingdan_xiangqing_name_name);
		tvPhone = (TextView) findViewById(R.id.tv_dingdan_xiangqing_hm_nb);
		tvDizhi = (TextView) findViewById(R.id.tv_dingdan_xiangqing_dz);
		tvPay = (TextView) findViewById(R.id.tv_dingdan_xiangqing_zhifu1);
		tvShiji = (TextView) findViewById(R.id.tv_dingdan_xiangqing_shifu);
		tvTime = (TextView) findViewById(R.id.tv_dingdan_xiangqing_riqi);
		tvTotal = (TextView) findViewById(R.id.tv_dingdan_xiangqing_zonge1);
	}
}
