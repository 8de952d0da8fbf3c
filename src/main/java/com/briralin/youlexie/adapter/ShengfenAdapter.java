/*
 * Shows each Shengfen's name in a single-text row, reusing recycled rows through a ViewHolder tag;
 * a null list is treated as empty.
 */
package com.briralin.youlexie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralin.youlexie.R;
import com.briralin.youlexie.entity.Shengfen;

import java.util.ArrayList;
import java.util.List;

public class ShengfenAdapter extends BaseAdapter {

	private Context context;
	private List<Shengfen> data;

	public ShengfenAdapter(Context context, List<Shengfen> data) {
		this.context = context;
		this.data = data == null ? new ArrayList<Shengfen>() : data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Shengfen itself, so a click listener can get the chosen entry's id through
		// getItem; item ids are positions.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shengfen_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_shengfen_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name is set on every bind because a recycled row still shows the previous entry's
		// text.
		holder.tvName.setText(data.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		TextView tvName;
	}

}
