/*
 * Shows a fixed layout with no data loading or listeners and inflates the temai_lv_main options
 * menu. Returning true lets that menu be shown.
 */
package com.briralin.youlexie.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.briralin.youlexie.R;

/**
 * 特卖绿
 * 
 *
 */
public class TemaiLvMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temai_lv_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.temai_lv_main, menu);
		return true;
	}

}
