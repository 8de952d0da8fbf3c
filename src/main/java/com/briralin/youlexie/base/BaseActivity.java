/*
 * Base activity that exposes itself to subclasses as ctx and owns one progress dialog, created
 * lazily. showLoadProgress shows it and dismissLoadProgress hides it.
 */
package com.briralin.youlexie.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

public class BaseActivity extends Activity {

	protected Context ctx;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
	}

	public void showLoadProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
		}
		// The show is skipped while the activity is finishing, since its window may already be
		// going away.
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	public void dismissLoadProgress() {
		// Does nothing when the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
