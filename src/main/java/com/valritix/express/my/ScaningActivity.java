/*
 * Scans barcodes from the camera preview. The camera opens on resume and is released on pause, and
 * the preview starts once both the camera and the drawing surface exist, in whichever order they
 * arrive. Frames are requested one at a time; each is decoded on a new thread and the outcome is
 * handled back on the UI thread. A miss asks for the next frame; a hit beeps, opens the matching
 * result screen with the text and code type, and closes this one.
 */
package com.valritix.express.my;

import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.valritix.express.R;
import com.valritix.express.base.BaseActivity;
import com.valritix.express.constants.CodeType;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：相机预览帧用 zxing 识别。二维码 → QRCodeResultActivity，商品条码 → MyScanActivity，
 * 均带 Bundle "resultBundle" {"result", "codeType"}。
 */
public class ScaningActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Shared decode hints limit recognition to the seven listed formats; TRY_HARDER asks the
	 * reader for a slower, more thorough search.
	 */
	private static final Map<DecodeHintType, Object> HINTS = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

	static {
		HINTS.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13,
				BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
		HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
	}

	private SurfaceHolder holder;
	/**
	 * True while the surface exists; together with camera != null it decides whether onResume or
	 * surfaceCreated starts the preview.
	 */
	private boolean hasSurface;
	private Camera camera;
	private SoundPool soundPool;
	private int beepId;

	@Override
	protected void initViews() {
		setContentView(R.layout.scaning_layout);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		// A single stream is enough for one beep sound; the sound is loaded once here and released
		// in onDestroy.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		beepId = soundPool.load(this, R.raw.beep, 1);
	}

	@Override
	protected void setData() {
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws when the camera cannot be opened; the screen then stays with no
			// preview and camera stays null.
			camera = Camera.open();
		} catch (RuntimeException e) {
			showToast("无法打开相机");
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		// Continuous focus is applied only when the device lists it; otherwise the camera keeps
		// its default focus mode.
		if (parameters.getSupportedFocusModes() != null
				&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		// Rotates only the on-screen preview for portrait; frames still arrive in the sensor's
		// orientation, which decode handles by retrying on a rotated copy.
		camera.setDisplayOrientation(90);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The frame callback is cleared before stopping so no further frame reaches this
			// activity; a decode already running is dropped later because camera is then null.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		soundPool.release();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		camera.startPreview();
		// One-shot: a single frame is delivered, and onPreviewFrame re-arms it only after a failed
		// decode, so at most one decode runs at a time.
		camera.setOneShotPreviewCallback(this);
	}

	@Override
	public void onPreviewFrame(final byte[] data, final Camera cam) {
		// The preview size is read here and captured so the decode thread does not need to query
		// the camera.
		final Camera.Size size = cam.getParameters().getPreviewSize();
		// 识别在后台线程进行，未识别出则取下一帧
		new Thread() {
			@Override
			public void run() {
				final Result result = decode(data, size.width, size.height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// If the camera was released or replaced while decoding, cam is stale: the
						// result is dropped and that camera is not touched again.
						if (camera != cam) {
							return;
						}
						if (result == null) {
							cam.setOneShotPreviewCallback(ScaningActivity.this);
						} else {
							handleResult(result);
						}
					}
				});
			}
		}.start();
	}

	/** 识别一帧 YUV 预览数据（只用亮度平面），识别不出时返回 null */
	private static Result decode(byte[] data, int width, int height) {
		Result result = decodeLuminance(data, width, height);
		if (result == null) {
			// 竖屏时一维码在帧中是竖的：亮度平面转 90 度再试
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			result = decodeLuminance(rotated, height, width);
		}
		return result;
	}

	private static Result decodeLuminance(byte[] data, int width, int height) {
		// Reads only the first width*height bytes, the luminance plane, over the whole frame with
		// no crop and no mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			// A new reader per call, so separate decode threads share only the HINTS map; a miss
			// comes back as NotFoundException and is turned into null.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS);
		} catch (NotFoundException e) {
			return null;
		}
	}

	/** 二维码（文字或网址）看结果，商品条码查商品信息 */
	private void handleResult(Result result) {
		soundPool.play(beepId, 1, 1, 0, 0, 1);
		// Only QR codes go to the text/link viewer; every one-dimensional format is treated as a
		// product code and sent to the product lookup.
		boolean qr = result.getBarcodeFormat() == BarcodeFormat.QR_CODE;
		Bundle bundle = new Bundle();
		bundle.putString("result", result.getText());
		bundle.putString("codeType", qr ? CodeType.QR_CODE.getValue() : CodeType.ELSE.getValue());
		startActivity(new Intent(this, qr ? QRCodeResultActivity.class : MyScanActivity.class).putExtra("resultBundle", bundle));
		finish();
	}
}
