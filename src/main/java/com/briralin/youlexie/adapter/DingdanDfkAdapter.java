package com.briralin.youlexie.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.briralin.youlexie.R;
import com.briralin.youlexie.Utils.Constant;
import com.briralin.youlexie.entity.FukuanData;
import com.briralin.youlexie.view.ScrollDisabledListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DingdanDfkAdapter extends BaseAdapter {
	private List<FukuanData> data;
	private Context context;
	private Handler handler;
	private int clickPos;

	public DingdanDfkAdapter(Context context, List<FukuanData> data, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.setData(data);
	}

	private void setData(List<FukuanData> data) {
		this.data = (data == null) ? new ArrayList<FukuanData>() : data;
	}

	public int getClickPos() {
		return clickPos;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dingdan_dfk_item, null);

			holder = new ViewHolder();
			holder.tvBianhao = (TextView) convertView.findViewById(R.id.tv_dingdan_dfk_bianhao);
			holder.tvQian = (TextView) convertView.findViewById(R.id.tv_dingdan_dfk_qian);
			holder.lvList = (ScrollDisabledListView) convertView.findViewById(R.id.lv_dingdan_dfk_list);
			holder.btnQuxiao = (Button) convertView.findViewById(R.id.btn_dingdan_dfk_quxiao);
			holder.btnFukuan = (Button) convertView.findViewById(R.id.btn_dingdan_dfk_fukuan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FukuanData fukuan = data.get(position);
		final String orderId = fukuan.getOrderId();
		holder.tvBianhao.setText(fukuan.getOrderId());
		holder.tvQian.setText(fukuan.getTotalprice() + "");

		DingdanFahuoGlAdapter mSAdapter = new DingdanFahuoGlAdapter(fukuan.getData(), context);
		holder.lvList.setAdapter(mSAdapter);

		holder.btnFukuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.briralin.fukuan");
				intent.putExtra("orderId", orderId);
				DingdanDfkAdapter.this.context.sendBroadcast(intent);
			}
		});

		holder.btnQuxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickPos = position;
				SharedPreferences preferences = DingdanDfkAdapter.this.context.getSharedPreferences("user", 0);
				final String userId = preferences.getString("userId", "");
				final String tokentext = preferences.getString("tokentext", "");
				final String url = Constant.DELETE_ORDER_URL + "?userId=" + userId + "&tokentext=" + tokentext + "&orderId=" + orderId;

				new Thread() {
					HttpClient client = null;
					HttpGet get = null;

					@Override
					public void run() {
						try {
							get = new HttpGet(url);
							client = new DefaultHttpClient();
							HttpResponse response = client.execute(get);
							if (response.getStatusLine().getStatusCode() == 200) {
								Message msg = new Message();
								msg.what = Constant.DELETE_ORDER_SUCCESS_FLAG;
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
		});
		return convertView;
	}

	public class ViewHolder {
		private TextView tvBianhao;

		private TextView tvQian;

		private ScrollDisabledListView lvList;

		private Button btnQuxiao;

		private Button btnFukuan;
	}

}
