/*
 * Binds XiangqingGrid items into xiangqing_gridview_item cells, reusing inflated cells through a
 * ViewHolder in the view tag. For each cell, getView writes a unit label, the name and the sale
 * price. If the item has a non-empty picture path, it loads that picture from the server base URL
 * with BitmapUtils.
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
import com.briralin.youlexie.entity.XiangqingGrid;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class XiangqingGridAdapter extends BaseAdapter {

	private Context context;
	private List<XiangqingGrid> data;

	public XiangqingGridAdapter(Context context, List<XiangqingGrid> data) {
		this.context = context;
		setData(data);
	}

	/**
	 * A null list becomes an empty list, so the grid shows no cells. A non-null list is shared
	 * with the caller.
	 */
	private void setData(List<XiangqingGrid> data) {
		this.data = data == null ? new ArrayList<XiangqingGrid>() : data;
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
					R.layout.xiangqing_gridview_item, null);
			holder = new ViewHolder();

			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.iv_xiangqing_gridview_pic);
			holder.tvDanwei = (TextView) convertView
					.findViewById(R.id.tv_xiangqing_danwei); 
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_xiangqing_jiage);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_xiangqing_gridview_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		XiangqingGrid xiang = data.get(position);
		// The label is a fixed literal followed by the unit. The price sits in its own view,
		// tvPrice.
		holder.tvDanwei.setText("元/"+xiang.getUnitNo());
		holder.tvName.setText(xiang.getItemName());
		// The sale price goes in as the text it already is, with no formatting.
		holder.tvPrice.setText(xiang.getSaleprice());
		// getPic() must be non-null. An empty path leaves the image view untouched.
		if (!xiang.getPic().isEmpty()) {
			String url = "http://shop-test.example:8080/" + xiang.getPic();
			// A new BitmapUtils is made for each bind with an image. display then fetches the URL
			// into the cell's ImageView.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(holder.ivPic, url);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivPic;
		private TextView tvDanwei;
		private TextView tvPrice;
		private TextView tvName;
	}

}
