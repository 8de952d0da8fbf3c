/*
 * Shows Pinglun entries as rows of picture, name, time and content, and reuses recycled row views
 * through a ViewHolder tag. Picture paths are relative and are prefixed with ROOT_PATH before
 * BitmapUtils loads them into the row's ImageView.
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
import com.briralin.youlexie.Utils.Constant;
import com.briralin.youlexie.entity.Pinglun;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class PinglunAdapter extends BaseAdapter {

	private Context context;
	private List<Pinglun> data;

	public PinglunAdapter(Context context, List<Pinglun> data) {
		this.context = context;
		// A null list is replaced by an empty one, so the list shows no rows instead of throwing.
		this.data = data == null ? new ArrayList<Pinglun>() : data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Pinglun itself; item ids are just positions.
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
					R.layout.pinglun_item, null);
			holder = new ViewHolder();
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.iv_pinglun_pic);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_pinglun_name);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_pinglun_time);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_pinglun_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Pinglun pinglun = data.get(position);
		holder.tvName.setText(pinglun.getName());
		holder.tvTime.setText(pinglun.getTime());
		holder.tvContent.setText(pinglun.getContent());
		// A null or empty pic skips loading. Otherwise the path is appended to ROOT_PATH, so
		// "a.jpg" becomes ROOT_PATH + "a.jpg".
		if (pinglun.getPic() != null && !pinglun.getPic().isEmpty()) {
			String url = Constant.ROOT_PATH + pinglun.getPic();
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(holder.ivPic, url);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView ivPic;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
	}

}
