/*
 * Binds GuowucheList entries to rows of the dingdan_queren_item layout, showing picture, item
 * name, total price and quantity. It reuses the view ids of the detail row. A null list becomes
 * empty, and rows are recycled through a tag-held ViewHolder.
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
import com.briralin.youlexie.entity.GuowucheList;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class DingdanZhifuAdapter extends BaseAdapter {
	private List<GuowucheList> data;
	private Context context;

	public DingdanZhifuAdapter(Context context, List<GuowucheList> data) {
		this.context = context;
		this.setData(data);
	}

	private void setData(List<GuowucheList> data) {
		// The list is kept by reference, so edits made by the caller appear after
		// notifyDataSetChanged.
		this.data = (data == null) ? new ArrayList<GuowucheList>() : data;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.dingdan_queren_item, null);

			holder = new ViewHolder();

			holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_dingdan_xiangqing_pic);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_dingdan_xiangqing_name);
			holder.tvQian = (TextView) convertView.findViewById(R.id.tv_dingdan_xiangqing_qian);
			holder.tvShuliang = (TextView) convertView.findViewById(R.id.tv_dingdan_xiangqing_shuliang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GuowucheList xiangqing = data.get(position);

		holder.tvName.setText(xiangqing.getItemName());
		// The total is prefixed with ￥ and the quantity with "x ", so totalprice 120 with num 3
		// shows as ￥120 and x 3.
		holder.tvQian.setText("￥" + xiangqing.getTotalprice());
		holder.tvShuliang.setText("x " + xiangqing.getNum());

		// Only non-empty picture paths load, from ROOT_PATH + pic, with a new BitmapUtils per
		// bind.
		if (!xiangqing.getPic().isEmpty()) {
			String url = Constant.ROOT_PATH + xiangqing.getPic();
			BitmapUtils utils = new BitmapUtils(context);
			utils.display(holder.ivPicture, url);
		}

		return convertView;
	}

	/**
	 * Caches the picture, name, price and quantity views in the row's tag.
	 */
	private class ViewHolder {

		private ImageView ivPicture;

		private TextView tvName;

		private TextView tvQian;

		private TextView tvShuliang;

	}

}
