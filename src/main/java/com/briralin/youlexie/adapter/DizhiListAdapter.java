/*
 * Binds DizhiList entries to rows of the shouhuodizhi_item layout, showing address, name and
 * phone. There are no images or click handling. A null list becomes empty, so getCount returns 0.
 */
package com.briralin.youlexie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralin.youlexie.R;
import com.briralin.youlexie.entity.DizhiList;

import java.util.ArrayList;
import java.util.List;

public class DizhiListAdapter extends BaseAdapter {
	private List<DizhiList> data;
	private Context context;

	public DizhiListAdapter(Context context, List<DizhiList> data) {
		this.context = context;
		this.setData(data);
	}

	private void setData(List<DizhiList> data) {
		// The list is held rather than copied, so the caller's changes show after
		// notifyDataSetChanged.
		this.data = (data == null) ? new ArrayList<DizhiList>() : data;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shouhuodizhi_item, null);

			holder = new ViewHolder();
			holder.tvDizhi = (TextView) convertView.findViewById(R.id.tv_shouhuo_dizhi);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_shouhuo_name);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_shouhuo_dizhi_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every bind sets all three texts, so a recycled row never shows the previous entry's
		// values.
		DizhiList dizhi = data.get(position);
		holder.tvDizhi.setText(dizhi.getAddress());
		holder.tvName.setText(dizhi.getName());
		holder.tvPhone.setText(dizhi.getPhone());

		return convertView;
	}

	/**
	 * Holds the three text views in the row's tag so that rebinding skips findViewById.
	 */
	private class ViewHolder {
		private TextView tvDizhi;

		private TextView tvName;

		private TextView tvPhone;
	}

}
