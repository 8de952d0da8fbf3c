/*
 * Lists orders that offer a pay action and a cancel action. Each row shows the order id and total,
 * plus a nested list of the order's items built by DingdanFahuoGlAdapter. Pay sends a local
 * broadcast carrying the orderId extra to whatever receiver registered for that action. Cancel
 * stores the row position in clickPos and calls DingdanQuanbuAdapter.request with the delete-order
 * URL. On HTTP 200 the caller's handler then gets a message whose what is
 * DELETE_ORDER_SUCCESS_FLAG and can read getClickPos.
 */
package com.briralin.youlexie.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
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

import java.util.ArrayList;
import java.util.List;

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

	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of throwing.
	 */
	private void setData(List<FukuanData> data) {
		this.data = (data == null) ? new ArrayList<FukuanData>() : data;
	}

	/**
	 * Row of the last tapped cancel button, or 0 before any tap. A later tap overwrites it even if
	 * an earlier request is still running.
	 */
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
		// A row is inflated only when none is recycled, and its child views are cached in a
		// ViewHolder tag. Every field and listener is set again below, because a recycled row
		// still holds the previous position's values.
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

		// A fresh item adapter is attached on each bind, so the nested list always matches this
		// order.
		DingdanFahuoGlAdapter mSAdapter = new DingdanFahuoGlAdapter(fukuan.getData(), context);
		holder.lvList.setAdapter(mSAdapter);

		holder.btnFukuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.briralin.fukuan");
				intent.putExtra("orderId", orderId);
				LocalBroadcastManager.getInstance(DingdanDfkAdapter.this.context).sendBroadcast(intent);
			}
		});

		holder.btnQuxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickPos = position;
				// userId and tokentext default to empty strings when they are not stored, and they
				// are joined into the query without encoding.
				SharedPreferences preferences = DingdanDfkAdapter.this.context.getSharedPreferences("user", Context.MODE_PRIVATE);
				final String userId = preferences.getString("userId", "");
				final String tokentext = preferences.getString("tokentext", "");
				DingdanQuanbuAdapter.request(Constant.DELETE_ORDER_URL + "?userId=" + userId + "&tokentext=" + tokentext
						+ "&orderId=" + orderId, handler, Constant.DELETE_ORDER_SUCCESS_FLAG);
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
