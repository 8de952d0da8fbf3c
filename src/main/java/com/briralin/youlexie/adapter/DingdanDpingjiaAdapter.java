/*
 * Lists purchased items waiting for a review. Each row shows the item picture, name and order id.
 * Its button opens QupingjiaMainActivity with the row's orderId and itemId as extras. A null list
 * becomes empty, and rows reuse views through a tag-held ViewHolder.
 */
package com.briralin.youlexie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralin.youlexie.QupingjiaMainActivity;
import com.briralin.youlexie.R;
import com.briralin.youlexie.Utils.Constant;
import com.briralin.youlexie.entity.DingdanDpingjia;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class DingdanDpingjiaAdapter extends BaseAdapter {
	private List<DingdanDpingjia> data;
	private Context context;

	public DingdanDpingjiaAdapter(Context context, List<DingdanDpingjia> data) {
		this.context = context;
		this.setData(data);
	}

	private void setData(List<DingdanDpingjia> data) {
		// The list is held rather than copied, so later changes by the caller show after
		// notifyDataSetChanged.
		this.data = (data == null) ? new ArrayList<DingdanDpingjia>() : data;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.dingdan_pinglun_item, null);

			holder = new ViewHolder();
			holder.ivDingdanPingjia = (ImageView) convertView.findViewById(R.id.iv_dingdan_pingjia_pic);
			holder.tvDingdanPingjiaName = (TextView) convertView.findViewById(R.id.tv_dingdan_pingjia_name);
			holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tv_dingdan_fk_bianhao1);
			holder.btnPingjia = (Button) convertView.findViewById(R.id.btn_dingdan_fk_qu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DingdanDpingjia pingjia = data.get(position);
		// The ids are final copies so the click listener, which runs later, uses this row's ids
		// even after the view is recycled for another position.
		final String itemId = pingjia.getItemId();
		final String orderId = pingjia.getOrderId();

		holder.tvDingdanPingjiaName.setText(pingjia.getName());
		holder.tvOrderNum.setText(pingjia.getOrderId());

		// A non-empty path loads ROOT_PATH + pic. An empty one clears the image so that a recycled
		// row does not keep the previous item's picture.
		if (!pingjia.getPic().isEmpty()) {
			String url = Constant.ROOT_PATH + pingjia.getPic();
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(holder.ivDingdanPingjia, url);
		} else {
			holder.ivDingdanPingjia.setImageDrawable(null);
		}

		holder.btnPingjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Started from the adapter's context, passing the two ids under the keys orderId
				// and itemId.
				Intent intent = new Intent(context, QupingjiaMainActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("itemId", itemId);
				context.startActivity(intent);

			}
		});
		return convertView;

	}

	/**
	 * Holds the row's four views in its tag so that rebinding skips findViewById.
	 */
	private class ViewHolder {

		private ImageView ivDingdanPingjia;

		private TextView tvDingdanPingjiaName;

		TextView tvOrderNum;

		private Button btnPingjia;
	}

}
