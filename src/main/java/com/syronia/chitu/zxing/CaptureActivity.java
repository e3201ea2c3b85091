package com.syronia.chitu.zxing;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.syronia.chitu.R;
import com.syronia.chitu.utils.CommonTools;

import java.io.IOException;

/**
 * Bar-code scan screen: shows the camera preview and decodes preview frames until one holds a
 * code, then shows the code's text and closes.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	public static final String TAG = CaptureActivity.class.getSimpleName();

	private Camera camera;
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape keeps the preview frames the same way up as the screen, so a bar code held
		// level on screen is level in the frame too.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (Camera.getNumberOfCameras() == 0) {
			CommonTools.showShortToast(this, "没有可用的摄像头");
			finish();
			return;
		}
		setContentView(R.layout.qr_code_scan);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera = Camera.open(0);
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.i(TAG, "error info：" + e);
		}
		camera.setOneShotPreviewCallback(this);
		camera.startPreview();
		// 对焦一次
		camera.autoFocus(null);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	/**
	 * data is one NV21 preview frame; its first width * height bytes are the luminance plane that
	 * the decoder reads.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Toast.makeText(this, result.getText(), Toast.LENGTH_LONG).show();
			finish();
		} catch (NotFoundException e) {
			// 这一帧没有条码，等下一帧
			camera.setOneShotPreviewCallback(this);
		}
	}
}
