/*
 * Shows one circle's chat stream and lets the user post text, a picture or a voice clip to it.
 * GetChatsTask fetches pages of messages, newest first, into itemList and uses lastMsgId as the
 * cursor for the next page. The handler field receives the results of the fetch, post and voice
 * tasks on the UI thread, clears the loading flags and refreshes the adapter. A picture or voice
 * clip is uploaded first, and the file key the server returns is kept in imgURL or videoURL, which
 * AddCommentTask then sends with the text. Each successful post is timestamped in timeList, which
 * throttles sending, and broadcasts an action that this screen itself listens for so that it
 * reloads.
 */
package com.evdazo.f3.android.module.snsc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.ImageUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.Util;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec690528.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the recorder's listener (start, countdown, end) and as BottomInputView's callback, which
 * stops any voice playback.
 */
public class YYChatListUI extends UI implements BottomInputView.OnRecordOverListener, BottomInputView.CallBack {
    public static final String POSITION = "position";
    /**
     * Message code for the recording countdown ticks; arg1 carries the number of ticks left.
     */
    public static final int TIMECOUNT = 1111;
    private SNS_ChatListAdapter adapter;
    private BottomInputView bottomInput;
    private PullToRefreshListView mPullToRefresh;
    private ListView list;
    private LinearLayout llList;
    private ResultFooter footer;

    /**
     * Flags passed to GetChatsTask: true appends the next page below the current rows, false
     * reloads from the top.
     */
    private final static boolean LOADMORE = true;
    private final static boolean REFRESH = false;
    /**
     * Request code whose result only reads and prints the POSITION extra in onActivityResult.
     */
    public static final int SEND_COMMENT = 103;

    /**
     * Request codes that onActivityResult uses to tell the album picker, the camera and a finish
     * request apart.
     */
    private final static int PIC_ALBUM_REQUEST_CODE = 1;
    private final static int PIC_CAMERA_REQUEST_CODE = 2;
    private final static int FINISH_THIS_ACTIVITY_CODE = 3;

    /**
     * Target file of a camera capture, or the picked album item; kept in saved state so the
     * capture result can still be found if the activity is recreated.
     */
    private Uri uri;

    private int mId;

    /**
     * Page size sent to the server as PageNum on every fetch.
     */
    private static final int CHAT_GET_NUMBER = 10;

    /**
     * Message codes for AddCommentTask results: server accepted, server refused, and no response
     * (also used when there was nothing to send).
     */
    private static final int ADD_NEWCONTENT_SUCCESS = 100;

    private static final int ADD_NEWCONTENT_FAILED = 101;

    private static final int ADD_NEWCONTENT_TOAST = 102;

    private SNSPreferencesManager prefManager;

    private YYCircle circle;

    /**
     * Rows backing the adapter, one per top-level post in server order; each post carries its own
     * comment list.
     */
    private LinkedList<YYChat> itemList = new LinkedList<YYChat>();

    private Button headBtn = null;

    /**
     * Set from the server's HasMore flag; once false, scrolling to the bottom no longer requests
     * another page.
     */
    private boolean mHasMore = true;

    private String report;

    /**
     * True while a reload was started by pull-to-refresh or by the broadcast; it makes the result
     * use message code 2 and keeps the footer hidden. The handler resets it on any message.
     */
    boolean mIsPullingToRefresh = false;

    /**
     * Paging cursor: 0 means fetch the newest page and replace itemList; otherwise it is the id of
     * the last row shown and is sent as MID to get the next older page.
     */
    private int lastMsgId = 0;

    /**
     * Guards against starting a second fetch while one is running; set in
     * GetChatsTask.onPreExecute and cleared by the handler on any message.
     */
    private boolean mIsLoading = false;

    private Bitmap imgBitmap;

    private ImageView imgAddView;

    JSONObject jResult = null;

    /**
     * Passed to YYCircleListManager.updateCircleMsgId with the circle's newest message id; read
     * from the module_type extra, default 4.
     */
    private int moduleType = 4;

    PreferencesManager preferences = null;

    private int durationSec = 0;

    /**
     * File key of the uploaded voice clip; non-empty means the next post is a voice post. Cleared
     * after a successful post or when a picture-only post is sent.
     */
    private String videoURL = "";

    /**
     * Path of the current recording, written by the recorder callbacks and by UploadVoiceTask, and
     * deleted by the handler when the clip is rejected.
     */
    private String filePath = "";

    /**
     * File key of the uploaded picture, empty when none is attached; cleared when the preview is
     * removed or a post succeeds.
     */
    private String imgURL = "";

    /**
     * True from the start of a picture upload until its result arrives; while set, the send button
     * refuses to post.
     */
    private boolean isUploadImg = false;

    /**
     * 是否显示表情框
     */
    private boolean isShowFacePanel = false;

    private long addTalkTime = 0;

    /**
     * Times of recent successful posts, oldest first. Once it holds three, a new send is refused
     * while the oldest is under 60 seconds old; otherwise the oldest is dropped.
     */
    private List<Long> timeList = new ArrayList<Long>();

    AudioManager mAudioManager;

    private View viewMic;

    @Override
    public void setTopBarAndAction() {
        // Layout must be set before any findViewById call here or in the later init methods.
        setContentView(R.layout.module_snsc_chat_list);
        report = getString(R.string.module_snsb_report);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The extra is read once here; moduleType is only used when a fetch result updates the
        // circle's message id.
        moduleType = getIntent().getIntExtra("module_type", 4);
        tbShowButtonLeft(true);
        tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headBtn = (Button) findViewById(R.id.btn_top_right);
        headBtn.setVisibility(View.VISIBLE);
        headBtn.setText(report);
        headBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the report page in the app's viewer, passing the user's phone number and
                // the current circle's id as query parameters; circle comes from initUIData.
                Engine.viewUrl(YYChatListUI.this, "http://backoffice.example/Mod/BackOffice/web/SNSA/Report.html?msisdn="
                                + preferences.getUserNewPhone() + "&ecid=690528&circleid=" + circle.getId(), report,
                        false);
            }
        });
    }

    @Override
    public void initUIResource() {
        super.initUIResource();
        preferences = new PreferencesManager(getApplicationContext());
        mPullToRefresh = (PullToRefreshListView) findViewById(R.id.pullable_scroll);
        mPullToRefresh.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging: the cursor goes back to 0, so the result
                // replaces itemList instead of appending.
                mIsPullingToRefresh = true;
                lastMsgId = 0;
                new GetChatsTask(REFRESH).execute(null, lastMsgId, CHAT_GET_NUMBER);
            }
        });
        llList = (LinearLayout) findViewById(R.id.ll_list);
        list = mPullToRefresh.getRefreshableView();
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page only when more exists, no fetch is running and the last row,
                // counting the footer, is visible. Requiring more than one item keeps a list that
                // holds only the footer from triggering it.
                if (mHasMore && totalItemCount > 1 && !mIsLoading) {
                    if (totalItemCount == firstVisibleItem + visibleItemCount) {
                        new GetChatsTask(LOADMORE).execute(null, lastMsgId, CHAT_GET_NUMBER);
                    }
                }
            }
        });
        // Loading footer, hidden until a fetch starts; GetChatsTask shows it for non-pull loads
        // and hides it when the result arrives.
        footer = new ResultFooter(this);
        footer.hide();
        list.addFooterView(footer.getView());
        imgAddView = (ImageView) findViewById(R.id.img_upload);
        imgAddView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the attached-picture preview asks whether to drop it; confirming clears
                // imgURL so the next post carries no picture.
                AlertDialog dialog = new AlertDialog.Builder(YYChatListUI.this)
                        .setTitle(getString(R.string.prompt))
                        .setMessage("是否要删除此图片")
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                imgURL = "";
                                imgAddView.setImageResource(R.drawable.transparent);
                                imgAddView.setVisibility(View.GONE);
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            }
        });
    }

    /**
     * Last uploaded picture, set on the background thread by UploadImgTask and shown in the
     * preview; recycled in onDestroy.
     */
    private Bitmap bitmap;

    @Override
    public void initUIData() {
        super.initUIData();
        prefManager = new SNSPreferencesManager(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        // Without a circle extra nothing is fetched, yet the adapter and input controls are still
        // set up below.
        if (bundle != null && bundle.containsKey("circle")) {
            circle = (YYCircle) bundle.getSerializable("circle");
            if (circle != null) {
                tbSetBarTitleText(circle.getCname());
                String jstr = prefManager.getString("CHAT_JSON_" + circle.getId());
                if (jstr != null && !"".equals(jstr)) {

                }
                // First load with cursor 0, so the newest page replaces the empty list and the
                // handler later scrolls to the top.
                new GetChatsTask(REFRESH).execute(null, lastMsgId, CHAT_GET_NUMBER);
            }
        }
        adapter = new SNS_ChatListAdapter(YYChatListUI.this, itemList);
        list.setAdapter(adapter);
        list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Long-press menu for chat rows uses group 1: item 0 copies the row's text, item 1
                // does nothing; onContextItemSelected handles both.
                menu.addSubMenu(1, 0, 0, "复制");
                menu.addSubMenu(1, 1, 0, "取消");
            }

        });

        // A successful post broadcasts this action from the handler, and this receiver reloads the
        // first page so the new message appears.
        IntentFilter filter = new IntentFilter("BROADCAST_CHAT_ADD_SUCCESS");
        registerUIReceiver(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                mIsPullingToRefresh = true;
                lastMsgId = 0;
                new GetChatsTask(REFRESH).execute(null, lastMsgId, CHAT_GET_NUMBER);
            }

        }, filter);
        mPullToRefresh.setBackgroundResource(R.drawable.bg_gray);
        llList.setBackgroundResource(R.drawable.bg_gray);
        list.setBackgroundResource(R.drawable.bg_gray);
        // Makes sure the voice and picture folders exist before the recorder writes into YY_FILE.
        createFoler();
        viewMic = findViewById(R.id.ll_mic);
        bottomInput = (BottomInputView) findViewById(R.id.input_bottom);
        bottomInput.setVoiceFolder(YYConstants.YY_FILE);
        bottomInput.setBtnAction(viewMic);
        bottomInput.setOnRecordListener(this);
        // The picture button's context menu is built by this activity's onCreateContextMenu, and a
        // plain tap forwards to long click so the menu opens on tap.
        bottomInput.getBtnInsertPic().setOnCreateContextMenuListener(this);
        bottomInput.getBtnInsertPic().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performLongClick();
            }
        });
        bottomInput.getBtnSubmit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttle: with three timestamps and the oldest under a minute old, the send is
                // refused. Example: posts at 0 s, 10 s and 20 s; a tap at 30 s gives del 30000 <
                // 60000 and is refused, while a tap at 65 s drops the 0 s entry and goes on.
                if (timeList.size() == 3) {
                    long start = timeList.get(0);
                    long currentTime = System.currentTimeMillis();
                    long del = currentTime - start;
                    System.out.println("del-------->" + del);
                    if (del < 60 * 1000) {
                        showToast(R.string.talk_too_fast);
                        return;
                    }
                    timeList.remove(0);
                }
                // Text is required here; a picture key, if any, is sent along with it. Posting is
                // blocked while a picture upload is still running so the key is not missing.
                if (bottomInput.getEtInput().getText() != null
                        && bottomInput.getEtInput().getText().toString().length() > 0) {
                    if (!isUploadImg) {
                        hideInputMethod();
                        hideFacePanel();
                        new AddCommentTask().execute();
                    } else {
                        showToast("图片上传中,请稍候");
                    }
                } else {
                    showToast("您还没有输入内容哦！");
                }
            }
        });

        // Toggles the emoji panel; both paths hide the soft keyboard first.
        bottomInput.getBtnInsertFaceIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShowFacePanel) {
                    showFacePanel();
                } else {
                    hideFacePanel();
                }
            }
        });

        // Tapping the text box closes the emoji panel so it does not sit under the keyboard.
        bottomInput.getEtInput().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomInput.getScrollTabLayout().setVisibility(View.GONE);
                isShowFacePanel = false;
            }
        });

        bottomInput.setCallBack(this);
    }

    @Override
    public void onRecordStart() {
    }

    @Override
    public void onRecordTimeCount(final String filePath) {
        // Called when a recording nears its limit; starts a countdown thread that stops as soon as
        // the input view clears its auto-send flag.
        this.filePath = filePath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends six ticks, 5 down to 0, two seconds apart, so the 0 tick that auto-sends
                // arrives about 10 seconds after the first one.
                for (int i = 5; i >= 0; i--) {
                    if (!bottomInput.isAutoSendMsgFlag()) {
                        return;
                    }
                    Message msg = new Message();
                    msg.arg1 = i;
                    msg.what = TIMECOUNT;
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onRecordEnd(String filePath, long durationTime) {
        // Same three-per-minute throttle as the send button; a refused clip stays on disk and is
        // not uploaded.
        if (timeList.size() == 3) {
            long start = timeList.get(0);
            long currentTime = System.currentTimeMillis();
            if ((currentTime - start) < 60 * 1000) {
                showToast(R.string.talk_too_fast);
                return;
            }
            timeList.remove(0);
        }
        // Clips of 1000 ms or less are rejected through message 11, which shows a toast and
        // deletes the file.
        if (durationTime > 1000) {
            // Converts milliseconds to whole seconds, rounding half up: 2500 ms gives 2.5 and then
            // 3, 60000 gives 60. Dividing by 1000 always yields a terminating decimal, so the
            // unscaled divide cannot throw.
            int sec = new BigDecimal(durationTime).divide(new BigDecimal(1000)).setScale(0, RoundingMode.HALF_UP).intValue();
            if (filePath != null) {
                new UploadVoiceTask().execute(filePath, sec);
            } else {
                showToast("程序出现异常，请稍后再试");
            }
        } else {
            handler.sendEmptyMessage(11);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open emoji panel; only a second press finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowFacePanel) {
                bottomInput.getScrollTabLayout().setVisibility(View.GONE);
                isShowFacePanel = false;
            } else {
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Volume keys always adjust the music stream, so voice playback volume changes even
            // when another stream would be chosen by default.
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
        }
        else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // All keys handled above are consumed; other keys go to the superclass.
        return true;
    }

    /**
     * Uploads a JPEG-compressed picture; params are the byte array and the Bitmap for the preview,
     * in that order.
     */
    private class UploadImgTask extends AsyncTask {
        JSONObject jsonObject = null;

        byte[] data = null;

        @Override
        protected void onPreExecute() {
            // Shows the preview area at once and blocks sending until the upload finishes.
            imgAddView.setVisibility(View.VISIBLE);
            isUploadImg = true;
        }

        @Override
        protected Object doInBackground(Object... params) {
            JSONObject jResult = null;
            try {
                data = (byte[]) params[0];
                bitmap = (android.graphics.Bitmap) params[1];
                // The file type and the user id are passed as query parameters added to the upload
                // endpoint.
                String preAuthStr = "Ex=" + "jpg" + "&UID="
                        + SNSUserManager.getInstance(getApplicationContext()).getUserID();
                String uploadURL = Constants.SNSC_INTERFACE_UPLOAD + "&" + preAuthStr;
                Response response = new Response();
                StringBuilder buffer = new StringBuilder();
                for (byte aData : data) {
                    buffer.append(aData);
                }
                try {
                    // A failed request leaves jResult null, so onPostExecute keeps the previous
                    // imgURL and the preview stays empty.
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
            // The upload flag is cleared whatever the result, so sending works again even after a
            // failed upload.
            isUploadImg = false;
            if (res != null) {
                try {
                    imgURL = res.getString("FileKey");
                    System.out.println("imgUrl==========" + imgURL);
                    // Needs the server's FileKey; if the key is missing, getString throws and
                    // neither imgURL nor the preview changes.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            imgAddView.setImageBitmap(bitmap);
                            isUploadImg = false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * mkdirs also creates missing parent folders; existing folders are left as they are.
     */
    private void createFoler() {
        File voicefolder = new File(YYConstants.YY_FILE);
        if (!voicefolder.exists()) {
            voicefolder.mkdirs();
        }

        File picFoler = new File(YYConstants.YY_PICTURE);
        if (!picFoler.exists()) {
            picFoler.mkdirs();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        try {
            // Only checks that menuInfo casts; a null menuInfo, as from the picture button, casts
            // without error, while another menuInfo type aborts the menu.
            @SuppressWarnings("unused")
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            LogManager.e(getClass().getName(), e.toString());
            return;
        }
        // Picture menu uses group 0: item 0 opens the album, item 1 the camera, item 2 only closes
        // the menu.
        if (v == bottomInput.getBtnInsertPic()) {
            menu.setHeaderTitle(getString(R.string.plz_select));
            menu.add(0, 0, 0, "从相册选择");
            menu.add(0, 1, 0, "拍摄照片");
            menu.add(0, 2, 0, "取消");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            // For the picture menu this is null; it is only dereferenced in the group 1 branch.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            if (item.getGroupId() == 0) {
                switch (item.getItemId()) {
                    case 0:
                        // Picks an image through a chooser; the result arrives under
                        // PIC_ALBUM_REQUEST_CODE.
                        intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra("return-data", true);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        Intent wrapperIntent = Intent.createChooser(intent, null);
                        startActivityForResult(wrapperIntent, PIC_ALBUM_REQUEST_CODE);
                        return true;
                    case 1:
                        if (Engine.hasSDCard()) {
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Saves the photo to DCIM/Camera on external storage under a
                            // time-stamped name such as IMG_20240101_120000.jpg, creating the
                            // folder first if needed.
                            String strImgPath = YYConstants.SDCARD + "/DCIM/Camera", strImgName =
                                    new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
                            File out = new File(strImgPath);
                            if (!out.exists()) {
                                out.mkdirs();
                            }
                            out = new File(strImgPath, strImgName);
                            // The target uri is stored in the field because the camera result
                            // intent does not carry it; onActivityResult reads it back.
                            uri = Uri.fromFile(out);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            startActivityForResult(intent, PIC_CAMERA_REQUEST_CODE);
                        } else {
                            EasyToast.showShort("存储卡不可用");
                        }
                        return true;
                    default:
                        break;
                }
            } else {
                // Row menus use the row id as an index into the adapter's list; item 0 copies that
                // row's content to the clipboard.
                mId = (int) info.id;
                if (item.getGroupId() == 1) {
                    switch (item.getItemId()) {
                        case 0:
                            Util.copy(adapter.getItemList().get(mId).getContent(), YYChatListUI.this);
                            showToast(R.string.copy_succ);
                            return true;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ignore) {
			ignore.printStackTrace();
		}
        // Reached for the cancel items, for unknown items and after any exception.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target across process or configuration recreation while the camera app
        // is in front.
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
        // Cancelled pickers and captures are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PIC_ALBUM_REQUEST_CODE:
                    // The album result replaces uri; its file path is looked up through the media
                    // store's DATA column.
                    uri = data.getData();
                    if (uri != null) {
                        String path = null;
                        Cursor cursor = null;
                        try {
                            try {
                                String[] proj = {MediaStore.Images.Media.DATA};
                                cursor = managedQuery(uri, proj, null, null, null);
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                path = cursor.getString(column_index);
                            } catch (Exception ignored) {
                            } finally {
                                // The cursor comes from managedQuery; it is closed here only on
                                // API levels below 14.
                                if (cursor != null && Integer.parseInt(Build.VERSION.SDK) < 14) {
                                    cursor.close();
                                    cursor = null;
                                }
                            }
                            // Content without a file path in the media store, such as some
                            // provider URIs, ends here with a read-failure toast.
                            if (path == null) {
                                showToast("图片读取失败");
                                break;
                            }
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The first decode reads only the image size; the second, with the
                            // flag reset, decodes the whole image at full size.
                            options.inJustDecodeBounds = true; // 设置成了true,不占用内存，只获取bitmap宽高
                            BitmapFactory.decodeFile(path, options);
                            int outHeight = options.outHeight; // 这里获取到bitmap的高度
                            int outWidth = options.outWidth; // 获取到bitmap的宽度
                            options.inJustDecodeBounds = false;
                            imgBitmap = BitmapFactory.decodeFile(path, options);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Re-encodes as JPEG at quality 80; the bytes are uploaded and the
                            // bitmap is kept for the preview.
                            imgBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);// (0-100)压缩文件
                            new UploadImgTask().execute(baos.toByteArray(), imgBitmap);
                        } catch (OutOfMemoryError e) {
                            showToast("图片太大，请选择小图片");
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case PIC_CAMERA_REQUEST_CODE: {
                    try {
                        if (uri != null) {
                            // Camera photos are decoded downsampled: the bounds pass fills the
                            // size, and computeSampleSize picks a sample size that fits the pixel
                            // budget set below.
                            BitmapFactory.Options opts = ImageUtils.getOptions(uri.getPath(), 600, 0, false);
                            opts.inJustDecodeBounds = true; // 设置成了true,不占用内存，只获取bitmap宽高
                            BitmapFactory.decodeFile(uri.getPath(), opts);
                            // The budget is the square of DensityUtil.dip2px(this, 256), so the
                            // decoded photo has roughly at most that many pixels.
                            opts.inSampleSize = ImageUtils.computeSampleSize(opts, -1,
                                    DensityUtil.dip2px(this, 256) * DensityUtil.dip2px(this, 256));
                            opts.inJustDecodeBounds = false;
                            try {
                                // If decoding runs out of memory, imgBitmap keeps its old value
                                // and the compress call below uses it.
                                imgBitmap = BitmapFactory.decodeFile(uri.getPath(), opts);
                            } catch (OutOfMemoryError err) {
                                err.printStackTrace();
                            }
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            imgBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);// (0-100)压缩文件
                            new UploadImgTask().execute(baos.toByteArray(), imgBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                    break;
                // Another screen can ask this one to close by returning this request code with
                // RESULT_OK.
                case FINISH_THIS_ACTIVITY_CODE:
                    finish();
                    break;
                case YYChatListUI.SEND_COMMENT: {
                    int position = data.getIntExtra(POSITION, 0);
                    System.out.println("position----->" + position);
                }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uploads the recorded AMR file; params are the file path and the length in seconds. On
     * success it triggers AddCommentTask through message 20.
     */
    private class UploadVoiceTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object... params) {
            JSONObject jResult = null;
            HttpClient httpclient = new DefaultHttpClient();
            try {
                // Copies the path and length into fields so AddCommentTask can send
                // VideoTimeLength and the handler can delete the file.
                filePath = (String) params[0];
                durationSec = (Integer) params[1];

                File voiceFile = new File(filePath);

                String preAuthStr = "Ex=" + "amr" + "&UID="
                        + SNSUserManager.getInstance(getApplicationContext()).getUserID();
                String uploadURL = Constants.SNSC_INTERFACE_UPLOADFILE + "&" + preAuthStr;

                // The raw file bytes are the whole request body, labelled with the given content
                // type.
                final FileEntity entity = new FileEntity(voiceFile, " multipart/form-data; charset=\"UTF-8\"");
                HttpPost httppost = new HttpPost(uploadURL);
                httppost.setEntity(entity);
                // Blocking HTTP call on the background thread; its connection manager is shut down
                // in the finally block whatever the outcome.
                HttpResponse response = httpclient.execute(httppost);

                HttpEntity httpEntity = response.getEntity();
                StringBuilder sb = null;
                if (httpEntity != null) {
                    // 取出响应字符串,现将Http响应变成输入流
                    InputStream instream = httpEntity.getContent();
                    Scanner scanner = new Scanner(instream);
                    try {
                        sb = new StringBuilder();
                        // Joins the response lines without separators before parsing it as JSON.
                        while (scanner.hasNext()) {
                            sb.append(scanner.nextLine());
                        }
                    } finally {
                        scanner.close();
                        instream.close();
                    }
                }
                jResult = new JSONObject(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Frees the connections even when the request or the parse throws.
                httpclient.getConnectionManager().shutdown();
            }
            return jResult;
        }

        @Override
        protected void onPostExecute(Object result) {
            JSONObject res = (JSONObject) result;
            if (res != null) {
                try {
                    // Only a response with FileKey starts the post; otherwise the recording is not
                    // sent and no toast is shown.
                    videoURL = res.getString("FileKey");
                    handler.sendEmptyMessage(20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Posts a message to the circle from the text box, imgURL, videoURL and durationSec, then
     * reports the result to the handler with an ADD_NEWCONTENT code.
     */
    class AddCommentTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            JSONObject jResult = null;
            Response response = new Response();
            JSONObject jsonObject = new JSONObject();
            // If text, picture key and voice key are all empty, no request is made and the null
            // result shows the "enter something" toast.
            if (!imgURL.equals("") || !bottomInput.getEtInput().getText().toString().equals("")
                    || !videoURL.equals("")) {
                try {
                    jsonObject.put("UID", prefManager.getUID());
                    jsonObject.put("CID", circle.getId());
                    jsonObject.put("ParentID", 0);
                    jsonObject.put("MContent", bottomInput.getEtInput().getText().toString());
                    // A picture with no text is posted with a fixed caption, and any voice data is
                    // cleared so the post holds only the picture.
                    if (!imgURL.equals("") && bottomInput.getEtInput().getText().toString().equals("")) {
                        jsonObject.put("MContent", "发表了图片");
                        videoURL = "";
                        durationSec = 0;
                    } else if (!videoURL.equals("")) {
                        jsonObject.put("MContent", "发表了语音");
                        imgURL = "";
                    }
                    // Empty picture or voice fields are still sent as empty strings and 0.
                    jsonObject.put("ImgUrl", imgURL);
                    jsonObject.put("VideoUrl", videoURL);
                    jsonObject.put("VideoTimeLength", durationSec);
                    jsonObject.put("ECID", "690528");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The circle id and user id come from the fields set in initUIData; the request
                // runs on the background thread.
                jResult = response
                        .execute(Constants.SNSC_SERVER_DOMAIN + "SendMessage", jsonObject);
            }
            return jResult;
        }

        @Override
        protected void onPostExecute(Object result) {
            Message msg = new Message();
            // No response at all is shown with the same toast as an empty post.
            if (result != null) {
                JSONObject res = (JSONObject) result;
                boolean flag;
                try {
                    // If Result is missing, getBoolean throws and no message is sent, so the
                    // loading flags stay as they were.
                    flag = res.getBoolean("Result");
                    if (res != null && flag == true) {
                        msg.what = ADD_NEWCONTENT_SUCCESS;
                        handler.sendMessage(msg);
                        videoURL = "";
                    } else {
                        msg.what = ADD_NEWCONTENT_FAILED;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Same code as for an empty post, since doInBackground returns null in both cases.
                msg.what = ADD_NEWCONTENT_TOAST;
                handler.sendMessage(msg);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Frees both picture bitmaps before the activity goes away, then stops any voice playback.
        if (imgBitmap != null && !imgBitmap.isRecycled()) {
            imgBitmap.recycle();
            imgBitmap = null;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        stopVoice();
        super.onDestroy();
    }

    /**
     * Errors from the adapter's player are only logged, so callers such as onDestroy continue.
     */
    private void stopVoice() {
        try {
            if (adapter != null) {
                adapter.getPlay().stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Stops playback and every row's playing animation when the screen leaves the foreground.
        System.out.println("onstop");
        super.onStop();
        try {
            if (adapter != null) {
                adapter.getPlay().stop();
                List<CustomView> customViews = adapter.getCustomViews();
                for (CustomView customView : customViews) {
                    customView.stopAnimation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示表情面板
     */
    private void showFacePanel() {
        // Hides the keyboard before showing the emoji tabs so the two do not show at once.
        InputMethodManager ime = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        ime.hideSoftInputFromWindow(bottomInput.getEtInput().getWindowToken(), 0);
        bottomInput.getScrollTabLayout().setVisibility(View.VISIBLE);

        isShowFacePanel = true;
    }

    /**
     * 隐藏表情面板
     */
    private void hideFacePanel() {
        InputMethodManager ime = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        ime.hideSoftInputFromWindow(bottomInput.getEtInput().getWindowToken(), 0);
        bottomInput.getScrollTabLayout().setVisibility(View.GONE);
        isShowFacePanel = false;
    }

    /**
     * Uses the window of whatever view has focus when the send button is tapped.
     */
    private void hideInputMethod() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Called by BottomInputView, for example before it starts recording, so no voice clip keeps
     * playing.
     */
    @Override
    public void callBack() {
        stopVoice();
    }

    /**
     * Handles the results of GetChatsTask, AddCommentTask, UploadVoiceTask and the recording
     * countdown on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, including countdown ticks, ends the loading state and closes the
            // pull-to-refresh indicator.
            mIsPullingToRefresh = false;
            mIsLoading = false;
            mPullToRefresh.onRefreshComplete();
            switch (msg.what) {
                case ADD_NEWCONTENT_SUCCESS:
                    // A successful post clears the picture, timestamps the send for the throttle
                    // and empties the text box.
                    stopVoice();
                    showToast("发表话题成功~");
                    if (imgAddView != null) {
                        imgURL = "";
                        imgAddView.setImageResource(R.drawable.transparent);
                        imgAddView.setVisibility(View.GONE);
                    }
                    addTalkTime = System.currentTimeMillis();
                    // Grows the throttle list; the send paths trim it back to at most three
                    // entries.
                    timeList.add(addTalkTime);
                    bottomInput.getEtInput().setText("");
                    // Picked up by the receiver registered in initUIData, which reloads the first
                    // page to show the new post.
                    new BroadcastSender(getApplicationContext()).broadcast("BROADCAST_CHAT_ADD_SUCCESS");
                    break;

                case ADD_NEWCONTENT_FAILED:
                    showToast("发送话题失败");
                    break;

                case ADD_NEWCONTENT_TOAST:
                    showToast("请输入话题、图片或音频");
                    break;

                // Result of a non-pull first page: redraw and scroll to the top.
                case 1:
                    adapter.notifyDataSetChanged();
                    setListToFirstItem();
                    break;
                // Result of a pull or broadcast refresh: redraw and scroll to the top, then
                // continue into case 3 with no break.
                case 2:
                    adapter.notifyDataSetChanged();
                    setListToFirstItem();
                // Result of a load-more: redraw only, so the scroll position stays where the user
                // was.
                case 3:
                    adapter.notifyDataSetChanged();
                    break;
                // Countdown tick from onRecordTimeCount; arg1 runs from 5 down to 0.
                case TIMECOUNT: {
                    int tipCount = msg.arg1;
                    System.out.println("tipCount---->" + tipCount);
                    // At 0 the recording is stopped as if released and sent as a 60-second clip;
                    // earlier ticks show how many remain.
                    if (tipCount == 0) {
                        viewMic.setVisibility(View.GONE);
                        bottomInput.getBtnSay().setText("按住说话");
                        bottomInput.getBtnSay().setClickable(false);
                        bottomInput.stopAnimation();
                        bottomInput.getmSensor().stop();
                        bottomInput.setAutoSendSuccess(true);
                        // Passes 60000 ms, which rounds to 60 seconds and goes through the
                        // throttle and the upload.
                        onRecordEnd(filePath, 60000);
                    } else {
                        Toast.makeText(getApplicationContext(), "您还可以说" + tipCount + "秒", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Fetch returned nothing; a network toast appears only if the device is offline.
                case -1:
                    if (!NetUtils.isNetworkAvailable(YYChatListUI.this)) {
                        EasyToast.showShort(R.string.global_failed_network);
                    }
                    break;
                // Shows the no-data message through showMsg.
                case 0:
                    showMsg(getString(R.string.global_request_nodata));
                    break;
                // Voice clip uploaded; now post the message that refers to it.
                case 20:
                    new AddCommentTask().execute();
                    break;
                // Clip too short: warn and delete the recording so it is not left in YY_FILE.
                case 11:
                    showToast("说话时间太短");
                    try {
                        File file = new File(filePath);
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Same deletion as case 11 but with the sending-too-fast toast.
                case 12:
                    showToast(R.string.talk_too_fast);
                    try {
                        File file = new File(filePath);
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Fetches one page of circle messages; execute takes an optional request JSON string, the MID
     * cursor and the page size.
     */
    class GetChatsTask extends AsyncTask {

        private boolean isLoadMore = false;

        public GetChatsTask(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }

        JSONObject jsonObject = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the request so onScroll will not start another fetch; the handler clears
            // it.
            mIsLoading = true;
            mPullToRefresh.setPullToRefreshEnabled(false);
            // The footer spinner appears for first loads and load-more, not for pull or broadcast
            // refreshes.
            if (!mIsPullingToRefresh) {
                footer.show();
            }
        }

        @Override
        protected Object doInBackground(Object... par) {
            String localJson;
            // Callers shown here pass null, so the request JSON is built from the cursor and page
            // size.
            if (par != null && par[0] != null) {
                localJson = (String) par[0];
            } else {
                localJson = null;
            }
            int start = (Integer) par[1];
            int count = (Integer) par[2];
            Response response = new Response();
            try {
                // Builds the GetMessages request: circle, user, cursor MID and PageNum, sorted
                // newest first.
                if (null == localJson) {
                    jsonObject = new JSONObject();
                    jsonObject.put("ECID", "690528");
                    jsonObject.put("CID", circle.getId());
                    // MID 0 asks for the newest page; otherwise the id of the last row shown asks
                    // for older messages.
                    jsonObject.put("MID", start);
                    jsonObject.put("UID", prefManager.getUID());
                    jsonObject.put("PageNum", count);
                    jsonObject.put("SortType", "desc");
                    jResult = response.execute(Constants.SNSC_SERVER_DOMAIN
                            + "GetMessages", jsonObject);
                } else {
                    jsonObject = new JSONObject(localJson);
                    jResult = response.execute(Constants.SNSC_SERVER_DOMAIN
                            + "GetMessages", jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jResult;
        }

        @Override
        protected void onPostExecute(Object st) {
            JSONObject messageResult = (JSONObject) st;
            Message msg = new Message();
            // Pull-to-refresh is turned back on whatever the result.
            mPullToRefresh.setPullToRefreshEnabled(true);
            try {
                if (messageResult != null) {
                    // A cursor of 0 means this is a reload, so old rows are dropped before the new
                    // page is added.
                    if (lastMsgId == 0) {
                        itemList.clear();
                    }
                    // Picks the redraw mode: 2 for a pull refresh, 1 for a plain first load, and 3
                    // for load-more, which overrides both.
                    if (mIsPullingToRefresh) {
                        msg.what = 2;
                    } else {
                        msg.what = 1;
                    }
                    if (isLoadMore) {
                        msg.what = 3;
                    }

                    // A missing HasMore or Info key throws, skipping the rows, but the finally
                    // block still sends the message.
                    mHasMore = messageResult.getBoolean("HasMore");
                    JSONArray jsonArray = messageResult.getJSONArray("Info");
                    // Reads the circle's newest message id, 0 if absent, and stores it through
                    // YYCircleListManager.
                    int max_msg_id = messageResult.optInt("MaxMessageId123");
                    YYCircleListManager.updateCircleMsgId(YYChatListUI.this, circle.getId(), max_msg_id, moduleType);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = (JSONObject) jsonArray.opt(i);
                            YYChat chat = new YYChat();
                            chat.setId(jo.getInt("MID"));
                            chat.setOwnerId(jo.getInt("UID"));
                            chat.setOwnerName(jo.getString("UName"));
                            chat.setNew_UName(jo.optString("New_UName"));
                            chat.setNew_UAvatar(jo.optString("New_UAvatar"));
                            chat.setOwnerAvatar(jo.getString("UAvatar"));
                            chat.setContent(jo.getString("MContent"));
                            chat.setImgUrl(SNSPictureManager.getImgURLFromKey(jo.getString("ImgUrl"), true));
                            chat.setVoiceUrl(jo.getString("VideoUrl"));
                            chat.setVideoTimeLength(jo.getInt("VideoTimeLength"));
                            chat.setParentId(jo.getInt("Parentid"));
                            chat.setPostTime(jo.getLong("AddTime"));
                            chat.setCmtCount(jo.getInt("CmtCount"));
                            chat.setCID(circle.getId());

                            // Each post's comment list starts with the post itself, then its
                            // inline comments in server order.
                            LinkedList<YYChat> cmtList = new LinkedList<YYChat>();
                            cmtList.add(chat);
                            if (i == 0) {
                                int firstMsgId = jo.getInt("MID");
                            }
                            // Comment avatars go through getImgURLFromKey with false, while post
                            // pictures use true.
                            JSONArray cmtsArray = jo.getJSONArray("Cmts");
                            if (cmtsArray != null && cmtsArray.length() > 0) {
                                for (int j = 0; j < cmtsArray.length(); j++) {
                                    JSONObject cjo = (JSONObject) cmtsArray.opt(j);
                                    YYChat cmt = new YYChat();
                                    cmt.setId(cjo.getInt("MID"));
                                    cmt.setOwnerId(cjo.getInt("UID"));
                                    cmt.setOwnerName(cjo.getString("UName"));
                                    cmt.setOwnerAvatar(SNSPictureManager.getImgURLFromKey(cjo.getString("UAvatar"),
                                            false));
                                    cmt.setContent(cjo.getString("MContent"));
                                    cmt.setParentId(cjo.getInt("Parentid"));
                                    cmt.setPostTime(cjo.getLong("AddTime"));
                                    cmt.setNew_UAvatar(cjo.optString("New_UAvatar"));
                                    cmt.setNew_UName(cjo.optString("New_UName"));
                                    cmt.setCID(circle.getId());
                                    cmtList.add(cmt);
                                }
                            }
                            // When the post has more than three comments, an empty YYChat is added
                            // at the end of its list as a placeholder row.
                            if (chat.getCmtCount() > 3) {
                                YYChat viewMoreCmt = new YYChat();
                                cmtList.add(viewMoreCmt);
                            }
                            chat.setCommentList(cmtList);
                            itemList.add(chat);
                            // The whole response is cached under the circle's key, rewritten once
                            // per post in the page.
                            prefManager.savePreference("CHAT_JSON_" + circle.getId(),
                                    jResult.toString());
                            if (itemList.size() > 0) {
                                // Moves the paging cursor to the oldest row so far; example: if
                                // the page ends with MID 120, the next load-more sends MID 120.
                                lastMsgId = itemList.get(itemList.size() - 1).getId();
                            }
                            msg.obj = itemList;
                        }
                    } else {
                        EasyToast.showShort(R.string.global_request_nodata);
                    }
                } else {
                    // Null result, from a failed request or parse; the handler decides whether to
                    // show a network toast.
                    msg.what = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Sending in finally makes sure the handler always clears mIsLoading, even when
                // parsing throws.
                handler.sendMessage(msg);
                footer.hide();
            }
        }
    }

    /**
     * Scrolls to the first row 500 ms later, posted on the same handler, so it runs after the
     * notifyDataSetChanged call before it.
     */
    private void setListToFirstItem() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                list.setSelection(0);
            }
        }, 500);
    }
}
