/*
 * Builds the personal tab: it shows the name and picture stored in the "user" preferences and
 * turns six rows into links that each start their own activity. All setup happens in onCreateView,
 * which reads the preferences once per created view, so values saved later appear when the view is
 * next created.
 */
package com.briralin.youlexie.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralin.youlexie.DaijingquanMainActivity;
import com.briralin.youlexie.DingdanQuanbuMainActivity;
import com.briralin.youlexie.R;
import com.briralin.youlexie.SheZhiMainActivity;
import com.briralin.youlexie.ShouhuoDizhiMainActivity;
import com.briralin.youlexie.WodeXiaoxiMainActivity;
import com.briralin.youlexie.YijianFankuiMainActivity;
import com.briralin.youlexie.Utils.Constant;
import com.lidroid.xutils.BitmapUtils;

public class MainWodeFragment extends Fragment {
	private TextView tvName;
	private ImageView ivTouxiang;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_main_wode_fragment, null);
		tvName = (TextView) view.findViewById(R.id.tv_wode_name);
		ivTouxiang = (ImageView) view.findViewById(R.id.iv_wode_touxiang);

		SharedPreferences sp = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		// A missing userName gives empty text, so a user with nothing saved sees a blank name.
		tvName.setText(sp.getString("userName", ""));
		String pic = sp.getString("pic", "");
		// An empty pic leaves the image view as the layout set it; otherwise the stored value is
		// appended to Constant.ROOT_PATH and loaded by BitmapUtils.
		if (!pic.isEmpty()) {
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.display(ivTouxiang, Constant.ROOT_PATH + pic);
		}

		dakai(view, R.id.tv_wode_xiaoxi, WodeXiaoxiMainActivity.class);
		dakai(view, R.id.tv_wode_dizhi, ShouhuoDizhiMainActivity.class);
		dakai(view, R.id.tv_wode_daijingquan, DaijingquanMainActivity.class);
		dakai(view, R.id.tv_wode_fankui, YijianFankuiMainActivity.class);
		dakai(view, R.id.tv_wode_shezhi, SheZhiMainActivity.class);
		dakai(view, R.id.tv_wode_quanbu, DingdanQuanbuMainActivity.class);
		return view;
	}

	/**
	 * Adds a click listener to the view with the given id that starts cls from the host activity;
	 * cls is final so the anonymous listener can capture it.
	 */
	private void dakai(View view, int id, final Class<?> cls) {
		view.findViewById(id).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), cls);
				startActivity(intent);
			}
		});
	}
}
