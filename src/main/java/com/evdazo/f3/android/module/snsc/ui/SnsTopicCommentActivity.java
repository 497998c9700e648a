/*
 * Hosts the screen where a user writes a comment on a topic and hands the text back to the
 * activity that opened it. Intent extras set the hint text, the source value, the admin flag,
 * whether @ is allowed and the cid. The user types text, adds face icons from a paged panel, and
 * picks contacts to mention through PickContactActivity. The picked contacts arrive through the
 * static lists in NowContackList. Text from the text watcher comes back through a Handler that
 * replaces the whole field. Pressing send returns non-empty text under "content", and leaving with
 * text still in the field first shows a give-up dialog.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.msginput.FaceAdapter;
import com.evdazo.f3.android.corea.ui.msginput.FaceEditText;
import com.evdazo.f3.android.corea.ui.msginput.FaceIcon;
import com.evdazo.f3.android.module.snsc.SnscTextWatch;
import com.evdazo.f3.android.module.snsc.atlist.ContactEntity;
import com.evdazo.f3.android.module.snsc.atlist.PickContactActivity;
import com.evdazo.f3.android.module.snsc.indexablelistview.NowContackList;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.Utils;
import com.evdazo.f3.android.util.udview.CirclePageIndicator;
import com.evdazo.f3.ec690528.android.R;

public class SnsTopicCommentActivity extends BaseFragmentActivity {

    /**
     * 圈子话题列表
     */
    public static final int SOURCE_TOPIC_LIST = 0;

    /**
     * 圈子话题详情
     */
    public static final int SOURCE_TOPIC_DETAILS = 1;
    /**
     * 话题详情(回复评论)
     */
    public static final int SOURCE_TOPIC_DETAILS_REPLY_COMMENT = 2;

    public static final String SOURCE = "source";

    /**
     * Request code for the contact picker; onActivityResult ignores it and only checks the result
     * code.
     */
    private static final int AT_START = 0;
    /**
     * This hides Activity.RESULT_OK, so callers receive 200, not the framework value, and must
     * compare against this constant.
     */
    public static final int RESULT_OK = 200;

    public ImageView mAtIcon_Iv;
    public View mSendView;
    /**
     * Holds the SOURCE extra, staying -1 when the starter did not supply one.
     */
    public int mNowSource = -1;
    public FaceEditText mContent_Et;
    public View mAddFace_Iv;
    public Intent mIntent;

    private boolean mAtState;
    private FrameLayout mFaces_Fl;

    private GiveUpSendDialog mGiveUpDialog;
    int isAdmin;
    private int mCid;
     String mToUserName;

    /**
     * The order matters: the layout must be set before initView looks up views, and initData and
     * initListener both use the views initView stores.
     */
    @Override
    public void initUIResource() {
        super.initUIResource();
        setContentView(R.layout.module_snsc_reply_comment);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mSendView = findViewById(R.id.tv_top_bar_right);
        mSendView.setVisibility(View.VISIBLE);
        TextView title = (TextView) this.findViewById(R.id.content_tv_title);
        title.setVisibility(View.VISIBLE);
        title.setText("评论");

        View vRoot = findViewById(R.id.title_bar);
        if(vRoot != null){
            PreferencesManager manager = new PreferencesManager(this);
            vRoot.setBackgroundColor(manager.getTitleBgColor());
        }
        mContent_Et = (FaceEditText) findViewById(R.id.snsc_reply_comment_et_content);
        mAtIcon_Iv = (ImageView) findViewById(R.id.snsc_reply_comment_iv_at);
        mAddFace_Iv = findViewById(R.id.snsc_reply_comment_iv_add_face);
        initGiveDialog();
        initEmoji();
    }

    private void initEmoji(){
        mFaces_Fl = (FrameLayout)findViewById(R.id.snsc_reply_comment_faces);

        // The face panel takes one third of the screen height, pinned to the bottom; on a 1920 px
        // tall screen it is 640 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(this) / 3);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mFaces_Fl.setLayoutParams(params);

        ViewPager  vp_emoj = (ViewPager)findViewById(R.id.snsc_reply_comment_faces_vp);
        FaceAdapter adapter = new FaceAdapter(this);
        adapter.setOnItemClick(mOnFaceClick);
        vp_emoj.setAdapter(adapter);

        CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.snsc_reply_comment_faces_indicator);
        pageIndicator.setViewPager(vp_emoj);
        pageIndicator.setCurrentItem(0);
        // The indicator is given the adapter's page count so its dots match the pager pages.
        pageIndicator.setItemCount(adapter.getCount());
    }

    private void initGiveDialog(){

        mGiveUpDialog = new GiveUpSendDialog(this);
        mGiveUpDialog.setCallBack(this.mDialogClickListener);

    }
    private void initData() {
        mIntent = getIntent();
        mToUserName = mIntent.getStringExtra("toUserName");
        // The hint is only changed when a target user name was passed; otherwise the layout's own
        // hint stays.
        if (mToUserName != null) {
            mContent_Et.setHint("你想对 " + mToUserName + " 说 :");
        }
        mNowSource = mIntent.getIntExtra(SOURCE, -1);
        isAdmin = getIntent().getIntExtra("isAdmin", 0);
        // The default is -1, so a missing "isAt" extra also disables mentions; only an explicit 0
        // enables the @ icon.
        isAt = getIntent().getIntExtra("isAt", -1);
        mCid = getIntent().getIntExtra("cid", -1);
        if(isAt != 0){
            mAtIcon_Iv.setEnabled(false);
            mAtIcon_Iv.setImageResource(R.drawable.module_snsc_atdisable);

        }
    }

    private void initListener() {
        // 标题栏
        findViewById(R.id.btn_exit).setOnClickListener(this);
        mSendView.setOnClickListener(this);
        mAddFace_Iv.setOnClickListener(this);
        mAtIcon_Iv.setOnClickListener(this);
        // The after-text listener is attached to the watcher before the watcher is added to the
        // field, so the first edit already reaches the handler.
        mEtWatch.setAfterTextListener(mATListener);
        mContent_Et.addTextChangedListener(mEtWatch);
    }

    private int isAt;
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_exit:
                this.onBackPressed();
                break;
            case R.id.tv_top_bar_right: // 发送
                // Empty text does nothing here: the activity stays open and no result is set.
                if (!TextUtils.isEmpty(mContent_Et.getText().toString())) {
                    Intent data = new Intent();
                    data.putExtra("content", mContent_Et.getText().toString());
                    setResult(SnsTopicCommentActivity.RESULT_OK, data);
                    finish();
                }
                break;
            case R.id.snsc_reply_comment_iv_at:
                // The icon is also disabled in initData; this check shows the toast if the click
                // still arrives.
                if(isAt != 0){
                    EasyToast.showShort("该圈子不可@");
                    return;
                }
                Intent intent = new Intent(this, PickContactActivity.class);
                intent.putExtra("isAdmin", isAdmin);
                intent.putExtra("cid", mCid);
                startActivityForResult(intent, AT_START);
                break;
            case R.id.snsc_reply_comment_iv_add_face:
                // The keyboard is hidden first. The panel is shown 300 ms later, so the keyboard
                // is gone when it appears, while closing the panel happens at once.
                Utils.hideSoftKeybord(this, mContent_Et);
                if(mFaces_Fl.getVisibility() == View.VISIBLE){
                    mFaces_Fl.setVisibility(View.GONE);
                }else{
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFaces_Fl.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The watcher's state flag is true only while the mention text is appended, then cleared
        // again.
        if(resultCode == 114){
            mEtWatch.state = true;
            editTextAddAt();
            mEtWatch.state = false;
        }
    }

    private void editTextAddAt(){
        // Current picks are also added to mNowSelectContact, so it keeps every contact inserted so
        // far.
        NowContackList.mNowSelectContact.addAll(NowContackList.mSelectContact);
        for(ContactEntity temp : NowContackList.mSelectContact){
            SpannableString str = new SpannableString("@"+temp.getName()+"  ");
            str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_color)), 0, str.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // start and end cover the "@" and the name but not the two trailing spaces. At a text
            // length of 5 with name "Amy", start is 5 and end is 9, while "@Amy  " fills positions
            // 5 to 10.
            temp.start = mContent_Et.length();
            temp.end = mContent_Et.length()+temp.getName().length()+1;
            mContent_Et.append(str);
        }
        // The cursor moves to the end of the text, after the last inserted mention.
        mContent_Et.setSelection(mContent_Et.getText().toString().length());
        // The pick list is cleared so the next picker result holds only new selections.
        NowContackList.mSelectContact.clear();
    }

    SnscTextWatch mEtWatch = new SnscTextWatch();
    SnscTextWatch.AfterTextListener mATListener = new SnscTextWatch.AfterTextListener() {
        @Override
        public void onAfterText(String tempText, boolean state) {
            // The text is sent through the Handler instead of being set directly, so the
            // replacement runs later in the message loop, not inside the watcher callback.
            Message msg  = Message.obtain();
            msg.obj = tempText;
            handler.sendMessage(msg);
        }
        @Override
        public void openAtList() {

        }
    };

    /**
     * Replaces the whole field content and puts the cursor at the end.
     */
    public void editTextSetText(String content){
        mContent_Et.setText(content);
        mContent_Et.setSelection(mContent_Et.length());
    }

    /**
     * A Handler built without a Looper uses the thread that creates it; as a field initializer
     * that is the thread constructing the activity.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            editTextSetText((String)msg.obj);
        };
    };

    @Override
    public void onBackPressed() {
        // The title-bar exit button routes here. Non-empty text asks for confirmation through the
        // dialog; empty text closes with RESULT_CANCELED.
        if(!TextUtils.isEmpty(mContent_Et.getText().toString())){
            mGiveUpDialog.show();
        }else{
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consuming the back key by returning true keeps the default back handling from
            // running; the check applies the same rule as onBackPressed.
            case KeyEvent.KEYCODE_BACK:
                if (!TextUtils.isEmpty(mContent_Et.getText().toString())) {
                    mGiveUpDialog.show();
                } else {
                    finish();
                    setResult(RESULT_CANCELED);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private DialogClickListener mDialogClickListener = new DialogClickListener() {

        @Override
        public void onClick(int id) {
            switch (id) {
                // Only the give-up button closes the screen; any other id leaves the activity and
                // its text as they are.
                case R.id.give_up_tv:
                    finish();
                    setResult(RESULT_CANCELED);
                    break;

                default:
                    break;
            }

        }
    };

    private View.OnClickListener mOnFaceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each face view's tag holds its index into FaceIcon.IconList as text; entries below
            // zero are not inserted.
            int index = Integer.valueOf(v.getTag().toString());
            int faceID = FaceIcon.IconList.elementAt(index);
            if (faceID >= 0) {
                mContent_Et.insertIcon(faceID, 200);
            }
        }
    };

}
