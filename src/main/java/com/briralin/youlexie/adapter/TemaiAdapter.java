/*
 * Shows Temai entries as rows of picture and name. Recycled rows are reused through a ViewHolder
 * tag, and each picture is loaded from ROOT_PATH plus the entry's relative path with BitmapUtils.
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
import com.briralin.youlexie.entity.Temai;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class TemaiAdapter extends BaseAdapter {

	private Context context;
	private List<Temai> data;

	public TemaiAdapter(Context context, List<Temai> data) {
		this.context = context;
		// A null list becomes an empty one, so getCount returns 0 rather than throwing.
		this.data = data == null ? new ArrayList<Temai>() : data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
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
					R.layout.temai_item, null);
			holder = new ViewHolder();
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.iv_temai_pic);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_temai_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Temai temai = data.get(position);
		holder.tvName.setText(temai.getName());
		// Loading is skipped when pic is null or empty. Otherwise a path such as "b.png" is loaded
		// from ROOT_PATH + "b.png".
		if (temai.getPic() != null && !temai.getPic().isEmpty()) {
			String url = Constant.ROOT_PATH + temai.getPic();
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(holder.ivPic, url);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView ivPic;
		TextView tvName;
	}

}
