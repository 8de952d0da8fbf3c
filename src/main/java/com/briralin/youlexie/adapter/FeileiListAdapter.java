/*
 * Binds FeileiList entries into rows of the feilei_list_item layout, one row per list element.
 * Each inflated row keeps a ViewHolder in its tag, so later binds skip the findViewById lookups.
 * getView writes the count, unit, name and price, and loads the picture from the server base URL
 * plus the entry's pic path. The inner MyListener keeps row positions in posCount and posCount1
 * and asks the list to redraw after each click. getPosCount exposes posCount to callers.
 */
package com.briralin.youlexie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralin.youlexie.R;
import com.briralin.youlexie.entity.FeileiList;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class FeileiListAdapter extends BaseAdapter {

	private Context context;
	private List<FeileiList> data;
	boolean flag = true;
	int i = 0;
	/**
	 * Holds the positions toggled by the ib_feilei_jia branch of MyListener. Because add happens
	 * only when the position is absent, each position appears here at most once.
	 */
	ArrayList<Integer> posCount = new ArrayList<Integer>();
	ArrayList<Integer> posCount1 = new ArrayList<Integer>();

	public FeileiListAdapter(Context context, List<FeileiList> data) {
		this.context = context;
		setData(data);
	}

	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null list
	 * is kept by reference, so a caller's later changes show after notifyDataSetChanged.
	 */
	private void setData(List<FeileiList> data) {
		this.data = data == null ? new ArrayList<FeileiList>() : data;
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

	/**
	 * When convertView is non-null it is a row this adapter inflated earlier, so its tag is always
	 * a ViewHolder.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.feilei_list_item, null);
			holder = new ViewHolder();

			holder.shuliang = (TextView) convertView
					.findViewById(R.id.tv_dingdan_pingjia_qian);
			holder.danwei = (TextView) convertView
					.findViewById(R.id.tv_dingdan_pingjia_qian1);
			holder.qian = (TextView) convertView
					.findViewById(R.id.tv_feilei_qian);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_dingdan_pingjia_name);
			holder.ivPic = (ImageView) convertView
					.findViewById(R.id.iv_dingdan_pingjia_pic);
			holder.tvShuliang = (TextView) convertView
					.findViewById(R.id.tv_feilei_shuliang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FeileiList lei = data.get(position);
		// Concatenating with an empty string turns the count into a CharSequence for setText.
		holder.shuliang.setText(lei.getNum() + "");
		// The leading space separates the unit from the count shown just before it.
		holder.danwei.setText(" " + lei.getUnitNo());
		holder.name.setText(lei.getItemName());
		holder.qian.setText(lei.getSaleprice());
		// The image is requested only for a non-null pic path. BitmapUtils.display fetches the URL
		// into the ImageView.
		if (lei.getPic() != null) {
			String url = "http://shop-test.example:8080/" + lei.getPic();
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(holder.ivPic, url);
		}

		return convertView;
	}

	/**
	 * Returns the live list, not a copy, so the caller sees every later toggle.
	 */
	public ArrayList<Integer> getPosCount() {
		return posCount;
	}

	/**
	 * Stores the row position at construction time, because the click arrives long after getView
	 * has returned.
	 */
	private class MyListener implements View.OnClickListener {

		int clickPos;

		public MyListener(int inPosition) {
			clickPos = inPosition;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_feilei_jia:
				// toggles the clicked position in posCount
				if (posCount != null) {
					if (posCount.contains(clickPos)) {
						for (int i = 0; i < posCount.size(); i++) {
							// The Integer from the list is unboxed, so this compares values rather
							// than object identity.
							if (posCount.get(i) == clickPos) {
								// remove(int) removes by index, not by value. Positions are never
								// duplicated, so at most one element goes.
								posCount.remove(i);
							}
						}
					} else
						posCount.add(clickPos);
				}

				// Makes the list call getView again for the visible rows.
				notifyDataSetChanged();
				break;
			case R.id.ib_feilei_jian:
				if (posCount1 != null) {
					// A position already present is left in place. An absent one is appended, so
					// each position is stored once.
					if (posCount1.contains(clickPos)) {
						for (int i = 0; i < posCount1.size(); i++) {
							if (posCount1.get(i) == clickPos) {
							}
						}
					} else
						posCount1.add(clickPos);
				}

				notifyDataSetChanged();
				break;
			}
		}

	}

	/**
	 * Caches the child views of one inflated row. This way findViewById runs once per row instead
	 * of once per bind.
	 */
	private class ViewHolder {
		TextView shuliang;
		TextView danwei;
		TextView qian;
		TextView name;
		TextView tvShuliang;
		ImageView ivPic;
		ImageButton btnJian;
		ImageButton btnJia;
	}
}
