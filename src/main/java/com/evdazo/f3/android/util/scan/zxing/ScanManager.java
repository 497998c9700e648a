package com.evdazo.f3.android.util.scan.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫码管理：相机预览逐帧解码扫描框内的条码/二维码，也可解码本地图片。
 * 结果和错误都在主线程通过 ScanListener 返回。
 */
public class ScanManager implements SurfaceHolder.Callback {

	/** 扫码模式位：条形码 */
	private static final int MODE_BARCODE = 0x100;
	/** 扫码模式位：二维码 */
	private static final int MODE_QRCODE = 0x200;

	private static final long AUTO_FOCUS_INTERVAL = 2000L;
	private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;
	private static final int MAX_IMAGE_SIDE = 1600;

	private final Activity activity;
	private final SurfaceView scanPreview;
	private final View scanContainer;
	private final View scanCropView;
	private final ImageView scanLine;
	private final ScanListener listener;
	private final Map<DecodeHintType, Object> hints;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService decodeExecutor = Executors.newCachedThreadPool();

	private Camera camera;
	private Camera.Size previewSize;
	private boolean hasSurface;
	private boolean autoFocusLoop;

	/** 闪光灯是否打开 */
	public boolean isOpenLight;

	public ScanManager(Activity activity, SurfaceView scanPreview, View scanContainer, View scanCropView,
			ImageView scanLine, int scanMode, ScanListener listener) {
		this.activity = activity;
		this.scanPreview = scanPreview;
		this.scanContainer = scanContainer;
		this.scanCropView = scanCropView;
		this.scanLine = scanLine;
		this.listener = listener;
		this.hints = buildHints(scanMode);
		startScanLineAnimation();
	}

	private static Map<DecodeHintType, Object> buildHints(int scanMode) {
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		if ((scanMode & MODE_BARCODE) != 0) {
			formats.add(BarcodeFormat.UPC_A);
			formats.add(BarcodeFormat.UPC_E);
			formats.add(BarcodeFormat.EAN_13);
			formats.add(BarcodeFormat.EAN_8);
			formats.add(BarcodeFormat.RSS_14);
			formats.add(BarcodeFormat.RSS_EXPANDED);
			formats.add(BarcodeFormat.CODE_39);
			formats.add(BarcodeFormat.CODE_93);
			formats.add(BarcodeFormat.CODE_128);
			formats.add(BarcodeFormat.ITF);
			formats.add(BarcodeFormat.CODABAR);
		}
		if ((scanMode & MODE_QRCODE) != 0 || formats.isEmpty()) {
			formats.add(BarcodeFormat.QR_CODE);
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		return hints;
	}

	private void startScanLineAnimation() {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0.9f);
		animation.setDuration(4500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		scanLine.startAnimation(animation);
	}

	public void onResume() {
		SurfaceHolder holder = scanPreview.getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	public void onPause() {
		releaseCamera();
		if (!hasSurface) {
			scanPreview.getHolder().removeCallback(this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void initCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				throw new IllegalStateException("no back camera");
			}
			Camera.Parameters parameters = camera.getParameters();
			previewSize = choosePreviewSize(parameters);
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			List<String> focusModes = parameters.getSupportedFocusModes();
			autoFocusLoop = false;
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				autoFocusLoop = true;
			}
			if (isOpenLight && supportsTorch(parameters)) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			}
			camera.setParameters(parameters);
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			if (autoFocusLoop) {
				autoFocusRunnable.run();
			}
			requestPreviewFrame();
		} catch (Exception e) {
			releaseCamera();
			listener.scanError(new Exception("相机打开出错，请检查是否禁止了相机权限！"));
		}
	}

	private Camera.Size choosePreviewSize(Camera.Parameters parameters) {
		Camera.Size best = parameters.getPreviewSize();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		int viewW = scanContainer.getWidth() > 0 ? scanContainer.getWidth()
				: activity.getResources().getDisplayMetrics().widthPixels;
		int viewH = scanContainer.getHeight() > 0 ? scanContainer.getHeight()
				: activity.getResources().getDisplayMetrics().heightPixels;
		if (sizes == null || viewW <= 0 || viewH <= 0) {
			return best;
		}
		// 预览帧是横向的，与竖屏视图的长宽比相比较
		float target = (float) Math.max(viewW, viewH) / Math.min(viewW, viewH);
		float bestDiff = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			if (size.width * size.height > MAX_PREVIEW_PIXELS) {
				continue;
			}
			float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
			float diff = Math.abs(ratio - target);
			if (diff < bestDiff - 0.01f
					|| (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
				best = size;
				bestDiff = Math.min(diff, bestDiff);
			}
		}
		return best;
	}

	private final Runnable autoFocusRunnable = new Runnable() {
		@Override
		public void run() {
			if (camera == null) {
				return;
			}
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera cam) {
						mainHandler.postDelayed(autoFocusRunnable, AUTO_FOCUS_INTERVAL);
					}
				});
			} catch (RuntimeException e) {
				mainHandler.postDelayed(autoFocusRunnable, AUTO_FOCUS_INTERVAL);
			}
		}
	};

	private void requestPreviewFrame() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(final byte[] data, Camera cam) {
			if (camera == null || data == null || previewSize == null) {
				return;
			}
			final int width = previewSize.width;
			final int height = previewSize.height;
			// 帧旋转90度后与竖屏一致：宽高互换
			final Rect crop = getCropRect(height, width);
			decodeExecutor.execute(new Runnable() {
				@Override
				public void run() {
					final Result result = decodeFrame(data, width, height, crop);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (camera == null) {
								return;
							}
							if (result != null) {
								deliverResult(result);
							} else {
								requestPreviewFrame();
							}
						}
					});
				}
			});
		}
	};

	/**
	 * 扫描框在（旋转后的）预览帧中的位置
	 */
	private Rect getCropRect(int frameW, int frameH) {
		int containerW = scanContainer.getWidth();
		int containerH = scanContainer.getHeight();
		if (containerW <= 0 || containerH <= 0 || scanCropView.getWidth() <= 0) {
			return new Rect(0, 0, frameW, frameH);
		}
		int[] cropLoc = new int[2];
		int[] containerLoc = new int[2];
		scanCropView.getLocationInWindow(cropLoc);
		scanContainer.getLocationInWindow(containerLoc);
		int left = (cropLoc[0] - containerLoc[0]) * frameW / containerW;
		int top = (cropLoc[1] - containerLoc[1]) * frameH / containerH;
		int right = left + scanCropView.getWidth() * frameW / containerW;
		int bottom = top + scanCropView.getHeight() * frameH / containerH;
		Rect rect = new Rect(Math.max(left, 0), Math.max(top, 0), Math.min(right, frameW), Math.min(bottom, frameH));
		if (rect.width() <= 0 || rect.height() <= 0) {
			return new Rect(0, 0, frameW, frameH);
		}
		return rect;
	}

	private Result decodeFrame(byte[] data, int width, int height, Rect crop) {
		// 只用亮度(Y)平面，顺时针旋转90度
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, crop.left,
					crop.top, crop.width(), crop.height(), false);
			return decode(source, hints);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static Result decode(LuminanceSource source, Map<DecodeHintType, Object> hints) {
		MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints);
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 再试一次直方图二值化
		} finally {
			reader.reset();
		}
		try {
			return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	private void deliverResult(Result result) {
		Bundle bundle = new Bundle();
		bundle.putString("result", result.getText());
		listener.scanResult(result, bundle);
	}

	/**
	 * 打开/关闭闪光灯
	 */
	public void switchLight() {
		if (camera == null) {
			return;
		}
		try {
			Camera.Parameters parameters = camera.getParameters();
			if (!supportsTorch(parameters)) {
				return;
			}
			parameters.setFlashMode(isOpenLight ? Camera.Parameters.FLASH_MODE_OFF
					: Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
			isOpenLight = !isOpenLight;
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private static boolean supportsTorch(Camera.Parameters parameters) {
		List<String> modes = parameters.getSupportedFlashModes();
		return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
	}

	/**
	 * 解码本地图片中的条码/二维码
	 */
	public void scanningImage(final String photoPath) {
		decodeExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Result decoded = null;
				try {
					decoded = decodeImage(photoPath);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				final Result result = decoded;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							deliverResult(result);
						} else {
							listener.scanError(new Exception("抱歉，解析失败，换个图片试试。"));
						}
					}
				});
			}
		});
	}

	private Result decodeImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_IMAGE_SIDE) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		bitmap.recycle();
		Map<DecodeHintType, Object> imageHints = new EnumMap<DecodeHintType, Object>(hints);
		imageHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		return decode(new RGBLuminanceSource(width, height, pixels), imageHints);
	}

	private void releaseCamera() {
		mainHandler.removeCallbacks(autoFocusRunnable);
		if (camera != null) {
			try {
				camera.setOneShotPreviewCallback(null);
				camera.stopPreview();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			camera.release();
			camera = null;
		}
	}
}
