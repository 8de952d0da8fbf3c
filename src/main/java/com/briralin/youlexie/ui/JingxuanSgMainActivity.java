/*
 * Shows the activity_jingxuan_sg_main layout and puts the jingxuan_sg_main menu in the options
 * menu, with no further behaviour.
 */
package com.briralin.youlexie.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.briralin.youlexie.R;

public class JingxuanSgMainActivity extends Activity {



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jingxuan_sg_main);
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.jingxuan_sg_main, menu);
		// Returning true lets the menu appear.
		return true;
	}

}
