/*
 * Feeds synthetic camera preview frames to the ZXing capture screen under Robolectric; frame
 * builds an NV21 image with an optional QR code. The test checks that a blank frame keeps scanning
 * and that a coded frame shows its text and stops the preview. It also checks that pause releases
 * the camera and resume restarts scanning.
 */
package com.briralin.youlexie.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.briralin.youlexie.R;
import com.briralin.youlexie.ShopTestCase;
import com.briralin.youlexie.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

public class CaptureActivityTest extends ShopTestCase {

	/** A 640x480 NV21 preview frame, white, with the QR code of text in its middle (or none). */
	private static byte[] frame(String text) throws Exception {
		int w = 640, h = 480;
		// NV21 is a full-size luma plane followed by interleaved chroma at a quarter size each, so
		// 640 × 480 × 3 / 2 = 460800 bytes.
		byte[] nv21 = new byte[w * h * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		// Chroma at 128 carries no colour, so together with luma 255 the frame is plain white.
		Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		if (text != null) {
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < qr.getHeight(); y++)
				for (int x = 0; x < qr.getWidth(); x++)
					if (qr.get(x, y))
						nv21[(y + 90) * w + x + 170] = 0;
		}
		return nv21;
	}

	@Test
	public void decodesTheCodeInThePreviewAndShowsItsTextAlsoAfterAPause() throws Exception {
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
		CaptureActivity screen = controller.get();
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(
				(SurfaceView) screen.findViewById(R.id.sv_capture_preview))).getFakeSurfaceHolder();
		// The fake holder creates no surface, so the callbacks are called by hand to let the
		// activity open the camera and start the preview.
		for (SurfaceHolder.Callback c : holder.getCallbacks())
			c.surfaceCreated(holder);
		// The camera is read through reflection from the activity's private camera field.
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		ShadowCamera camera = shadowOf((Camera) f.get(screen));
		assertTrue(camera.isPreviewing());
		TextView result = (TextView) screen.findViewById(R.id.tv_capture_result);
		String scanning = result.getText().toString();

		camera.invokePreviewCallback(frame(null));
		assertEquals(scanning, result.getText().toString());
		assertTrue(camera.isPreviewing());

		camera.invokePreviewCallback(frame("http://app.example:8080/item?itemId=1001"));
		assertEquals("http://app.example:8080/item?itemId=1001", result.getText().toString());
		assertFalse(camera.isPreviewing());
		controller.pause();
		assertTrue("the camera is given back", camera.isReleased());

		controller.resume();
		// Resume opens a new camera, so the field is read again instead of keeping the released
		// shadow.
		camera = shadowOf((Camera) f.get(screen));
		assertTrue("the preview starts again on the surface that stayed", camera.isPreviewing());
		camera.invokePreviewCallback(frame("after a pause"));
		assertEquals("after a pause", result.getText().toString());
	}
}
