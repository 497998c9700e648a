/*
 * Lets a web page pick an image from the device and upload it. The launcher must first set the
 * static mWebView, then start this activity with a JSON "data" extra and a "callback" extra. The
 * activity opens the system picker, turns the chosen URI into a file path, and shrinks the image
 * to the requested width. It saves the result as a JPEG in the cache folder and posts it with the
 * token. It then calls the page's JavaScript callback with the server reply or an error marker,
 * finishes itself and deletes the temporary file.
 */
package com.evdazo.f3.android.corea.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.webkit.WebView;
import android.widget.ImageView;

import com.iimedia.analytics.MobileClickAgent;
import com.evdazo.f3.android.corea.manager.ActivityManager;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.ImageUtils;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLocalFile extends Activity {
	/**
	 * Filled from the "data" JSON in onCreate; if parsing fails part way, the fields keep whatever
	 * was set before the failing key.
	 */
	private String uploadUrl = "";
	private String contentType = "";
	/**
	 * Static, so the launcher can hand its WebView across the activity start; invokeCallback
	 * dereferences it.
	 */
	public static WebView mWebView;
	public static String picpath;
	private String token = "";
	private String callback = "";
	/**
	 * Stays 400 when the JSON has no "width" key or its value is not an int.
	 */
	private int width = 400; // 默认缩放宽度
	private ProgressDialog pd;
	private String picturePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getActivityManager(this).putActivity(this);
		String json = getIntent().getStringExtra("data");
		callback = getIntent().getStringExtra("callback");

		try {
			JSONObject obj;
			obj = new JSONObject(json);
			uploadUrl = obj.getString("upload_url");
			contentType = obj.getString("content_type");
			token = obj.getString("token");
			// The inner try makes "width" optional without losing the keys already read.
			try {
				width = obj.getInt("width");
			} catch (Exception e) {

			}

			// Whatever content_type arrived, the picker is always asked for images once parsing
			// reaches this line.
			contentType = "image/*";

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Back can cancel the dialog, but touching outside it cannot.
		pd = new ProgressDialog(UploadLocalFile.this);
		pd.setTitle("");
		pd.setMessage("正在提交，请稍候...");
		pd.setIcon(R.drawable.icon);
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);

		String action = Intent.ACTION_GET_CONTENT;

		if (contentType.contains("image")) {
			action = Intent.ACTION_GET_CONTENT;
		}

		Intent getAlbum = new Intent(action);
		getAlbum.setType(contentType);
		// Request code 0 is the only code onActivityResult acts on.
		startActivityForResult(getAlbum, 0);
	}

	@Override
	protected void onResume() {
		MobileClickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobileClickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker returns no data when the user cancels, so the activity closes without calling
		// the callback.
		if (data == null) {
			pd.dismiss();
			finish();
		} else {
			getContentResolver();
			Uri originalUri = null;

			if (requestCode == 0) {

				try {
					originalUri = data.getData(); // 获得图片的uri

					// Any exception while resolving the path or starting the upload ends here: the
					// dialog is dismissed and the activity finishes.
					picturePath = getFilePath(this, originalUri);

					upload();
					// Shown after the request is queued; the response handler's onFinish dismisses
					// it.
					pd.show();
				} catch (Exception e) {
					pd.dismiss();
					finish();
				}

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public String getFilePath(Context context, Uri uri) {
		String picturePath = null;
		int sdkVersion = 3;
		try {
			sdkVersion = Build.VERSION.SDK_INT;
		} catch (NumberFormatException e) {

		}

		// On API 19 and above, media-document URIs carry a "type:id" document id rather than a
		// path, so the path is looked up in MediaStore by row id.
		if (sdkVersion >= 19 && isMediaDocument(uri)) {
			picturePath = "";
			String wholeID = DocumentsContract.getDocumentId(uri);
			// For example, a document id of "image:42" yields "42".
			String id = wholeID.split(":")[1];
			String[] proj = { MediaStore.Images.Media.DATA };
			String sel = MediaStore.Images.Media._ID + "=?";

			Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, sel, new String[] { id }, null);

			int columnIndex = cursor.getColumnIndex(proj[0]);

			// With no matching row the result stays the empty string, not null.
			if (cursor.moveToFirst()) {

				picturePath = cursor.getString(columnIndex);

			}
			cursor.close();
		} else if (sdkVersion <= 13 && sdkVersion >= 11) {

			Cursor cursor;
			String[] proj = { MediaStore.Images.Media.DATA };
			// loadInBackground runs the query synchronously on the calling thread.
			CursorLoader loader = new CursorLoader(context, uri, proj, null, null, null);
			cursor = loader.loadInBackground();

			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				picturePath = cursor.getString(column_index);
				cursor.close();
			}

		} else {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				picturePath = cursor.getString(column_index);
				cursor.close();
			} else {
				// With no cursor, the URI's own path is used, passed through
				// StringUtil.isStrEmptyInit.
				picturePath = StringUtil.isStrEmptyInit(uri.getPath());
			}
		}
		return picturePath;
	}

	public boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	public void upload() {

		try {
			// Decoded at reduced size first, so the uploaded file is a re-encoded JPEG, not the
			// original.
			Bitmap bitmap = getSmallBitmap(picturePath, width);
			String dirName = Constants.TT_IMG_CACHE_FOLDE + File.separator;
			File dir = new File(dirName);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The name comes from the current time; the file is deleted again in onFinish.
			String fileName = StringUtil.getCurrentTime() + ".jpg";
			final File file = new File(dir, fileName);
			ImageUtils.saveBitmap(bitmap, file.getAbsolutePath());

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams requestParams = new RequestParams();

			requestParams.put("token", token);
			requestParams.put("file_name", file.getName());
			// The file goes as a file part, next to the token and file name fields.
			requestParams.put("file_data", file);

			client.post(uploadUrl, requestParams, new AsyncHttpResponseHandler() {
				public void onSuccess(String content) {
					// 将服务端返回内容作为已转义的JS字符串传给回调
					invokeCallback(JSONObject.quote(content));
				}

				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// The marker is passed as a quoted JavaScript string literal, so the page
					// receives the text upload_error.
					invokeCallback("'upload_error'");
				}

				@Override
				public void onFinish() {
					super.onFinish();
					pd.dismiss();
					finish();
					try {
						file.delete();
					} catch (Exception e) {
					}
				}

			});
		} catch (Exception e) {
			// A synchronous failure, such as a failed decode or save, closes everything and sends
			// the 'error' marker.
			e.printStackTrace();
			pd.dismiss();
			finish();
			invokeCallback("'error'");
		}
	}

	private void invokeCallback(String argument) {
		if (isFunctionName(callback)) {
			// The call is built as a javascript: URL. For example, callback "app.done" with
			// argument "\"ok\"" gives javascript:app.done("ok").
			mWebView.loadUrl("javascript:" + callback + "(" + argument + ")");
		}
	}

	private static boolean isFunctionName(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		// The -1 limit keeps empty parts, so "a.", ".a" and "a..b" are rejected while
		// "app.onUpload" passes.
		for (String part : name.split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 0; i < part.length(); i++) {
				char c = part.charAt(i);
				// Characters that Java treats as ignorable in identifiers are rejected as well.
				if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Only the width is compared with the request. For example, width 1200 and reqWidth 400 give
	 * widthRatio 3 and heightRatio 3 × height; the smaller value is returned as the sample size. A
	 * width at or below reqWidth returns 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (width > reqWidth) {

			// Calculate ratios against the requested width
			final int widthRatio = Math.round(width / reqWidth);
			final int heightRatio = Math.round(width / reqWidth * height);

			// Choose the smaller ratio as inSampleSize value
			inSampleSize = (heightRatio < widthRatio) ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * Decoding twice reads the image bounds first without allocating pixels, then decodes with the
	 * computed sample size.
	 */
	public static Bitmap getSmallBitmap(String filePath, int width) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, width);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry that onCreate added to the activity registry.
		ActivityManager.getActivityManager(this).removeActivity(this);
	}

	ImageView view;
}
