/*
 * Runs a camera code scanner and routes each decoded text to one of several screens or requests.
 * ScanManager owns the preview, crop view and scan line, and reports back through scanResult and
 * scanError. The activity forwards resume and pause to ScanManager and hands it gallery image
 * paths for decoding. Text containing the shop-user-relation path starts a shop binding flow: it
 * goes to a login screen, a phone-binding screen, or a bind request sent through ScanUtils. Any
 * other text opens ScanWebView. The scanned text is kept in mScanResult, so a later bind-phone
 * broadcast can resend the same bind request, and ScanBindPhoneCB handles the JSON reply.
 */
package com.evdazo.f3.android.util.scan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.zxing.Result;
import com.zhy.http.okhttp.callback.Callback;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.personalcentre.BindUserPhoneUI;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.corea.personalcentre.mc.MemberShipInfoUI;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.scan.bean.ScanBindPhoneBean;
import com.evdazo.f3.android.util.scan.utils.Constant;
import com.evdazo.f3.android.util.scan.utils.ScanUtils;
import com.evdazo.f3.android.util.scan.zxing.ScanListener;
import com.evdazo.f3.android.util.scan.zxing.ScanManager;
import com.evdazo.f3.android.util.scan.zxing.decode.Utils;
import com.evdazo.f3.ec690528.android.R;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public final class CommonScanActivity extends Activity implements ScanListener, View.OnClickListener {

    SurfaceView scanPreview = null;
    TextView tv_scan_result;
    View scanContainer;
    View scanCropView;
    ImageView scanLine;
    TextView iv_light;
    TextView qrcode_g_gallery;

    ScanManager scanManager;
    ImageView authorize_return;
    TextView title;

    /**
     * Read from the "ScanMode" extra; it picks the title and hint text and is passed to
     * ScanManager.
     */
    private int scanMode;
    /**
     * Request code matched in onActivityResult to recognise a gallery pick.
     */
    final int PHOTOREQUESTCODE = 1111; // 打开相册
    TextView scan_hint;
    /**
     * Assigned only inside the shop-relation branch of scanResult; BindUserPhoneFinishReceiver
     * reads it later.
     */
    private PreferencesManager mPreManager;
    private BindUserPhoneFinishReceiver mBindPhoneReceiver;
    /**
     * Last decoded text, kept after scanResult returns so the receiver can resubmit the same
     * binding.
     */
    private String mScanResult;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Keeps the display awake while the user aims the camera.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_scan_code);
        // Falls back to all-code mode when the caller passes no "ScanMode" extra.
        scanMode = getIntent().getIntExtra("ScanMode", Constant.REQUEST_SCAN_MODE_ALL_MODE);
        initView();
        // Registered here and unregistered in onDestroy, so it keeps listening while the
        // phone-binding screen is in front.
        mBindPhoneReceiver = new BindUserPhoneFinishReceiver();
        IntentFilter filter = new IntentFilter("com.evdazo.f3.scan.bindphone");
        registerReceiver(mBindPhoneReceiver, filter);
    }

    void initView() {
        iv_light = (TextView) findViewById(R.id.iv_light);
        qrcode_g_gallery = (TextView) findViewById(R.id.qrcode_g_gallery);
        title = (TextView) findViewById(R.id.common_title_TV_center);

        scanPreview = (SurfaceView) findViewById(R.id.capture_preview);
        scanContainer = findViewById(R.id.capture_container);
        scanCropView = findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        authorize_return = (ImageView) findViewById(R.id.authorize_return);
        scan_hint = (TextView) findViewById(R.id.scan_hint);
        tv_scan_result = (TextView) findViewById(R.id.tv_scan_result);

        // A scanMode matching no case leaves the title and hint as set by the layout.
        switch (scanMode)
        {
            case Constant.REQUEST_SCAN_MODE_BARCODE_MODE:
                title.setText(R.string.scan_barcode_title);
                scan_hint.setText(R.string.scan_barcode_hint);
                break;
            case Constant.REQUEST_SCAN_MODE_QRCODE_MODE:
                title.setText(R.string.scan_qrcode_title);
                scan_hint.setText(R.string.scan_qrcode_hint);
                break;
            case Constant.REQUEST_SCAN_MODE_ALL_MODE:
                title.setText(R.string.scan_allcode_title);
                scan_hint.setText(R.string.scan_allcode_hint);
                break;
        }
        authorize_return.setOnClickListener(this);
        qrcode_g_gallery.setOnClickListener(this);
        iv_light.setOnClickListener(this);
        // Built after every view is looked up, because it receives those views and this activity
        // as its listener.
        scanManager = new ScanManager(this, scanPreview, scanContainer, scanCropView, scanLine, scanMode, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera scanning follows the activity lifecycle through these two forwards.
        scanManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        scanManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBindPhoneReceiver != null)
            unregisterReceiver(mBindPhoneReceiver);
    }

    @Override
    public void scanResult(Result rawResult, Bundle bundle) {
        mScanResult = rawResult.getText();
        if (rawResult == null || StringUtil.isNullOrEmpty(mScanResult)) {
            return;
        }
        // Only text containing this path segment is treated as a shop binding; all other text goes
        // to the web view below.
        if (mScanResult.contains("shopuserrelation/shop_user_relation")) {
            mPreManager = new PreferencesManager(App.CONTEXT);
            // An empty stored user id is taken as not logged in, so the login screen opens with
            // isFromScan set.
            if (!StringUtil.isNullOrEmpty(mPreManager.getUserNewId())) {
                String userPhone = mPreManager.getUserNewPhone();
                String userId = mPreManager.getUserNewId();
                // With an empty stored phone the scan is dropped with no message.
                if (StringUtil.isStringEmpty(userPhone)) {
                    return;
                } else if (userPhone.startsWith("4")) {
                    Intent intent = new Intent(CommonScanActivity.this, BindUserPhoneUI.class);
                    intent.putExtra("title_extrs", "绑定手机号码");
                    intent.putExtra("opertype_extras", "1");
                    intent.putExtra("isFromWebView", false);
                    intent.putExtra("isScanBindPhone", true);
                    startActivity(intent);
                } else if (userPhone.startsWith("1") && userPhone.length() == 11) {
                    //绑定到自己的账号上
                    ScanUtils.vipBindPhone(mScanResult+"&userId="+ userId,new ScanBindPhoneCB());
                }
            } else {
                Intent intent = new Intent(CommonScanActivity.this, LoginUI.class);
                intent.putExtra("notloginfalg", "login");
                intent.putExtra("isFromScan", true);
                startActivity(intent);
            }
        } else {
            // Non-binding text is passed unchanged as the "url" extra.
            Intent intent = new Intent(CommonScanActivity.this, ScanWebView.class);
            intent.putExtra("url", mScanResult);
            Log.i("scanResult", mScanResult);
            startActivity(intent);
        }
    }

    @Override
    public void scanError(Exception e) {
        // Every error message is shown as a long toast.
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        // A message beginning with "相机" also hides the preview surface.
        if (e.getMessage() != null && e.getMessage().startsWith("相机")) {
            scanPreview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 打开相册
     */
    public void showPictures(int requestCode) {
        // Lets the user pick one image; the choice comes back to onActivityResult under
        // requestCode.
        Intent innerIntent = new Intent(Intent.ACTION_PICK);
        innerIntent.setType("image/*");
        startActivityForResult(innerIntent, requestCode);
    }


    /**
     * Inner class so onResponse can start activities, send broadcasts and finish this activity.
     */
    public class ScanBindPhoneCB extends Callback<ScanBindPhoneBean> {
        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public ScanBindPhoneBean parseNetworkResponse(Response response, int id) throws Exception {
            ScanBindPhoneBean bindPhoneBean = null;
            try {
                // The body is read as a string and parsed with fastjson.
                String s = response.body().string();
                bindPhoneBean = JSON.parseObject(s, ScanBindPhoneBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                // A read or parse failure is printed and rethrown instead of being returned as
                // null.
                throw e;
            }
            return bindPhoneBean;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Gives the same failure toast whatever the cause.
            EasyToast.showShort("绑定店铺失败!");
        }

        @Override
        public void onResponse(ScanBindPhoneBean bindPhoneBean, int id) {
            // A null bean produces no message.
            if (bindPhoneBean != null) {
                int code = bindPhoneBean.getCode();
                // Code 1 means success. It sends the bindphonecenterui broadcast and opens the
                // membership screen only when data is present.
                if (code == 1) {
                    ScanBindPhoneBean.BindPhoneData data = bindPhoneBean.getData();
                    EasyToast.showShort("绑定店铺成功!");
                    sendBroadcast(new Intent("com.evdazo.f3.scan.bindphonecenterui"));
                    if (data != null) {
                        String cardsetId = data.getCardsetId();
                        String memberId = data.getMemberId();
                        String shopName = data.getShopName();
                        Intent infoIntent = new Intent(CommonScanActivity.this, MemberShipInfoUI.class);
                        infoIntent.putExtra("member_id", StringUtil.isStrEmptyInit(memberId));
                        infoIntent.putExtra("card_set_id", StringUtil.isStrEmptyInit(cardsetId));
                        infoIntent.putExtra("binShopName", StringUtil.isStrEmptyInit(shopName));
                        infoIntent.putExtra("isBindPhoneSuccess", true);
                        startActivity(infoIntent);
                    }
                    // Finishes on success even when data is null.
                    finish();
                } else if (!StringUtil.isNullOrEmpty(bindPhoneBean.getMessage())) {
                    EasyToast.showShort(bindPhoneBean.getMessage());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTOREQUESTCODE: //从相册中对二维码进行解码
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        // The picked Uri is turned into a file path; an empty path skips decoding.
                        String photo_path = Utils.getPath(this, uri);
                        if (!StringUtil.isNullOrEmpty(photo_path)) {
                            // The file path goes to ScanManager for decoding.
                            scanManager.scanningImage(photo_path);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authorize_return:
                finish();
                break;
            case R.id.iv_light:
                // Toggles first, then reads isOpenLight, so the icon shows the new state.
                scanManager.switchLight();
                if (scanManager.isOpenLight) {
                    iv_light.setBackgroundResource(R.drawable.scan2code_icon_light_sel);
                } else {
                    iv_light.setBackgroundResource(R.drawable.scan2code_icon_light_nor);
                }
                break;
            case R.id.qrcode_g_gallery: //打开相册
                showPictures(PHOTOREQUESTCODE);
                break;
            default:
                break;
        }
    }


    class BindUserPhoneFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A broadcast without the "bindSuccess" extra counts as false and does nothing.
                boolean bindSuccess = intent.getBooleanExtra("bindSuccess", false);
                if (bindSuccess) {
                    //重新请求一次本店vip的绑定
                    String userId = mPreManager.getUserNewId();
                    ScanUtils.vipBindPhone(mScanResult+"&userId="+  userId, new ScanBindPhoneCB());
                }
            }
        }
    }

}
