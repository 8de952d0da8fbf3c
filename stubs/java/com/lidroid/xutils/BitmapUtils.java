/*
 * Fetches each url on a new thread into a cache-dir file and shows it on the main thread only if
 * it is still the view's latest request. Unlike xUtils' BitmapUtils, nothing is kept in memory, so
 * each call decodes the file again.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for xUtils 2's BitmapUtils (not served by any registry here): fetches a picture off
 * the main thread, keeps it as a file in the app's cache dir and shows it on the main thread.
 */
public class BitmapUtils {

	private static final Map<View, String> pending = new WeakHashMap<View, String>();

	private final Context context;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public <T extends View> void display(final T view, final String url) {
		synchronized (pending) {
			pending.put(view, url);
		}
		final File file = new File(context.getCacheDir(), "bitmap_" + Integer.toHexString(url.hashCode()));
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					if (!file.exists()) {
						download(url, file);
					}
					bitmap = BitmapFactory.decodeFile(file.getPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap == null) {
					file.delete();
					return;
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					public void run() {
						synchronized (pending) {
							if (!url.equals(pending.get(view))) {
								return;
							}
							pending.remove(view);
						}
						if (view instanceof ImageView) {
							((ImageView) view).setImageBitmap(result);
						} else {
							view.setBackground(new BitmapDrawable(context.getResources(), result));
						}
					}
				});
			}
		}.start();
	}

	private static void download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != 200) {
				return;
			}
			File tmp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			tmp.renameTo(file);
		} finally {
			conn.disconnect();
		}
	}
}
