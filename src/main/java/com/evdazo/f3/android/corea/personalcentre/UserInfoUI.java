/*
 * Shows and edits the signed-in user's profile. Cached JSON from preferences is bound first, then
 * a getUserInfo request fetches fresh data, rebinds the views and rewrites the cache. Text fields
 * are edited in ChangeUserInfoUI, launched with a request code that onActivityResult maps back to
 * one setter on an InUpdateUserInfo. Birthday, sex and the gender toggle build that same request
 * directly. A new head photo goes from the camera or gallery to the system crop screen and then to
 * an upload, whose returned icon URL is sent as a profile update. Each update response that
 * arrives triggers a refetch, and the shared uri field carries the image path between the photo
 * steps.
 */
package com.evdazo.f3.android.corea.personalcentre;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.personalcentre.OutGetUserInfo.OutGetUserInfoBean;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.DialogCompleteInfoSetHeader;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Task_finder;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.ActionSheet;
import com.evdazo.f3.ec690528.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Also acts as the ActionSheet listener for the sex choice, receiving the picked index in
 * onOtherButtonClick.
 */
public class UserInfoUI extends BaseFragmentActivity implements ActionSheet.ActionSheetListener {
	/** 请求码字段 */
	public static final String REQUEST_CODE = "request_code";
	/** 扩展字段 */
	public static final String EXTRA_STRING = "extra_string";
	/** 弹出层 */
	private Dialog dialog;
	/** 头像 */
	private ImageView headPhotoImg;
	/** 账号 */
	private TextView accountTv;
	/** 昵称 */
	private TextView nickNameTv;
	/** 生日 */
	private TextView birthdayTv;
	/** 性别 */
	private TextView userSex;
	/** 地址 */
	private TextView addressTv;
	/** 个性签名 */
	private TextView signatureTv;
	/** 性别选择 */
	private ToggleButton genderBtn;
	/** 头像布局 */
	private RelativeLayout headPhotoLayout;
	/** 昵称布局 */
	private RelativeLayout nickNameLayout;
	/** 生日选择布局 */
	private RelativeLayout birthdayLayout;
	/** 地址更新布局 */
	private RelativeLayout addressLayout;
	/** 签名更新布局 */
	private RelativeLayout signatureLayout;
	/** 性别更新布局 */
	private RelativeLayout mUserSexLl;

	/**
	 * Rows and value views for occupation, company, school and hometown, wired the same way as the
	 * commented rows above.
	 */
	private RelativeLayout mCareerLl;
	private RelativeLayout mCompanyLl;
	private RelativeLayout mSchoolLl;
	private RelativeLayout mHomeTownLl;
	private TextView mCareerTv;
	private TextView mCompanyTv;
	private TextView mSchoolTv;
	private TextView mHomeTownTv;
	/** 个人信息 */
	private OutGetUserInfoBean bean;
	/** 调用系统相机 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 4;
	/** 调用系统图库 */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 5;
	/** 图片裁剪处理 */
	public static final int CROP_PHOTO = 6;
	/** 签名字段更新 */
	public static final int SIGNATURELAYOUT_UPDATE = 1;
	/** 地址字段更新 */
	public static final int ADDRESSLAYOUT_UPDATE = 2;
	/** 昵称字段更新 */
	public static final int NICKNAMELAYOUT_UPDATE = 3;

	/**
	 * These continue the field codes; their order does not matter, only that none collides with
	 * another request code.
	 */
	public static final int CAREERLAYOUT_UPDATE = 8;
	public static final int COMPANYLAYOUT_UPDATE = 7;
	public static final int SCHOOLLAYOUT_UPDATE = 9;
	public static final int HOMETOWNLAYOUT_UPDATE = 10;

	/**
	 * File name of the latest camera capture, set by takePhoto.
	 */
	private String strImgName;
	/**
	 * Holds the camera output file after takePhoto and the crop output after startPhotoZoom. It is
	 * saved in onSaveInstanceState because the activity may be recreated while the camera or crop
	 * screen is in front.
	 */
	private Uri uri;
	/**
	 * Cleared by bindData while it sets the toggle from server data, so onCheckedChanged does not
	 * send that change back as an update.
	 */
	private boolean isMaunal = true;

	public static int gv_item_width = 60;
	public static int gv_item_height = 60;

	/**
	 * Read once in onCreate; it keys the cached profile and goes into each request.
	 */
	private String userNewIdStr;
	private PreferencesManager preferencesManager;
	private TextView mPhoneTV;

	/**
	 * Recreated on each tap of the head photo row; the listener dismisses whichever instance this
	 * field holds.
	 */
	private DialogCompleteInfoSetHeader mSetHeaderDialog;

	public static void goUserInfo(Context ctx) {
		ctx.startActivity(new Intent(ctx, UserInfoUI.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be in place before initViews, since every findViewById there depends on
		// it.
		setContentView(R.layout.framework_usercentre_userinfo);
		super.onCreate(savedInstanceState);
		preferencesManager = new PreferencesManager(this);
		userNewIdStr = preferencesManager.getUserNewId();
		tbSetBarTitleText(getResources().getString(
				R.string.messagetype_personal));
		initViews();

		// The cached profile is bound first so the screen fills at once; getUserInfo then
		// overwrites it with the server copy.
		showOldDataIfExist();
		getUserInfo();
	}

	/**
	 * Any failure reading or parsing the cached JSON is logged and ignored, leaving the views as
	 * the layout defines them.
	 */
	private void showOldDataIfExist() {
		try {
			String userInfo = preferencesManager
					.getPersonalInfo(userNewIdStr);
			if (!TextUtils.isEmpty(userInfo)) {
				OutGetUserInfoBean bean = JSON.parseObject(userInfo,
						OutGetUserInfoBean.class);
				bindData(bean);
			}
		} catch (Exception e) {
			LogManager.d(UserInfoUI.class, "showOldData fail.");
			e.printStackTrace();
		}
	}

	private void initViews() {
		nickNameTv = (TextView) findViewById(R.id.nickNameTv);
		birthdayTv = (TextView) findViewById(R.id.birthdayTv);
		addressTv = (TextView) findViewById(R.id.addressTv);
		signatureTv = (TextView) findViewById(R.id.signatureTv);
		userSex = (TextView) findViewById(R.id.user_sex_Tv);
		mCareerTv = (TextView) findViewById(R.id.careerTv);
		mCompanyTv = (TextView) findViewById(R.id.companyTv);
		mSchoolTv = (TextView) findViewById(R.id.schoolTv);
		mHomeTownTv = (TextView) findViewById(R.id.hometownTv);
		mPhoneTV = (TextView) findViewById(R.id.tv_phone);

		// The phone number is shown only when one is stored; otherwise the layout text stays.
		String userPhone = preferencesManager.getUserNewPhone();

		if (!StringUtil.isNullOrEmpty(userPhone)) {
			mPhoneTV.setText(userPhone);
		}

		genderBtn = (ToggleButton) findViewById(R.id.genderBtn);
		headPhotoImg = (ImageView) findViewById(R.id.headPhotoImg);

		signatureLayout = (RelativeLayout) findViewById(R.id.signatureLayout);
		addressLayout = (RelativeLayout) findViewById(R.id.addressLayout);
		nickNameLayout = (RelativeLayout) findViewById(R.id.nickNameLayout);
		headPhotoLayout = (RelativeLayout) findViewById(R.id.headPhotoLayout);
		birthdayLayout = (RelativeLayout) findViewById(R.id.birthdayLayout);
		mUserSexLl = (RelativeLayout) findViewById(R.id.user_sex_ll);

		mCareerLl = (RelativeLayout) findViewById(R.id.careerLayout);
		mCompanyLl = (RelativeLayout) findViewById(R.id.companyLayout);
		mSchoolLl = (RelativeLayout) findViewById(R.id.schoolLayout);
		mHomeTownLl = (RelativeLayout) findViewById(R.id.hometownLayout);

		// Every row routes to this activity's onClick, which dispatches on the view id.
		findViewById(R.id.btn_exit).setOnClickListener(this);
		mUserSexLl.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		headPhotoLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		nickNameLayout.setOnClickListener(this);
		signatureLayout.setOnClickListener(this);

		mCareerLl.setOnClickListener(this);
		mCompanyLl.setOnClickListener(this);
		mSchoolLl.setOnClickListener(this);
		mHomeTownLl.setOnClickListener(this);
		genderBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						// Skips changes made by bindData, so only a user tap sends an update.
						if (!isMaunal) {
							return;
						}
						// Checked maps to 1 and unchecked to 2, the same codes used by bindData
						// and onOtherButtonClick.
						int sex = isChecked ? 1 : 2;

						InUpdateUserInfo in = initUpdateUserInfo();
						in.setSex(sex);

						updateUserInfo(in);
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_exit:
			setReturn();
			break;
		case R.id.headPhotoLayout:// 头像
			showSetHeaderDailog();
			break;
		case R.id.nickNameLayout:// 昵称
			// Each text row passes its current trimmed text to the editor. When a field is unset,
			// bindData has left the placeholder string in the view, so that placeholder is what
			// the editor receives.
			updateUserInfoRequest(NICKNAMELAYOUT_UPDATE, nickNameTv.getText()
					.toString().trim());
			break;
		case R.id.birthdayLayout:// 生日
			createDatPickDialog();
			break;
		case R.id.user_sex_ll:// 性别
			// The chosen sex arrives later in onOtherButtonClick.
			showActionSheet();
			break;
		case R.id.signatureLayout:// 个性签名
			updateUserInfoRequest(SIGNATURELAYOUT_UPDATE, signatureTv.getText()
					.toString().trim());
			break;
		case R.id.careerLayout:// 职业
			updateUserInfoRequest(CAREERLAYOUT_UPDATE, mCareerTv.getText()
					.toString().trim());
			break;
		case R.id.companyLayout:// 公司
			updateUserInfoRequest(COMPANYLAYOUT_UPDATE, mCompanyTv.getText()
					.toString().trim());
			break;
		case R.id.schoolLayout:// 毕业学校
			updateUserInfoRequest(SCHOOLLAYOUT_UPDATE, mSchoolTv.getText()
					.toString().trim());
			break;
		case R.id.addressLayout:// 现居地
			updateUserInfoRequest(ADDRESSLAYOUT_UPDATE, addressTv.getText()
					.toString().trim());
			break;
		case R.id.hometownLayout:// 家乡
			updateUserInfoRequest(HOMETOWNLAYOUT_UPDATE, mHomeTownTv.getText()
					.toString().trim());
			break;

		default:
			break;
		}
	}

	/**
	 * The exit button, onBackPressed and the back key in onKeyDown all end here, so these paths
	 * close the screen with RESULT_OK.
	 */
	private void setReturn() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		LogManager.d("onBackPressed");
		setReturn();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
			setReturn();
			/**
			 * 监控/拦截/屏蔽返回键,
			 * 需要申明才可以拦截本次操作。否则，当每次监控到有（单击、长按）操作返回键KeyEvent时，
			 * 我们不拦截此次操作，就要明确的【不拦截】本次操作，就是调用父类中的方法
			 * ，super.onKeyDown()。注意返回值是：boolean类型,然后将此次事件结果返回值
			 */
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The code is sent both as an extra and as the activity request code. onActivityResult uses
	 * the request code to pick which field setter receives the returned text.
	 */
	private void updateUserInfoRequest(int requestCode, String strSingMsg) {
		Intent intent = new Intent(this, ChangeUserInfoUI.class);
		intent.putExtra(EXTRA_STRING, strSingMsg);
		intent.putExtra(REQUEST_CODE, requestCode);
		startActivityForResult(intent, requestCode);
	}

	private void showActionSheet() {
		setTheme(R.style.ActionSheetStyleIOS7);
		// Button index 0 is male and 1 is female, matching the cases in onOtherButtonClick.
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle(getString(R.string.cancel))
				.setOtherButtonTitles(
						getString(R.string.select_male),
						getString(R.string.select_female))
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	/**
	 * Posts an update built from initUpdateUserInfo plus the one changed field, showing the
	 * loading indicator from start to finish of the request.
	 */
	protected void updateUserInfo(InUpdateUserInfo in) {
		APIClient.post("app/app_terminal_user!updateUserInfo.action", in,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hideLoading();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							BaseResponse response = JSON.parseObject(content,
									BaseResponse.class);

							// Whether the server reports success or not, and even when the reply
							// cannot be parsed, the profile is fetched again so the views show the
							// stored values rather than the local edit.
							if (response.isSuccess()) {
								getUserInfo();
							} else {
								getUserInfo();
							}

						} catch (Exception e) {
							EasyToast.showShort("数据异常");
							getUserInfo();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// On a transport failure only the base handling runs: no refetch and no
						// message.
						super.onFailure(error, content);
					}
				});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persisting uri lets the camera and crop steps find their file after the activity is
		// recreated.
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
		// Cancelled or failed results are ignored for every request code.
		if (RESULT_OK == resultCode) {
			String extra = null;
			// A missing or empty returned text becomes the literal string "empty". If data itself
			// is null, the exception is swallowed and extra stays null.
			try {
				extra = data.getStringExtra(EXTRA_STRING);
				if (TextUtils.isEmpty(extra)) {
					extra = "empty";
				}
			} catch (Exception e) {}

			InUpdateUserInfo in = initUpdateUserInfo();

			switch (requestCode) {
			case SIGNATURELAYOUT_UPDATE:
				in.setSignature(extra);
				updateUserInfo(in);
				break;
			case ADDRESSLAYOUT_UPDATE:
				in.setAddress(extra);
				updateUserInfo(in);
				break;
			case NICKNAMELAYOUT_UPDATE:
				in.setName(extra);
				updateUserInfo(in);
				break;
			case SELECT_PIC_BY_TACK_PHOTO:// 拍照获取相片
				// The camera result is read from the file URI chosen in takePhoto and kept in the
				// field, not from data.
				startPhotoZoom(uri);
				break;
			case SELECT_PIC_BY_PICK_PHOTO:// 本地相册选择头像
				// The gallery returns the selected image's content URI in data, which goes
				// straight to the crop step.
				startPhotoZoom(data.getData());
				break;
			case CROP_PHOTO:// 裁剪后的图片
				// At this point uri names the crop output set by startPhotoZoom. It is decoded and
				// the upload is started, and any exception from starting it is only printed.
				if (uri != null) {
					Bitmap bmp = decodeUriAsBitmap(uri);
					try {
						upLoadeImg(bmp);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}else{
					showToast("uri is empty");
				}
				break;
			case COMPANYLAYOUT_UPDATE:
				in.setCompany(extra);
				updateUserInfo(in);
				break;
			case CAREERLAYOUT_UPDATE:
				in.setOccupation(extra);
				updateUserInfo(in);
				break;
			case SCHOOLLAYOUT_UPDATE:
				in.setSchool(extra);
				updateUserInfo(in);
				break;
			case HOMETOWNLAYOUT_UPDATE:
				in.setHometown(extra);
				updateUserInfo(in);
				break;

			default:
				break;
			}
		}
	}

	private void upLoadeImg(final Bitmap bmp) {
		String mediaUrl = "https://upload.example/app/upload!index.action?";
		// User identity goes into the query string from the stored phone and id, with the same
		// fixed ECID and platform values that initUpdateUserInfo uses.
		String sendUrl = "ECID=690528&Msisdn="
				+ preferencesManager.getUserNewPhone() + "&UserId="
				+ userNewIdStr + "&Platform=5";
		// The file sent is temp.jpg under the download root, the name startPhotoZoom gives the
		// crop output, so the upload reads the freshly cropped image from disk.
		File tempFile = new File(  Constants.TT_DOWNLOAD_ROOT,"temp.jpg");  
		Task_finder task = new Task_finder(mediaUrl,sendUrl,tempFile,new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				try {
					OutUploadPic out = JSON.parseObject(content, OutUploadPic.class);
					// On success the returned icon URL is cached per user in preferences and then
					// sent as a profile update, which in turn triggers a refetch and rebind.
					if (out.isSuccess()) {
						InUpdateUserInfo in = new InUpdateUserInfo();
						in.setECID("690528");
						in.setMsisdn(preferencesManager.getUserNewPhone());
						in.setUserId(userNewIdStr);
						in.setPlatform(5);
						in.setIcon(out.getBean().getIcon());
						preferencesManager.setUserHeadPhotourl(preferencesManager.getUserNewId(), out.getBean().getIcon());
						updateUserInfo(in);
					}
				} catch (Exception e) {
					EasyToast.showShort("数据异常");
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
        task.execute();
	}

	/**
	 * Opens the URI through the content resolver and decodes it. It returns null when the file is
	 * missing or cannot be decoded, and closes the stream whenever it was opened.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	

	/**
	 * Base for every profile update: identity and platform fields only, to which each caller adds
	 * the single field it changes.
	 */
	protected InUpdateUserInfo initUpdateUserInfo() {
		InUpdateUserInfo in = new InUpdateUserInfo();
		in.setECID("690528");
		in.setMsisdn(preferencesManager.getUserNewPhone());
		in.setUserId(userNewIdStr);
		in.setPlatform(5);
		return in;
	}
	
	/**
	 * Fetches the profile for the stored user id and phone, with the same fixed ECID and platform
	 * values as the updates.
	 */
	private void getUserInfo() {
		InGetUserInfo info = new InGetUserInfo();
		info.setECID("690528");
		info.setMsisdn(preferencesManager.getUserNewPhone());
		info.setPlatform(5);
		info.setUserId(userNewIdStr);

		APIClient.post("app/app_terminal_user!getUserInfo.action", info, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				hideLoading();
			}

			@Override
			public void onSuccess(String content) {
				try {
					OutGetUserInfo out = JSON.parseObject(content,
							OutGetUserInfo.class);
					// On success the profile is bound, stored as JSON for showOldDataIfExist on
					// the next launch, and its signature saved separately. Otherwise the server
					// notice is shown as a toast.
					if (out.isSuccess() && out.getBean() != null) {
						OutGetUserInfoBean bean = out.getBean();
						bindData(bean);
						preferencesManager.setPersonalInfo(userNewIdStr, JSON.toJSONString(bean));
						preferencesManager.saveUserSignature(userNewIdStr, bean.getSignature());
					} else {
						EasyToast.showShort(out.getNotice());
					}
				} catch (Exception e) {
					EasyToast.showShort("数据异常");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// The failure toast appears only when the device is offline; other failures stay
				// silent.
				if (!NetUtils.isNetworkAvailable(UserInfoUI.this)) {
					EasyToast.showShort(R.string.global_failed_network);
				}
			}
		});
	}

	/**
	 * Stores the bean for createDatPickDialog and fills each view, using the shared placeholder
	 * string for any empty field. A null bean is stored but changes no view.
	 */
	protected void bindData(OutGetUserInfoBean bean) {
		this.bean = bean;
		if (bean != null) {
			nickNameTv.setText(bean.getName());
			// The birthday is in seconds, with 0 meaning unset. It is scaled by 1000 to
			// milliseconds and shown as month-day only, so a value of 86400 becomes
			// Date(86400000).
			if (0 == bean.getBirthday()) {
				birthdayTv.setText(getString(R.string.usercenre_userinfo_signature_empty));
			} else {
				SimpleDateFormat formart = new SimpleDateFormat("MM-dd");

				birthdayTv.setText(formart.format(new Date(
						bean.getBirthday() * 1000)));
			}
			if (TextUtils.isEmpty(bean.getAddress())) {
				addressTv.setText(getString(R.string.usercenre_userinfo_signature_empty));
			} else {
				addressTv.setText(bean.getAddress());
			}
			if (TextUtils.isEmpty(bean.getSignature())) {
				signatureTv.setText(getString(R.string.usercenre_userinfo_signature_empty));
			} else {
				signatureTv.setText(bean.getSignature());
			}
 
			// Toggle changes made here come from the server, not the user.
			isMaunal = false;
			// Sex 1 checks the toggle and 2 clears it; any other value leaves both the toggle and
			// the label unchanged.
			switch (bean.getSex()) {
			case 1:
				genderBtn.setChecked(true);
				userSex.setText(getResources().getString(R.string.select_male));
				break;

			case 2:
				genderBtn.setChecked(false);
			    userSex.setText(getResources().getString(R.string.select_female));
				break;

			default:
				break;
			}
			isMaunal = true;

			// 此处更新头像信息
			if (!TextUtils.isEmpty(bean.getIcon())) {
				// An empty icon leaves whatever image the view already shows.
				imageLoader.displayImage(bean.getIcon(), headPhotoImg);
			}
			if (TextUtils.isEmpty(bean.getOccupation())) {
				mCareerTv.setText(getString(R.string.usercenre_userinfo_signature_empty));
			} else {
				mCareerTv.setText(bean.getOccupation());
			}
			if (TextUtils.isEmpty(bean.getCompany())) {
				mCompanyTv.setText(getString(R.string.usercenre_userinfo_signature_empty));
			} else {
				mCompanyTv.setText(bean.getCompany());
			}
			if (TextUtils.isEmpty(bean.getSchool())) {
				mSchoolTv.setText(getString(R.string.usercenre_userinfo_signature_empty));
			} else {
				mSchoolTv.setText(bean.getSchool());
			}
			if (TextUtils.isEmpty(bean.getHometown())) {
				mHomeTownTv.setText(getString(R.string.usercenre_userinfo_signature_empty));
			} else {
				mHomeTownTv.setText(bean.getHometown());
			}

		}
	}
	
	/**
	 * Handles the three buttons of the header dialog. Camera and gallery are launched before the
	 * dialog is dismissed, each with the request code onActivityResult expects.
	 */
	private DialogClickListener mSetHeaderDialogClickListener = new DialogClickListener() {

		@Override
		public void onClick(int id) {
			switch (id) {
			case R.id.tv_cancel_set_header:
				mSetHeaderDialog.dismiss();
				break;
			case R.id.tv_take_photo_icon:
				takePhoto(SELECT_PIC_BY_TACK_PHOTO);
				mSetHeaderDialog.dismiss();
				break;
			case R.id.tv_select_header_picture:
				pickPhoto(SELECT_PIC_BY_PICK_PHOTO);
				mSetHeaderDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 显示更换头像弹出框
	 */
	private void showSetHeaderDailog() {
		mSetHeaderDialog = new DialogCompleteInfoSetHeader(this);
		mSetHeaderDialog.setCallBack(mSetHeaderDialogClickListener);
		mSetHeaderDialog.showDialog();
	}

	/**
	 * Sends the image to the system crop action for a square 640x640 result, written to temp.jpg
	 * under the download root instead of being returned in the intent. uri is overwritten with
	 * that path so the CROP_PHOTO branch decodes the cropped file.
	 */
	public void startPhotoZoom(Uri uriInput) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uriInput, "image/*");
		intent.putExtra("crop", "true");
		
		intent.putExtra("aspectX", 1);// 宽高比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);// 输出图片宽度
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);//黑边
		intent.putExtra("return-data", false);
		uri = Uri.parse("file://" + Constants.TT_DOWNLOAD_ROOT
				+ "temp.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, CROP_PHOTO);
	}

	/**
	 * Makes sure the download root exists, since the crop step writes there, before opening the
	 * gallery picker for any image type.
	 */
	private void pickPhoto(int which){
		String strImgPath = Constants.TT_DOWNLOAD_ROOT;
		File out = new File(strImgPath);
		if (!out.exists()) {
			out.mkdirs();
		}
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, which);
	}
	
	private void takePhoto(int which) {
		// Without external storage nothing is launched, so the tap has no effect.
		if (Engine.hasSDCard()) {
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String strImgPath = Constants.TT_DOWNLOAD_ROOT;
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"'IMG'_yyyyMMdd_HHmmss");
			// A timestamped name keeps each capture in its own file; the quoted IMG is a literal
			// prefix.
			strImgName = dateFormat.format(new Date()) + ".jpg";

			File out = new File(strImgPath);
			if (!out.exists()) {
				out.mkdirs();
			}
			out = new File(strImgPath, strImgName);
			uri = Uri.fromFile(out);
			it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(it, which);
		}
	}

	/**
	 * Seeds the picker with today when there is no bean or no birthday, and with the stored
	 * birthday otherwise. Formatting as yyyy-MM-dd and splitting on "-" yields year, 1-based month
	 * and day; the month is lowered by 1 because the picker counts months from 0.
	 */
	private void createDatPickDialog() {
		int[] dates = null;
		if (bean == null || 0 == bean.getBirthday()) {
			String[] dateStr = new SimpleDateFormat("yyyy-MM-dd")
					.format(System.currentTimeMillis()).split("[-]");

			dates = new int[dateStr.length];
			for (int i = 0; i < dateStr.length; i++) {
				dates[i] = Integer.parseInt(dateStr[i]);
			}
		} else {
			String[] dateStr = new SimpleDateFormat("yyyy-MM-dd").format(
					bean.getBirthday() * 1000).split("[-]");

			dates = new int[dateStr.length];
			for (int i = 0; i < dateStr.length; i++) {
				dates[i] = Integer.parseInt(dateStr[i]);
			}
		}

		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker arg0, int arg1, int arg2,
							int arg3) {
						try {
							// The callback is acted on only while the picker is on screen.
							if (arg0.isShown()) {
								// The picked month index is raised by 1 before parsing, so year Y,
								// index 4 and day 15 become "Y-5-15". It is parsed in the default
								// time zone and cut to seconds.
								long birthday = new SimpleDateFormat(
										"yyyy-MM-dd").parse(
										arg1 + "-" + (arg2 + 1) + "-" + arg3)
										.getTime() / 1000;
								// A future date only shows a warning toast. Any other date is sent
								// as its seconds value in decimal string form.
								if (birthday * 1000 - System.currentTimeMillis() > 0) {
									showToast(R.string.usercenre_userinfo_birthday_wrong);
								} else {
									InUpdateUserInfo in = initUpdateUserInfo();
									in.setBirthday(birthday + "");
									updateUserInfo(in);
								}
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}, dates[0], dates[1] - 1, dates[2]);
		datePickerDialog.show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 sends 1 and sets the male label, and index 1 sends 2 and sets the female label;
		// any other index sends 0. The label changes before the server answers, and the refetch
		// then rebinds it.
		int sex = 0;
		switch (index) {
		case 0:
			sex = 1;
			userSex.setText(getResources().getString(R.string.select_male));
			break;
		case 1:
			userSex.setText(getResources().getString(R.string.select_female));
			sex = 2;
			break;

		default:
			break;
		}
		InUpdateUserInfo in = initUpdateUserInfo();
		in.setSex(sex);
		updateUserInfo(in);
	}

}
