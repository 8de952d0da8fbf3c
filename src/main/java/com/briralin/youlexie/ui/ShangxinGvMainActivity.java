package com.briralin.youlexie.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.briralin.youlexie.R;

/**
 * Only shows its layout. Returning true lets the menu inflated from shangxin_gv_main be displayed.
 */
public class ShangxinGvMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangxin_gv_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.shangxin_gv_main, menu);
		return true;
	}

}
