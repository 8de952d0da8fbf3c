/*
 * Binds FukuanList entries to rows of picture, name and count. It uses the same row layout as the
 * nested goods list in DingdanDfahuoAdapter. The given list is kept as is, and rows are recycled
 * through a tag-held ViewHolder.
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
import com.briralin.youlexie.entity.FukuanList;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class DingdanFahuoGlAdapter extends BaseAdapter {
	private List<FukuanList> bmData;
	private Context context;

	public DingdanFahuoGlAdapter(List<FukuanList> data, Context context) {
		this.context = context;
		this.setBmData(data);
	}

	private void setBmData(List<FukuanList> data) {
		// Stores the caller's list itself, so items added to it appear after notifyDataSetChanged.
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dingdan_fahuo_list_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_dingdan_fahuo_name);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tv_dingdan_fahuo_num);
			holder.ivDingdanFahuopic = (ImageView) convertView.findViewById(R.id.iv_dingdan_fahuo_gv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FukuanList shangpin = bmData.get(position);
		holder.tvTitle.setText(shangpin.getItemName());
		// The count gets an x prefix, so num 2 shows as x2.
		holder.tvCount.setText("x" + shangpin.getNum());

		// A non-empty picture path is loaded from ROOT_PATH + pic through BitmapUtils. An empty
		// one clears the image so that a recycled row drops the old picture.
		if (!shangpin.getPic().isEmpty()) {
			String url = Constant.ROOT_PATH + shangpin.getPic();
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(holder.ivDingdanFahuopic, url);
		} else {
			holder.ivDingdanFahuopic.setImageDrawable(null);
		}

		return convertView;
	}

	/**
	 * Caches the picture, title and count views in the row's tag for reuse on rebinding.
	 */
	public class ViewHolder {
		ImageView ivDingdanFahuopic;

		TextView tvTitle;

		TextView tvCount;

	}

}
