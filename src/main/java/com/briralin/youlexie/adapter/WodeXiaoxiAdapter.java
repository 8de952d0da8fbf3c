/*
 * Binds WodeXiaoxi messages into wodexiaoxi_item rows, reusing inflated rows through a ViewHolder
 * held in the view tag. Each bind writes the message content, time and title into their text
 * views. The picture view is looked up but never given content, so it shows whatever the layout
 * defines.
 */
package com.briralin.youlexie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralin.youlexie.R;
import com.briralin.youlexie.entity.WodeXiaoxi;

import java.util.ArrayList;
import java.util.List;

public class WodeXiaoxiAdapter extends BaseAdapter {

	private Context context;
	private List<WodeXiaoxi> data;

	public WodeXiaoxiAdapter(Context context, List<WodeXiaoxi> data) {
		this.context = context;
		setData(data);
	}

	/**
	 * A null list becomes an empty list, so getCount returns 0. A non-null list is kept by
	 * reference, not copied.
	 */
	private void setData(List<WodeXiaoxi> data) {
		this.data = data == null ? new ArrayList<WodeXiaoxi>() : data;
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

		// Inflation and the lookups run only for new rows. A recycled row gets its cached holder
		// from the tag.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wodexiaoxi_item, null);
			holder = new ViewHolder();

			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.iv_wode_xiaoxi_pic);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_wode_content);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_wode_shijian);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_wode_jinri);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// position comes from the list and stays below getCount(), so get does not go out of
		// range.
		WodeXiaoxi xiao = data.get(position);
		holder.tvContent.setText(xiao.getContent());
		holder.tvTime.setText(xiao.getTime());
		holder.tvTitle.setText(xiao.getTitle());

		return convertView;
	}

	private class ViewHolder {
		ImageView ivPic;
		TextView tvContent;
		TextView tvTitle;
		TextView tvTime;
	}

}
