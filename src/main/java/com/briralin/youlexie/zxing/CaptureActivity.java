/*
 * Scans codes through the camera. The camera opens in onResume and is released in onPause, and the
 * preview starts once both the camera and the SurfaceView's surface exist. Each preview frame goes
 * to one shared MultiFormatReader until a frame decodes. hasSurface ties the two lifecycles
 * together, because the surface may appear before or after the camera opens.
 */
package com.briralin.youlexie.zxing;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.briralin.youlexie.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * 扫一扫：相机预览帧解码
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceView svPreview;
	private TextView tvResult;
	private MultiFormatReader reader = new MultiFormatReader();
	private boolean hasSurface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		svPreview = (SurfaceView) findViewById(R.id.sv_capture_preview);
		tvResult = (TextView) findViewById(R.id.tv_capture_result);
		svPreview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
		// A surface that survived the pause will not call surfaceCreated again, so it is called
		// here to start the preview on the newly opened camera.
		if (hasSurface) {
			surfaceCreated(svPreview.getHolder());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// A surface created while no camera is open only sets hasSurface, and onResume starts the
		// preview later.
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Uses the whole frame with no crop and reads the luminance plane of the YUV preview data.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			tvResult.setText(result.getText());
			// Clearing the callback and stopping the preview ends scanning after the first result.
			camera.setPreviewCallback(null);
			camera.stopPreview();
		} catch (ReaderException e) {
		} finally {
			// Runs after every attempt, success or not, so each frame starts with a reset reader.
			reader.reset();
		}
	}
}
