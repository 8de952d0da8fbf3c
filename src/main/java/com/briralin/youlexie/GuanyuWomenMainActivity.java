/*
 * Shows the activity_guanyu_women_main screen, whose only behaviour is the back button, which
 * finishes the activity and returns to the screen that started it.
 */
package com.briralin.youlexie;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

public class GuanyuWomenMainActivity extends Activity {
	private ImageButton ibFanhui;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanyu_women_main);
		ibFanhui = (ImageButton) findViewById(R.id.ib_dingdan_qubu_fanhui);
		ibFanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
