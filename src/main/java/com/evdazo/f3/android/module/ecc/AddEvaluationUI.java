/*
 * A screen where a user rates an order, writes an evaluation and attaches cropped photos, then
 * posts everything as one multipart request. Photos come from the camera or the gallery. Each one
 * goes through the system crop activity, and the crop's output file becomes a thumbnail inserted
 * at the front of the image row. The uri field carries the current target file across these
 * activity hops and is saved in instance state in case the activity is recreated meanwhile. submit
 * reads the shop and order ids from the extras set by createIntent, and it blocks repeat sends
 * while a request is running.
 */
package com.evdazo.f3.android.module.ecc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.ecc.bean.BaseResponseBean;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.ec690528.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddEvaluationUI extends UI {

	private static final String SHOP_ID = "shop_id";
	private static final String ORDER_ID = "order_id";
	private EditText mEvalutationEt;
	private TextView mEvaluationCountTv;
	private LinearLayout mImgLl;
	/**
	 * First holds the camera target file, then the crop output file. It is overwritten at each
	 * step, so only the latest crop gets added.
	 */
	private Uri uri;
	private String strImgName;
	private Dialog mChooseImgDialog;
	private static final int REQUEST_TAKE_PHOTO = 101;
	private static final int REQUEST_PICK_PHOTO = 102;
	private static final int CROP_PHOTO = 103;
	private RatingBar mEvaluationRb;
	private CheckBox mAnonymousCb;
	private PreferencesManager mPreferencesManager;
	/**
	 * Cleared in onStart and set again in onFinish, so taps on send during a request are ignored.
	 */
	private boolean isSubmitBtnClickable = true;

	@Override
	public void initUIResource() {
		setContentView(R.layout.module_ecc_evaluate);
		super.initUIResource();
		findViewById(R.id.add_img_btn).setOnClickListener(this);
		Button btn = ((Button) findViewById(R.id.btn_top_right));
		btn.setOnClickListener(this);
		btn.setVisibility(View.VISIBLE);
		btn.setText("发送");
		mEvalutationEt = (EditText) findViewById(R.id.evaluate_et);
		mEvaluationCountTv = (TextView) findViewById(R.id.evaluate_text_count_tv);
		mImgLl = (LinearLayout) findViewById(R.id.evaluate_img_ll);
		mEvaluationRb = ((RatingBar) findViewById(R.id.evaluate_rb));
		findViewById(R.id.anonymous_rl).setOnClickListener(this);
		mAnonymousCb = (CheckBox) findViewById(R.id.anonymous_cb);

		mEvalutationEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length against 80; for example, 12 characters show as "12/80".
				mEvaluationCountTv.setText(s.length() + "/80");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mPreferencesManager = new PreferencesManager(this);
		setTitle();
	}

	private void setTitle() {
		findViewById(R.id.content_title_img).setVisibility(View.GONE);
		TextView tvTitle = (TextView) findViewById(R.id.content_tv_title);
		tvTitle.setText(getString(R.string.module_ecc_evaluation));
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first. The ids below include buttons in the photo
		// dialog and the image thumbnails, since all of them register this activity as their
		// listener.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_top_right:
			if (isSubmitBtnClickable) {
				submitEvaluation();
			}
			break;
		case R.id.take_photo:
			takePhoto(REQUEST_TAKE_PHOTO);
			// mChooseImgDialog is non-null here, because these buttons exist only after
			// buildDialog has created it.
			mChooseImgDialog.dismiss();
			break;
		case R.id.pick_photo:
			pickPhoto(REQUEST_PICK_PHOTO);
			mChooseImgDialog.dismiss();
			break;
		case R.id.cancel:
			mChooseImgDialog.dismiss();
			break;
		case R.id.add_img_btn:
			buildDialog();
			break;
		case R.id.anonymous_rl:
			// Tapping anywhere on the row flips the checkbox.
			mAnonymousCb.setChecked(!mAnonymousCb.isChecked());
			break;
		case R.id.img_rl:
			confirmRemoveImg(v);
			break;
		}
	}

	private void confirmRemoveImg(final View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);
		builder.setTitle(R.string.hint).setMessage(getString(R.string.confirm_remove_img)).setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removing the thumbnail also drops its file from the next submit, because
						// submit reads files from the row's children.
						mImgLl.removeView(v);
					}
				});
		builder.show();
	}

	private void submitEvaluation() {
		// Only the text is required; a zero rating and no images are both accepted.
		if (TextUtils.isEmpty(mEvalutationEt.getText().toString())) {
			showToast(R.string.module_ecc_pls_input_evaluation);
		} else {
			submit();
		}
	}

	private void submit() {
		RequestParams params = new MultiFileRequestParams();
		// clientLogic: client id
		params.put("client", "android");
		params.put("ecid", "690528");
		params.put("userId", mPreferencesManager.getUserNewId());
		params.put("shopId", getIntent().getStringExtra(SHOP_ID));
		params.put("orderId", getIntent().getStringExtra(ORDER_ID));
		// The rating is truncated to an int, so 3.5 stars is sent as "3".
		params.put("evaluateStar", String.valueOf((int) mEvaluationRb.getRating()));
		params.put("evaluateDesc", mEvalutationEt.getText().toString());
		// Sent as the text "true" or "false".
		params.put("isAnonymous", String.valueOf(mAnonymousCb.isChecked()));
		// the last child of the image row is not an added image
		for (int i = 0; i < mImgLl.getChildCount() - 1; i++) {
			// Each thumbnail's tag is the crop file uri set in onActivityResult. Parts are named
			// file0, file1 and so on, from the left of the row.
			Uri uri = (Uri) mImgLl.getChildAt(i).getTag();
			try {
				// getPath reads a file uri, which is what the crop step produces. A missing file
				// is logged and that image is skipped, while the other images are still sent.
				params.put("file" + i, new FileInputStream(new File(uri.getPath())), "file" + i, "file");
			} catch (FileNotFoundException e) {
				LogManager.e(e.toString());
			}
		}
		APIClient.post("/mealevaluateclient/meal_evaluateclient!evaluate", params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				mLoadingDialog.show(AddEvaluationUI.this);
				// Set at request start so the guard in onClick blocks any further taps.
				isSubmitBtnClickable = false;
			}

			@Override
			public void onSuccess(String content) {
				try {
					LogManager.d(HomeUI.class, "getBanners:" + content);
					BaseResponseBean bean = JSON.parseObject(content, BaseResponseBean.class);
					showToast(bean.message);
					// The server's message is shown in either case. Only a true result closes the
					// screen, returning RESULT_OK to the caller.
					if (bean.result) {
						setResult(Activity.RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					// Errors while parsing the reply go to onFailure, so they are logged the same
					// way.
					onFailure(e, "Exception on dealing result data.");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				LogManager.e(HomeUI.class, error.toString());
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs when the request ends; it closes the loading dialog and enables send again.
				mLoadingDialog.close();
				isSubmitBtnClickable = true;
			}
		});
	}

	private void buildDialog() {
		// The dialog is built once and reused, and its three buttons route back to onClick.
		if (mChooseImgDialog == null) {
			View v = LayoutInflater.from(this).inflate(R.layout.framework_usercentre_select_photo, null);
			v.findViewById(R.id.pick_photo).setOnClickListener(this);
			v.findViewById(R.id.take_photo).setOnClickListener(this);
			v.findViewById(R.id.cancel).setOnClickListener(this);
			mChooseImgDialog = new Dialog(this, R.style.MyDialog);
			mChooseImgDialog.setContentView(v);
			mChooseImgDialog.setCancelable(true);
		}
		mChooseImgDialog.show();
	}

	/**
	 * 从相册选择照片
	 * 
	 * @param requestCode
	 */
	private void pickPhoto(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 拍照，照片保存到下载目录下以时间命名的文件中
	 * 
	 * @param requestCode
	 */
	private void takePhoto(int requestCode) {
		// Without an SD card nothing is started, and the caller still dismisses the dialog.
		if (Engine.hasSDCard()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String strImgPath = Constants.TT_DOWNLOAD_ROOT;

			// The quoted IMG is literal text, so names are IMG_ followed by the date and time to
			// the second; two shots in the same second share a name.
			SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
			String name = format.format(new Date());

			strImgName = name + ".jpg";
			File out = new File(strImgPath);
			// The folder is created first, because the camera app writes to the path given in
			// EXTRA_OUTPUT.
			if (!out.exists()) {
				out.mkdirs();
			}
			out = new File(strImgPath, strImgName);

			// Stored in the field so that onActivityResult can hand this same file to the crop
			// step.
			uri = Uri.fromFile(out);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uriInput
	 */
	public void startPhotoZoom(Uri uriInput) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uriInput, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		// With return-data false, the crop is written to EXTRA_OUTPUT instead of being returned as
		// a bitmap. The output is 640 by 640 at a 1:1 ratio.
		intent.putExtra("return-data", false);
		// 设置裁剪图片的保存地址
		uri = Uri.parse("file://" + Constants.TT_DOWNLOAD_ROOT + System.currentTimeMillis() + "temp.jpg");
		// The millisecond timestamp gives each crop its own file, so earlier thumbnails keep
		// pointing at their own images.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		startActivityForResult(intent, CROP_PHOTO);
	}

	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that a recreated activity still knows the camera or crop target when the result
		// arrives.
		outState.putParcelable("uri", uri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		uri = savedInstanceState.getParcelable("uri");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored at every step, so a cancelled camera, pick or
		// crop adds nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TAKE_PHOTO:
				// Here uri is the camera file set in takePhoto, or the one restored from saved
				// state.
				startPhotoZoom(uri);
				break;
			case REQUEST_PICK_PHOTO:
				// A gallery pick returns its uri in data, and that uri is passed straight to the
				// crop.
				startPhotoZoom(data.getData());
				LogManager.d("-----userInfo----相册Uri-----------" + data.getData());
				break;
			case CROP_PHOTO:
				// uri now points at the crop output file set in startPhotoZoom.
				if (uri != null) {
					View view = LayoutInflater.from(this).inflate(R.layout.module_ecc_evaluation_img_view, null);
					view.setTag(uri);
					// A tap on the thumbnail reaches onClick; it asks to remove the image only
					// when the root of this layout has the id img_rl.
					view.setOnClickListener(this);
					ImageView contentIv = (ImageView) view.findViewById(R.id.img_iv);
					ImageLoader.getInstance().displayImage(uri.toString(), contentIv);
					ImageView cancelIv = (ImageView) view.findViewById(R.id.cancel_iv);
					cancelIv.setVisibility(View.VISIBLE);
					// Inserting at index 0 keeps the row's existing last child at the end, which
					// matches submit skipping the last child.
					mImgLl.addView(view, 0);
				} else {
					showToast("获取图片失败");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Callers should launch through this intent, since submit reads shop_id and order_id from
	 * these extras. The caller gets RESULT_OK after a successful post.
	 */
	public static Intent createIntent(Context context, String shopId, String orderId) {
		Intent intent = new Intent(context, AddEvaluationUI.class);
		intent.putExtra(SHOP_ID, shopId);
		intent.putExtra(ORDER_ID, orderId);
		return intent;
	}
}
