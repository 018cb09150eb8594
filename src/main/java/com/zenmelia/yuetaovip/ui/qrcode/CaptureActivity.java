/*
 * Runs the camera preview on a SurfaceView and decodes each preview frame with ZXing until one
 * succeeds. The camera is opened in onResume and released in onPause; its display surface is
 * attached at once if already valid, otherwise later in surfaceCreated, and the done flag makes
 * the first decoded code the only one acted on.
 */
package com.zenmelia.yuetaovip.ui.qrcode;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zenmelia.yuetaovip.BaseActivity;
import com.zenmelia.yuetaovip.R;
import com.zenmelia.yuetaovip.ui.product.ProductSeeActivity;

import java.io.IOException;

/**
 * 扫一扫: decodes bar codes from the camera's preview frames (NV21, whose first width*height bytes
 * are the luminance) and opens ProductSeeActivity with flag 4 and the code as "capture".
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private SurfaceView sv_capture;
	private Camera camera;
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Set on the first successful decode, so frames still arriving before finish takes effect are
	 * dropped.
	 */
	private boolean done;

	public CaptureActivity() {
		super(R.layout.act_capture);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {
		tv_title.setText(R.string.capture_title);
		sv_capture = (SurfaceView) findViewById(R.id.sv_capture);
		sv_capture.getHolder().addCallback(this);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open returns null when there is no back camera and throws when the camera is
			// busy; both end the screen with a toast.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			showToast(R.string.ytw_hint_takephoto);
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		// The surface is attached in surfaceCreated; the camera allows it once after startPreview.
		if (sv_capture.getHolder().getSurface() != null && sv_capture.getHolder().getSurface().isValid()) {
			setDisplay(sv_capture.getHolder());
		}
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is removed before release so no frame reaches a released camera, and
			// the field is cleared so onPreviewFrame's guard returns.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void setDisplay(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (done || data == null || camera == null) {
			return;
		}
		// The whole frame is read at the preview size, with no crop and no mirroring.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no code in this frame: wait for the next one
			return;
		} finally {
			// reset runs after every attempt, found or not, so one frame's decoder state does not
			// carry into the next.
			reader.reset();
		}
		done = true;
		Intent intent = new Intent(this, ProductSeeActivity.class);
		intent.putExtra("flag", 4);
		intent.putExtra("capture", result.getText());
		startActivity(intent);
		finish();
	}
}
