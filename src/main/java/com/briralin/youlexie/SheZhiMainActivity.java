/*
 * A settings screen: back closes it, the about row opens GuanyuWomenMainActivity, logout blanks
 * the stored credentials and calls SysApplication's exit, and the clear row deletes files in the
 * app cache directory.
 */
package com.briralin.youlexie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.youlexie.Utils.SysApplication;

import java.io.File;

public class SheZhiMainActivity extends Activity {
	private ImageButton ibFanhui;
	private RelativeLayout rlGuanyu;
	private RelativeLayout rlQingchu;
	private TextView tvTuichu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_she_zhi_main);
		tvTuichu = (TextView) findViewById(R.id.tv_shezhi_tuichu);
		rlGuanyu = (RelativeLayout) findViewById(R.id.rl_dingdan_queren_zhifubao);
		rlQingchu = (RelativeLayout) findViewById(R.id.rl_dingdan_queren_weixin);
		ibFanhui = (ImageButton) findViewById(R.id.ib_dingdan_fanhui);
		ibFanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rlGuanyu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), GuanyuWomenMainActivity.class);
				startActivity(intent);
			}
		});
		tvTuichu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank strings count as logged out; the detail page tests userId.isEmpty().
				SharedPreferences sp=getSharedPreferences("user",Context.MODE_PRIVATE);
	            SharedPreferences.Editor editor=sp.edit();
	            editor.putString("userId", "");
				editor.putString("tokenId", "");
				editor.putString("tokentext", "");
	            // commit writes synchronously, so the cleared values are stored before exit runs.
	            editor.commit();
				SysApplication.getInstance().exit();
				finish();
			}
		});
		rlQingchu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only direct children of the cache directory are deleted; the results of delete
				// are ignored, so the toast always shows.
				for (File f : getCacheDir().listFiles()) {
					f.delete();
				}
				Toast.makeText(getApplicationContext(), "清除成功！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
