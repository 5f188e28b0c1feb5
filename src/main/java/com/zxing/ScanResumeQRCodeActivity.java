/*
 * Scans a QR code from the camera preview. onResume opens the camera and onPause releases it,
 * while the surface callbacks track the preview surface; preview starts as soon as both exist,
 * whichever comes last. Each preview frame is decoded from its luminance bytes, and frames without
 * a code are dropped. The first readable code releases the camera before its text goes to
 * QRCodeUtil, and the screen then closes.
 */
package com.zxing;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valmefen.jobexpress.R;
import com.valmefen.util.QRCodeUtil;

import java.io.IOException;

/** 扫描二维码：相机预览逐帧识别，识别出的内容交给 QRCodeUtil 处理后关闭 */
public class ScanResumeQRCodeActivity extends Activity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {
	private final QRCodeReader mReader = new QRCodeReader();
	private Camera mCamera;
	private SurfaceHolder mHolder;
	private int mWidth;
	private int mHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView surface = new SurfaceView(this);
		setContentView(surface);
		surface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surface.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A device with no camera, or a camera that cannot be opened, leaves mCamera null,
			// which shows a message and closes the screen.
			if (Camera.getNumberOfCameras() > 0) {
				mCamera = Camera.open();
			}
		} catch (RuntimeException e) {
			mCamera = null;
		}
		if (mCamera == null) {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The preview size is read once here and used to interpret every frame.
		Camera.Size size = mCamera.getParameters().getPreviewSize();
		mWidth = size.width;
		mHeight = size.height;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// This rotates only what the user sees. Preview frames keep the sensor's landscape
			// layout, so decoding uses the unrotated width and height.
			mCamera.setDisplayOrientation(90);
		}
		mCamera.setPreviewCallback(this);
		startPreview();
	}

	@Override
	protected void onPause() {
		// Releasing before super.onPause frees the camera whenever this screen leaves the
		// foreground.
		releaseCamera();
		super.onPause();
	}

	/** 有了预览画面和相机才开始预览 */
	private void startPreview() {
		if (mCamera == null || mHolder == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// Removing the callback first stops frames from arriving while the camera is being
			// stopped and released.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The first width × height bytes of a frame hold one luminance byte per pixel, so shorter
		// buffers cannot be decoded; a 640 × 480 preview needs at least 307200 bytes.
		if (mCamera == null || data == null || data.length < mWidth * mHeight) {
			return;
		}
		String text;
		try {
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, mWidth, mHeight, 0, 0,
							mWidth, mHeight, false))));
			text = result.getText();
		} catch (ReaderException e) {
			return;// 这一帧没有二维码
		} finally {
			// The reader is reset in every case, so it carries nothing over from one frame to the
			// next.
			mReader.reset();
		}
		// The camera is released before the text is handled, so no further frame is decoded and
		// each scan acts on one code only.
		releaseCamera();
		try {
			QRCodeUtil.analysisQRCode(text, this);
		} catch (RuntimeException e) {// 编号不是数字
			Toast.makeText(this, R.string.invalid_qrcode, Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Dropping the holder means a later onResume waits for surfaceCreated before it starts the
		// preview.
		mHolder = null;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
}
