/*
 * Binds Gengxin entries into gengxin_item1 cells, reusing inflated cells through a ViewHolder kept
 * in the view tag. For each cell, getView writes a price line built from price and unit and a
 * description. It then loads the first entry of the item's picture array from the server base URL.
 * The GridView passed to the constructor is only stored.
 */
package com.briralin.youlexie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralin.youlexie.R;
import com.briralin.youlexie.entity.Gengxin;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class GengxinAdapter extends BaseAdapter {

	private Context context;
	private List<Gengxin> data;

	private GridView gv;

	public GengxinAdapter(GridView gv, List<Gengxin> data, Context context) {
		this.gv = gv;
		this.context = context;
		setData(data);
	}

	/**
	 * A null list is replaced by an empty one, so getCount returns 0. Otherwise the caller's list
	 * is used directly.
	 */
	private void setData(List<Gengxin> data) {
		this.data = data == null ? new ArrayList<Gengxin>() : data;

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

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gengxin_item1, null);
			holder = new ViewHolder();

			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.iv_main_gengxin_shuiguo);
			holder.tvJiage = (TextView) convertView
					.findViewById(R.id.tv_main_gengxin_jiage);
			holder.tvShuoming = (TextView) convertView
					.findViewById(R.id.tv_main_gengxin_shuoming);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Gengxin gengxin = data.get(position);
		// Builds one string from price, a fixed literal and the unit. For example, price 5 and
		// unit "kg" give the price, the literal and "kg" joined with no spaces.
		holder.tvJiage.setText(gengxin.getJiage()+"元/"+gengxin.getUnitNo());
		holder.tvShuoming.setText(gengxin.getShuoming());
		// getPics() must return an array whose first element is non-null, or this line throws. An
		// empty first path skips the image load.
		if (!gengxin.getPics()[0].isEmpty()) {
			String url = "http://shop-test.example:8080/" + gengxin.getPics()[0];
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(holder.ivPic, url);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivPic;
		private TextView tvJiage;
		private TextView tvShuoming;
	}

}
