/*
 * Lists every order with its id, a status label, its time and a nested list of items, plus a
 * confirm button and a delete button. Both buttons go through send. It stores the row in clickPos,
 * appends the stored userId and tokentext and the orderId to a path, and hands the URL to request.
 * request runs the GET on a new thread and, on HTTP 200, posts an empty message tagged with the
 * given what to the caller's handler. DingdanDfkAdapter reuses request for its cancel button. The
 * handler tells confirm from delete by what, and finds the row through getClickPos.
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
import com.briralin.youlexie.entity.DingdanQuanbu;
import com.briralin.youlexie.entity.DingdanQuanbuList;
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

public class DingdanQuanbuAdapter extends BaseAdapter {
	/**
	 * Labels are indexed by the numeric status string: status "0" picks the first and "4" the
	 * last. parseInt throws on a non-numeric status, and an index outside 0–4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] ZHUANGTAI = { "等待付款", "待发货", "进行中", "待评价", "已完成" };
	private List<DingdanQuanbu> data;
	private Context context;
	private Handler handler;
	private int clickPos;

	public DingdanQuanbuAdapter(Context context, List<DingdanQuanbu> data, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.setData(data);
	}

	private void setData(List<DingdanQuanbu> data) {
		this.data = (data == null) ? new ArrayList<DingdanQuanbu>() : data;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.dingdan_quanbu_item, null);

			holder = new ViewHolder();
			holder.tvBianhao = (TextView) convertView.findViewById(R.id.tv_dingdan_qb_bianhao);
			holder.tvZhuangtai = (TextView) convertView.findViewById(R.id.tv_dingdan_qb_zhuangtai);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_dingdan_qb_time);
			holder.lvList = (ScrollDisabledListView) convertView.findViewById(R.id.lv_dingdan_qb_list);
			holder.btnQueren = (Button) convertView.findViewById(R.id.btn_dingdan_qb_queren);
			holder.btnShanchu = (Button) convertView.findViewById(R.id.btn_dingdan_qb_shanchu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DingdanQuanbu dingdan = data.get(position);
		final String orderId = dingdan.getOrderId();
		holder.tvBianhao.setText(orderId);
		holder.tvZhuangtai.setText(ZHUANGTAI[Integer.parseInt(dingdan.getStatus())]);
		holder.tvTime.setText(dingdan.getTime());
		holder.lvList.setAdapter(new DingdanQuanbuGlAdapter(dingdan.getData()));
		// The confirm button shows only for status "2". Visibility is set on every bind because a
		// recycled row keeps the prior row's visibility.
		holder.btnQueren.setVisibility("2".equals(dingdan.getStatus()) ? View.VISIBLE : View.GONE);

		holder.btnQueren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send(position, Constant.ROOT_PATH + "/app/orderApp_confirm", orderId, Constant.RECEIVE_ORDER_SUCCESS_FLAG);
			}
		});

		holder.btnShanchu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send(position, Constant.DELETE_ORDER_URL, orderId, Constant.DELETE_ORDER_SUCCESS_FLAG);
			}
		});
		return convertView;
	}

	/**
	 * The row is stored before the request starts so the handler can read it through getClickPos.
	 * For example, path P, userId u, token t and order 9 produce P?userId=u&tokentext=t&orderId=9,
	 * with nothing encoded.
	 */
	private void send(int position, String path, String orderId, int what) {
		clickPos = position;
		SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		request(path + "?userId=" + preferences.getString("userId", "") + "&tokentext="
				+ preferences.getString("tokentext", "") + "&orderId=" + orderId, handler, what);
	}

	/** GET on a thread; on HTTP 200, message what to the handler. */
	static void request(final String url, final Handler handler, final int what) {
		// request is static so other adapters can pass their own handler, and each call makes a
		// new thread, client and request. A reply other than 200, or a thrown I/O error, sends no
		// message, so callers hear only of success.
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
						msg.what = what;
						handler.sendMessage(msg);
					}
					// Aborting after the status check releases the connection; the entity is never
					// read.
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

	public class ViewHolder {
		private TextView tvBianhao;

		private TextView tvZhuangtai;

		private TextView tvTime;

		private ScrollDisabledListView lvList;

		private Button btnQueren;

		private Button btnShanchu;
	}

	/**
	 * Item list nested inside one order row. As an inner class it inflates rows and loads images
	 * with the outer adapter's context, and it reads the list it was given without copying it.
	 */
	private class DingdanQuanbuGlAdapter extends BaseAdapter {
		private List<DingdanQuanbuList> bmData;

		public DingdanQuanbuGlAdapter(List<DingdanQuanbuList> data) {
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
				holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_dingdan_fahuo_gv_pic);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_dingdan_fahuo_name);
				holder.tvNum = (TextView) convertView.findViewById(R.id.tv_dingdan_fahuo_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}
			DingdanQuanbuList li = bmData.get(position);
			holder.tvName.setText(li.getName());
			// The count is shown after an "x", so num "3" displays "x3".
			holder.tvNum.setText("x" + li.getNum());

			// pic is a path appended to ROOT_PATH; an empty path skips the image load.
			if (!li.getPic().isEmpty()) {
				BitmapUtils utils = new BitmapUtils(context);
				utils.display(holder.ivPic, Constant.ROOT_PATH + li.getPic());
			}
			return convertView;
		}

		public class ViewHolder1 {

			ImageView ivPic;

			TextView tvName;

			TextView tvNum;

		}
	}

}
