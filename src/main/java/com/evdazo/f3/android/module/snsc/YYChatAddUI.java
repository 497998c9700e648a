/*
 * Screen for composing a post in a circle: up to 140 characters of text plus an optional image
 * (picked from the gallery or taken with the camera) and an optional voice file. Each attachment
 * is uploaded as soon as it is chosen, by UploadTask or UploadVideoTask, and the "FileKey" the
 * server returns is kept in imgURL or videoURL. The send button runs AddCommentTask, which posts
 * the text together with those keys to SendMessage. Its outcome, and removal of the voice
 * attachment, reach the UI as message codes handled by the handler. The camera Uri, strImgName and
 * the two bitmaps are shared between the menu, the activity result and the upload tasks.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.ImageUtils;
import com.evdazo.f3.ec690528.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class YYChatAddUI extends UI {

	private EditText etEdit;
	private TextView tvWordNum;

	private YYCircle circle;
	private Bitmap bitmap;
	private Bitmap imgBitmap;
	/**
	 * Server key of the uploaded image; the empty string means no image, and AddCommentTask tests
	 * it with equals("").
	 */
	private String imgURL = "";
	/**
	 * Server key of the uploaded voice file; reset to "" by message 1000 or by a failed upload.
	 */
	private String videoURL="";
	private SNSPreferencesManager prefManager;

	// 存储卡图片保存地址相关
	String strImgPath = Constants.SDCARD + "/DCIM/Camera";
	/**
	 * Set to a timestamped name when the camera is chosen and cleared when an album image is
	 * picked, so UploadTask's preview path then names only the folder and it falls back to
	 * imgBitmap.
	 */
	String strImgName = "";

	// 保存上传文件
	private File voiceFile;

	// 相册获取图片请求
	private static final int PIC_ALBUM_REQUEST_CODE = 1;
	// 摄像头拍照获取图片请求
	private static final int PIC_CAMERA_REQUEST_CODE = 2;
	// 拍照所获取的图片存储的uri
	private Uri uri;
	// 语音
	private static final int VOICE_REQUEST_CODE = 4;

	/**
	 * JPEG quality passed to ImageUtils.compressImage when building the image upload bytes.
	 */
	public static final int BITMAP_COMPRESS_HIGH_RATE = 90;
	private ProgressBar progressAddImg;
	// 滚动条
	private ProgressBar mProgressBar;
	private ImageView imgAddView;
	// 文件视频显示
	private RelativeLayout rlMiddle;
	private ImageView ivFile;
	private ImageView ivFileDel;
	private TextView tvFileName;
	private TextView tvFileSize;

	/**
	 * Created as a field, so it is bound to the thread that builds the activity and runs on the UI
	 * thread. Every code hides the send progress bar first, including 1000.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			mProgressBar.setVisibility(View.GONE);
			switch (msg.what) {
			// Sent when the server answered with Result false, or when its reply could not be
			// read.
			case -1:
				Toast.makeText(getApplicationContext(), "发送话题失败", Toast.LENGTH_SHORT).show();
				break;
			// Sent when AddCommentTask ended with null, which covers the case where text, image
			// key and voice key are all empty and no request is made.
			case -2:
				Toast.makeText(getApplicationContext(), "请输入话题、图片或音频", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "发表话题成功~", Toast.LENGTH_SHORT).show();
				BroadcastSender sender = new BroadcastSender(
						getApplicationContext());
				sender.broadcast("BROADCAST_CHAT_ADD_SUCCESS");//告知聊天界面消息发送成功
				YYChatAddUI.this.finish();
				break;
			// Sent by the voice delete icon; it only forgets the key and hides the panel, and
			// voiceFile itself is left as is.
			case 1000:
				videoURL = "";
				rlMiddle.setVisibility(View.GONE);
				findViewById(R.id.rl_sns_layout).invalidate();
				break;
			}

		}

	};

	@Override
	public void setTopBarAndAction() {
		this.setContentView(R.layout.module_snsc_msg_add);// 此处先设置自己的布局
		prefManager = new SNSPreferencesManager(getApplicationContext());
		// 标题栏设置应当放置在setContentView后面设置
		tbSetBarTitleText("发表话题");
		tbShowButtonLeft(true);
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YYChatAddUI.this.finish();

			}
		});

	}

	public void initUIResource() {
		super.initUIResource();
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressAddImg = (ProgressBar) findViewById(R.id.progress_bar_addimg);
		etEdit = (EditText) findViewById(R.id.edit);
		tvWordNum = (TextView) findViewById(R.id.tv_word_count);
		findViewById(R.id.btnSend).setOnClickListener(this);
		imgAddView = (ImageView) findViewById(R.id.btn_add_img);
		imgAddView.setOnClickListener(this);
		imgAddView.setOnCreateContextMenuListener(this);
		findViewById(R.id.new_edit_btn_voice).setOnClickListener(this);
		rlMiddle = (RelativeLayout) findViewById(R.id.middle);
		ivFile = (ImageView) findViewById(R.id.file_adapter_icon);
		ivFileDel = (ImageView) findViewById(R.id.file_del_img);
		tvFileName = (TextView) findViewById(R.id.file_path_text);
		tvFileSize = (TextView) findViewById(R.id.file_size_text);
	}

	public void initUIData() {
		super.initUIData();

		// The circle passed in by the caller supplies the CID that AddCommentTask sends, so the
		// screen expects a "circle" extra.
		Bundle bundle = getIntent().getExtras();//上层接收圈子信息
		if (bundle != null && bundle.containsKey("circle")) {
			circle = (YYCircle) bundle.getSerializable("circle");
			if (circle != null) {
			}
		}

		etEdit.addTextChangedListener(new TextWatcher() {
			// Becomes false once the 140 limit has been hit and is never set back, so from then on
			// every change moves the cursor to the end, undoing the jump caused by
			// etEdit.setText(s).
			private boolean isEdit = true;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					if (!isEdit) {
						Editable etext = etEdit.getText();
						int pos = etext.length();
						Selection.setSelection(etext, pos);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			private CharSequence temp;

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// When temp holds more than 140 characters, one character at index
					// temp.length()-1 is cut. For example, at 141 characters index 140 is removed,
					// leaving 140.
					if (temp.length() > 140) {
						isEdit = false;
						s.delete(temp.length() - 1, temp.length());
						etEdit.setText(s);
						Toast.makeText(getApplicationContext(), "只可以输入140个字哦",
								Toast.LENGTH_SHORT).show();
					}
					// Remaining count shown to the user, clamped at zero. For example, 25
					// characters shows 115.
					int wordNum = 140 - s.length();
					if (wordNum >= 0) {
						tvWordNum.setText(wordNum + "");
					} else {
						tvWordNum.setText("0");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * The add-image button forwards its click to a long click, which opens the context menu
	 * registered on it in initUIResource.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnSend: {
			new AddCommentTask().execute();
		}
			break;
		case R.id.btn_add_img: {
			v.performLongClick();
		}
			break;

		default:

			break;

		}
	}

	// 显示对话框
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		try {
			// A menuInfo of another type ends the method with no items added. A null menuInfo
			// passes the cast.
			AdapterView.AdapterContextMenuInfo curr = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}
		menu.setHeaderTitle(getString(R.string.plz_select));
		// Item ids 0 and 1 are handled in onContextItemSelected. Id 2 (cancel) falls to its
		// default branch and returns false.
		menu.add(0, 0, 0, "从相册选择");
		menu.add(0, 1, 0, "拍摄照片");
		menu.add(0, 2, 0, "取消");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		try {
			switch (item.getItemId()) {
			case 0:// 选择相册
			{

				intent = new Intent();
				
				intent.setType("image/*");
				intent.putExtra("return-data", true);
				intent.setAction(Intent.ACTION_GET_CONTENT);

				Intent wrapperIntent = Intent.createChooser(intent, null);
				startActivityForResult(wrapperIntent, PIC_ALBUM_REQUEST_CODE);
			}
				return true;
			case 1://拍照
				if(Engine.hasSDCard()){
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
					// Names take the form IMG_ followed by the date and time, plus ".jpg", inside
					// strImgPath. The folder is created first so the camera app can write there.
					SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
					strImgName = format.format(new Date())+".jpg";
					File out = new File(strImgPath);
					if (!out.exists()) {
						out.mkdirs();
					}
					out = new File(strImgPath,strImgName);
					// Kept in a field because the camera writes to this EXTRA_OUTPUT location and
					// onActivityResult later decodes the file at uri.getPath().
					uri = Uri.fromFile(out);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					intent.putExtra(
							MediaStore.EXTRA_VIDEO_QUALITY, 1); 	
					this.startActivityForResult(intent, PIC_CAMERA_REQUEST_CODE);	 
				}else {
					Toast.makeText(getApplicationContext(), "存储卡不可用", Toast.LENGTH_LONG).show();
				}
				return true;
			default:
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The activity may be recreated while the camera app is in front. Without this, uri would
		// be null on return and the camera branch would do nothing.
		outState.putParcelable("uri", uri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		uri = savedInstanceState.getParcelable("uri");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case PIC_ALBUM_REQUEST_CODE://选择相册获取图片
			try {
				// The picked content Uri replaces the camera Uri. Clearing strImgName makes the
				// later preview show imgBitmap instead of an old camera file.
				uri = data.getData();
				strImgName = "";
				if (uri != null) {
					imgBitmap = MediaStore.Images.Media.getBitmap(
							this.getContentResolver(), uri);
					imgBitmap = SNSImageUtils.fixImage(imgBitmap, 600, 0);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					imgBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
					new UploadTask().execute(imgBitmap);
				} else {
					return;
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case PIC_CAMERA_REQUEST_CODE://摄像头获取图片
			try {
				if (uri != null) {
					// Decodes the camera file with the options from SNSImageUtils.getOptions, then
					// uploads the result of SNSImageUtils.comp.
					imgBitmap = BitmapFactory.decodeFile(uri.getPath(), SNSImageUtils.getOptions(uri.getPath(), 600, 0,false));//解码
					//设置好最大大小，再传入压缩
					new UploadTask().execute(SNSImageUtils.comp(imgBitmap));
				} else {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case VOICE_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
					// Expects the extras "voicepath" and "fileSize". It fills the attachment
					// panel, wires the delete icon to message 1000, and uploads the file.
					String filePath = data.getStringExtra("voicepath");
					String size = data.getStringExtra("fileSize");
					if (filePath != null) {
						File file = new File(filePath);
						if (file.exists()) {
							tvFileName.setText(file.getName());
							tvFileSize.setText(size);
								ivFile.setBackgroundResource(R.drawable.module_sns_audio);
							rlMiddle.setOnClickListener(new View.OnClickListener() {									
								@Override
								public void onClick(View v) {}
							});
							ivFileDel.setOnClickListener(new View.OnClickListener() {									
								@Override
								public void onClick(View v) {
									handler.sendEmptyMessage(1000);
								}
							});							
								new UploadVideoTask().execute(file);								
						}else{
							Toast.makeText(this, "程序出现异常，请稍后再试", Toast.LENGTH_LONG).show();
						}
					}
			}
		}
	}

	@Override
	protected void onDestroy() {

		// In the album case bitmap and imgBitmap are the same object, so the isRecycled checks
		// keep it from being recycled twice.
		if (imgBitmap != null && !imgBitmap.isRecycled()) {
			imgBitmap.recycle();
			imgBitmap = null;
		}

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}

	// 上传图片
	private class UploadTask extends AsyncTask {
		JSONObject jsonObject = null;
		byte[] data = null;

		@Override
		protected void onPreExecute() {
			imgAddView.setVisibility(View.GONE);
			progressAddImg.setVisibility(View.VISIBLE);

		}

		@Override
		protected Object doInBackground(Object... params) {
			JSONObject jResult = null;
			try {
				bitmap = (Bitmap) params[0];
				data = ImageUtils.compressImage(bitmap,
						BITMAP_COMPRESS_HIGH_RATE);

				String preAuthStr = "Ex=jpg&UID="
						+ SNSUserManager.getInstance(getApplicationContext()).getUserID();
				String uploadURL = Constants.SNSC_INTERFACE_UPLOAD + "&"
						+ preAuthStr;

				Response response = new Response();
				StringBuffer buffer = new StringBuffer();

				for (int i = 0; i < data.length; i++) {
					buffer.append(data[i]);

				}

				try {
					jResult = response.execute(uploadURL, data);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
			return jResult;
		}

		@Override
		protected void onPostExecute(Object result) {
			JSONObject res = (JSONObject) result;
			if (res != null) {
				try {
					// The key stays unset if "FileKey" is absent, because getString throws into
					// the catch.
					imgURL = res.getString("FileKey");

					new Handler().post(new Runnable() {

						@Override
						public void run() {
							// 优先显示拍照保存的图片，没有则显示已选图片
							Bitmap tmp = BitmapFactory.decodeFile(strImgPath+"/"+strImgName,SNSImageUtils.getOptions(strImgPath+"/"+strImgName, 100, 0,false));
							if  (tmp == null) {
								imgAddView.setImageBitmap(imgBitmap);
							}else {
								imgAddView.setImageBitmap(tmp);
							}
							
							imgAddView.setVisibility(View.VISIBLE);
							progressAddImg.setVisibility(View.GONE);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// On a null reply the add button is restored and imgURL keeps whatever value it
				// had before.
				imgAddView.setVisibility(View.VISIBLE);
				progressAddImg.setVisibility(View.GONE);
			}

		}
	}

	// 上传语音文件
	private class UploadVideoTask extends AsyncTask {
		byte[] data = null;

		@Override
		protected void onPreExecute() {
			// Shows the panel and its delete icon before the upload starts, so the attachment is
			// visible while it is sent.
			rlMiddle.setVisibility(View.VISIBLE);
			ivFileDel.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {
			JSONObject jResult = null;
			try {
				voiceFile = (File) params[0];
				data = FileUtils.getBytesFromFile(voiceFile);

				// Sent as Ex=wav to the file upload endpoint, unlike images, which use the image
				// endpoint with Ex=jpg.
				String preAuthStr = "Ex=wav&UID="
						+ SNSUserManager.getInstance(getApplicationContext()).getUserID();
				String uploadURL = Constants.SNSC_INTERFACE_UPLOADFILE + "&"
						+ preAuthStr;

				Response response = new Response();
				StringBuffer buffer = new StringBuffer();

				for (int i = 0; i < data.length; i++) {
					buffer.append(data[i]);

				}

				try {
					jResult = response.execute(uploadURL, data);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
			return jResult;
		}

		@Override
		protected void onPostExecute(Object result) {
			JSONObject res = (JSONObject) result;
			if (res != null) {
				try {
					videoURL = res.getString("FileKey");
			
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// A failed voice upload drops the key and hides the panel, so the post goes out
				// without audio.
				videoURL = "";
				rlMiddle.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "程序出现异常，请稍后再试", Toast.LENGTH_LONG).show();
			}

		}
	}

	// 请求服务器发表话题
	class AddCommentTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Object doInBackground(Object... params) {

			Response response = new Response();
			JSONObject request = new JSONObject();
			JSONObject jResult = null;
			// With text, image key and voice key all empty, no request is made and null is
			// returned, which onPostExecute turns into code -2.
			if (imgURL.equals("") && etEdit.getText().toString().equals("")&&videoURL.equals("")) {
			} else {
				try {
					request.put("UID", prefManager.getUID());
					request.put("CID", circle.getId());
					request.put("ParentID", 0);
					request.put("ImgUrl", imgURL);
					request.put("VideoUrl", videoURL);
					
					// Text left blank gets default content. Image only gives "分享了一张图片", voice only
					// gives "发表了一条语音", and when both are attached with no text the image wording
					// wins because it is tested first.
					if (!imgURL.equals("") && etEdit.getText().toString().equals("")) {
						request.put("MContent", "分享了一张图片");
					} else if (!videoURL.equals("") && etEdit.getText().toString().equals("")) {
						request.put("MContent", "发表了一条语音");
					}else {
						request.put("MContent", etEdit.getText().toString());
					}					
					request.put("ECID", "690528");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The request is sent even if building the JSON threw, in which case it holds only
				// the fields put so far.
				jResult = response.execute(Constants.SNSC_SERVER_DOMAIN
						+ "SendMessage", request);
			}

			return jResult;
		}

		@Override
		protected void onPostExecute(Object result) {
			boolean flag;
			Message msg = new Message();
			if (result != null) {
				JSONObject res = (JSONObject) result;
				try {
					// Result true maps to code 1. False, a missing key or an unreadable reply all
					// map to -1.
					flag = res.getBoolean("Result");
					if (res != null && flag) {
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						msg.what = -1;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					handler.sendMessage(msg);
				}
			} else {
				msg.what = -2;
				handler.sendMessage(msg);
			}
		}
	}

}
