/*
 * Lists orders awaiting receipt. Each row shows the order id and total, nests a non-scrolling list
 * of its goods built by the inner DingdanFahuoGlAdapter, and has a confirm button. A click reads
 * userId and tokentext from the "user" preferences and sends a GET to orderApp_confirm on a
 * background thread. On HTTP 200 it posts message 1 to a Handler created in getView. That handler
 * toasts success, removes the order from the backing list and refreshes, so the row disappears.
 */
package com.briralin.youlexie.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralin.youlexie.R;
import com.briralin.youlexie.Utils.Constant;
import com.briralin.youlexie.Utils.Util;
import com.briralin.youlexie.entity.ShouhuoData;
import com.briralin.youlexie.entity.ShouhuoList;
import com.briralin.youlexie.view.ScrollDisabledListView;
import com.lidroid.xutils.BitmapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DingdanDfahuoAdapter extends BaseAdapter {
	/**
	 * Never null after construction, because a null list becomes an empty ArrayList. The list is
	 * held rather than copied, so removals on confirmation also change the caller's list.
	 */
	private List<ShouhuoData> data;
	private Context context;

	public DingdanDfahuoAdapter(Context context, List<ShouhuoData> data) {
		this.context = context;
		this.setData(data);
	}

	private void setData(List<ShouhuoData> data) {
		this.data = (data == null) ? new ArrayList<ShouhuoData>() : data;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.dingdan_fahuo_item, null);

			holder = new ViewHolder();
			holder.tvDingdanFahuobh = (TextView) convertView.findViewById(R.id.tv_dingdan_quanbu_bianhao1);
			holder.tvDingdanFahuoqian = (TextView) convertView.findViewById(R.id.tv_dingdan_quanbu_qian);
			holder.lvList = (ScrollDisabledListView) convertView.findViewById(R.id.lv_dingdan_dengshouhuo);
			holder.btnQueren = (Button) convertView.findViewById(R.id.btn_dingdan_fk_qu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The order and its id are final so that the click listener and handler, which run later,
		// capture this row's values. A recycled view gets fresh listeners on every bind.
		final ShouhuoData fahuo = data.get(position);
		final String orderId = fahuo.getOrderId();
		holder.tvDingdanFahuobh.setText(fahuo.getOrderId());
		holder.tvDingdanFahuoqian.setText(fahuo.getTotalprice() + "");

		// A new child adapter is built on every bind, so the nested list always matches the
		// current order's goods.
		DingdanFahuoGlAdapter mSAdapter = new DingdanFahuoGlAdapter(fahuo.getData(), context);
		holder.lvList.setAdapter(mSAdapter);

		// Created on the thread that calls getView, normally the UI thread, so handleMessage may
		// touch the adapter. The worker thread only sends messages to it.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Util.showToast(DingdanDfahuoAdapter.this.context, "确认收货成功");
					// Removes by object rather than by position, so the confirmed order is the one
					// removed even if rows have shifted since the click.
					DingdanDfahuoAdapter.this.data.remove(fahuo);
					DingdanDfahuoAdapter.this.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};

		holder.btnQueren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preferences = DingdanDfahuoAdapter.this.context.getSharedPreferences("user", Context.MODE_PRIVATE);
				final String userId = preferences.getString("userId", "");
				final String tokentext = preferences.getString("tokentext", "");
				// Example: userId u1, token t and order 42 give ROOT_PATH +
				// /app/orderApp_confirm?userId=u1&tokentext=t&orderId=42.
				final String url = Constant.ROOT_PATH + "/app/orderApp_confirm?" + "userId=" + userId + "&tokentext=" + tokentext + "&orderId=" + orderId;

				// The request runs off the main thread because Android does not allow network
				// calls there. Only status 200 reports back; any other status or an exception
				// leaves the row in place.
				new Thread() {
					HttpClient client = null;
					HttpGet get = null;

					@Override
					public void run() {
						try {
							get = new HttpGet(url);
							client = new DefaultHttpClient();
							HttpResponse response = client.execute(get);
							int statusCode = response.getStatusLine().getStatusCode();
							if (statusCode == 200) {
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							}
							// Releases the connection once the status has been read. The response
							// body is never consumed.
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

	/**
	 * Caches the row's looked-up views in the view tag so that recycled rows skip findViewById.
	 */
	public class ViewHolder {
		private TextView tvDingdanFahuobh;

		private TextView tvDingdanFahuoqian;

		private ScrollDisabledListView lvList;

		private Button btnQueren;
	}

	/**
	 * Nested adapter that binds one order's ShouhuoList goods to rows showing picture, name and
	 * count.
	 */
	private class DingdanFahuoGlAdapter extends BaseAdapter {
		private List<ShouhuoList> bmData;
		private Context context;

		public DingdanFahuoGlAdapter(List<ShouhuoList> data, Context context) {
			this.context = context;
			this.setBmData(data);
		}

		private void setBmData(List<ShouhuoList> data) {
			bmData = data;
		}

		@Override
		public int getCount() {
			return bmData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.dingdan_fahuo_list_item, null);
				holder = new ViewHolder1();
				holder.ivDingdanFahuopic = (ImageView) convertView.findViewById(R.id.iv_dingdan_fahuo_gv_pic);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_dingdan_fahuo_name);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tv_dingdan_fahuo_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}
			ShouhuoList li = bmData.get(position);
			holder.tvName.setText(li.getItemName());
			// The count gets an x prefix, so num 3 shows as x3.
			holder.tvNum.setText("x" + li.getNum());

			// A non-empty picture path is appended to ROOT_PATH and loaded through xUtils
			// BitmapUtils. An empty path skips loading.
			if (!li.getPic().isEmpty()) {
				String url = Constant.ROOT_PATH + li.getPic();
				BitmapUtils utils = new BitmapUtils(context);
				utils.display(holder.ivDingdanFahuopic, url);
			}
			return convertView;
		}

		public class ViewHolder1 {

			ImageView ivDingdanFahuopic;

			TextView tvName;

			TextView tvNum;

		}
	}

}
