/*
 * Shows one social topic in full: the author header, the text, an image grid, share/comment/like
 * counters, and a three-page pager of share, comment and like fragments above a message input. The
 * details come either serialized in the launching Intent or from an HTTP fetch by mid. Both paths
 * post a REFRESH_DATA message to MyHandler, which calls initHeaderData to build every view and
 * fragment in a fixed order. The comment fragment reports back through doCallBack, which sets the
 * reply-target fields that onSend later reads and collects new comments. finish returns those
 * comments to the caller. When launched from a push, the ids come from the parsed push payload
 * instead of Intent extras.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.corea.ui.msginput.FaceTextView;
import com.evdazo.f3.android.corea.ui.msginput.MsgInputFragment;
import com.evdazo.f3.android.corea.ui.msginput.OnMsgListener;
import com.evdazo.f3.android.module.snsc.adapter.GridIvAdapter;
import com.evdazo.f3.android.module.snsc.adapter.ViewPagerAdapter;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicCommentInfoEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsEntity;
import com.evdazo.f3.android.module.snsc.ui.fragment.SnsTopicDetailsCommentFragment;
import com.evdazo.f3.android.module.snsc.ui.fragment.SnsTopicDetailsLikeFragment;
import com.evdazo.f3.android.module.snsc.ui.fragment.SnsTopicDetailsShareFragment;
import com.evdazo.f3.android.util.DateTimeUtil;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.android.util.udview.NoScrollGridView;
import com.evdazo.f3.android.util.udview.ResizeRelativeLayout;
import com.evdazo.f3.android.util.udview.dragtopview.DragTopLayout;
import com.evdazo.f3.ec690528.android.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:话题详情页
 */

public class SnsTopicDetailsActivity extends BaseFragmentActivity implements OnMsgListener, CallBack {
    /**
     * The message code MyHandler acts on; any other code is ignored.
     */
    private static final int REFRESH_DATA = 0x001;

    /**
     * The isthumbup value that means the current user has not liked the topic; any other value
     * checks the like box.
     */
    private static final int UN_LIKED = 0x000;

    /**
     * Starts as the server's comment count in initBottomBar and grows by one for each Map callback
     * in doCallBack.
     */
    private int commentCount;

    private DragTopLayout dragLayout;

    private ViewPager viewPager;

    private ViewPagerAdapter vpAdapter;

    private ImageView iv_arrow;

    private RelativeLayout rl_input;

    private ResizeRelativeLayout rl_root;


    private MsgInputFragment fm_msg;
    private SnsTopicDetailsShareFragment fm_share;
    private SnsTopicDetailsCommentFragment fm_comment;
    private SnsTopicDetailsLikeFragment fm_like;

    private int mScreenWidth;

    private TextView tv_commentCount;

    private Intent mIntent;

    /**
     * Parent comment id sent with a new comment. "0" marks a top-level comment on the topic, and
     * resetParams restores it.
     */
    private String mParentId = "0";

    /**
     * Name of the user being replied to. It starts as the topic author's name and is set to empty
     * when the reply target is reset.
     */
    private String mToUserName;

    /**
     * The topic author's uid as a string. resetParams puts it back into mToUserId so replies fall
     * back to the author.
     */
    private String topicUId = "";

    // 用户在本页新增的评论，finish 时通过 setResult 回传给上一页进行刷新
    List<SnsTopicCommentInfoEntity> commentList = new ArrayList<>();
    // 当前被评论人的电话号码
    private String mToMsisdn = "0";
    // 当前被评论人的id
    private String mToUserId = "0";

    /**
     * Display options used by initLogo when loading the author avatar.
     */
    private DisplayImageOptions headOptions = ImageLoaderOptions.headerImageOptions();

    // handler 处理加载页面详情的消息
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Shown in getData's onBefore and closed in onAfter, so it brackets each network fetch.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * True when launched with is_from_push_message. Together with a non-null mPushMessage, it
     * switches getType, getCid, getUId and getMid to the push payload.
     */
    private boolean mIsFromPushMessage;

    /**
     * Parsed from the push_data extra. It stays null if parsing throws, and the getters then fall
     * back to plain Intent extras.
     */
    private com.evdazo.f3.android.corea.ui.snsc.SnsPushMessage mPushMessage;


    /**
     * setContentView runs before the base setup. initIntent must come before setData, because
     * getType and getMid read mIntent and the push fields that initIntent fills.
     */
    @Override
    public void initUIResource() {
        setContentView(R.layout.module_snsc_topics_details_view);
        super.initUIResource();
        mLoadingDialog = new LoadingDialog();
        initIntent();
        initView();
        setData();
    }

    @Override
    public void finish() {
        // The push flag is read again from the Intent here instead of from mIsFromPushMessage.
        boolean isFromPushMessage = getIntent().getBooleanExtra("is_from_push_message", false);
        // 如果是 从push消息点击的跳转过来的 需要打开AppHome页面 然后再退出此页面
        if (isFromPushMessage) {
            Engine.showAppHome(this);
        }
        // The result is always RESULT_OK with the comments added on this page under "addComment",
        // even when the list is empty. This also holds when getData's failure path calls finish.
        Intent intent = new Intent();
        intent.putExtra("addComment", (Serializable) commentList);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * 获取数据
     */
    private void setData() {
        // A view_type of 0 means the details came in the Intent. Any other value fetches them:
        // push mode forces 1, and a missing extra gives -1.
        if (getType() == 0) {
            // 详情已随 Intent 传入
            mHandler.obtainMessage(REFRESH_DATA, getTopicDetails()).sendToTarget();
        } else {
            // 联网获取详情
            getData(getMid(), "690528");
        }
    }

    /**
     * Caches the launching Intent. In push mode it parses push_data with Gson and swallows any
     * parse exception.
     */
    private void initIntent() {
        mIntent = getIntent();
        mIsFromPushMessage = mIntent.getBooleanExtra("is_from_push_message", false);
        if (mIsFromPushMessage) {
            try {
                final String data = getIntent().getStringExtra("push_data");
                mPushMessage = new Gson().fromJson(data, com.evdazo.f3.android.corea.ui.snsc.SnsPushMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The pages are added in the order share (0), comment (1), like (2), and onClick and
     * onPageSelected rely on these indexes. The pager opens on the comment page. The page listener
     * is attached only after setCurrentItem(1), so the arrow is centred and the input bar is shown
     * by hand here.
     */
    private void initFragment(SnsTopicDetailsEntity snsData) {

        // 下半部分被分隔成三份的 fragment：转发、评论、点赞
        initShareFragment();
        initLikeFragment(snsData);
        initCommentFragment(snsData);
        final ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(fm_share);
        fragmentList.add(fm_comment);
        fragmentList.add(fm_like);
        vpAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
                fragmentList);

        viewPager.setAdapter(vpAdapter);
        viewPager.setCurrentItem(1);
        iv_arrow.setX(mScreenWidth / 2);
        iv_arrow.setVisibility(View.VISIBLE);
        rl_input.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(mPageChangeListener);
    }

    /**
     * Looks up the input fragment declared in the layout by id. When it is absent, the hint and
     * picture-button setup are skipped.
     */
    private void initMsgFragment() {
        initFragmentManager();
        fm_msg = (MsgInputFragment) mFragmentManager.findFragmentById(R.id.msg_fragment);
        if (fm_msg != null) {
            setDefaultHint();
            // 隐藏插入图片按钮，只显示输入框与发送按钮
            fm_msg.showSendPicBtn(false);
        }
    }

    /**
     * mid comes from the loaded entity, while cid and uid come from getCid and getUId, so in push
     * mode they are the push payload's values. curmsgid is always "0".
     */
    private void initLikeFragment(SnsTopicDetailsEntity b) {
        fm_like = new SnsTopicDetailsLikeFragment();
        final Bundle args = new Bundle();
        args.putInt("mid", b.getMid());
        args.putInt("cid", getCid());
        args.putString("curmsgid", "0");
        args.putInt("uid", getUId());
        fm_like.setArguments(args);
        fm_like.setModuleType(moduleType);
    }

    /**
     * Gets the same arguments as the like fragment, plus module_type as a string taken from the
     * Intent extra.
     */
    private void initCommentFragment(SnsTopicDetailsEntity b) {
        fm_comment = new SnsTopicDetailsCommentFragment();
        final Bundle args = new Bundle();
        args.putInt("mid", b.getMid());
        args.putInt("cid", getCid());
        args.putString("curmsgid", "0");
        args.putInt("uid", getUId());
        args.putString("module_type", String.valueOf(getModuleType()));
        fm_comment.setArguments(args);
        fm_comment.setModuleType(moduleType);
    }

    private void initShareFragment() {
        fm_share = new SnsTopicDetailsShareFragment();
        fm_share.setModuleType(moduleType);
    }

    /**
     * Returns the "sns_details" extra cast to the entity type, or null if the extra is absent.
     */
    private SnsTopicDetailsEntity getTopicDetails() {
        return ((SnsTopicDetailsEntity) mIntent.getSerializableExtra("sns_details"));
    }

    private void initView() {
        tbSetBarTitleText("话题详情");
        mScreenWidth = ScreenUtils.getScreenWidth(this);
        dragLayout = (DragTopLayout) findViewById(R.id.drag_layout);
        viewPager = (ViewPager) findViewById(R.id.bottom_bar_content_vp);
        // A limit of 3 keeps all three pages alive, so switching tabs does not recreate the
        // fragments.
        viewPager.setOffscreenPageLimit(3);
        rl_input = (RelativeLayout) findViewById(R.id.rl_bottom);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);

        // The three tab areas route their clicks to onClick, which selects the matching page.
        findViewById(R.id.rl_share).setOnClickListener(this);
        findViewById(R.id.rl_comment).setOnClickListener(this);
        findViewById(R.id.rl_like).setOnClickListener(this);
        rl_root = (ResizeRelativeLayout) findViewById(R.id.rl_root);
    }

    /**
     * When the root layout's height shrinks, for example from 1800 to 1000, the top view
     * collapses. When the height grows or stays the same, the top view reopens and the reply
     * target goes back to the topic author with the default hint.
     */
    private void initResizeLayout() {
        ResizeRelativeLayout resizeLayout = (ResizeRelativeLayout) findViewById(R.id.rl_root);
        resizeLayout.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                if (oldh > h) {
                    dragLayout.closeTopView(true);
                } else {
                    dragLayout.openTopView(true);
                    mToUserName = "";
                    resetParams();
                    setDefaultHint();
                }
            }
        });
    }

    /**
     * initMsgFragment must run before initFragment and initResizeLayout, because the resize
     * callback and setDefaultHint use fm_msg. mToMsisdn is set to the author's number here as the
     * default reply target.
     */
    private void initHeaderData(SnsTopicDetailsEntity b) {
        // 屏蔽右上角的更多按钮
        findViewById(R.id.item_more_iv).setVisibility(View.GONE);
        mToMsisdn = b.getMsisdn();
        initMainContent(b);
        initBottomBar(b);
        ifShowCenterBar();
        initGridImage(b);
        initMsgFragment();
        initFragment(b);
        initResizeLayout();
    }

    /**
     * Each label shows only its bare character at zero, and otherwise the character, a space and
     * the count. For example, comscount 5 gives "评 5".
     */
    private void initBottomBar(SnsTopicDetailsEntity b) {
        final TextView tv_shareCount = (TextView) findViewById(R.id.tv_share);
        tv_commentCount = (TextView) findViewById(R.id.tv_comment);
        CheckBox cb_like = (CheckBox) findViewById(R.id.like_cb);
        commentCount = b.getComscount();
        tv_shareCount.setText(b.getSharecount() == 0 ? "转" : "转 " + b.getSharecount());
        tv_commentCount.setText(commentCount == 0 ? "评" : "评 " + commentCount);
        cb_like.setText(b.getThumbup() == 0 ? "赞" : "赞 " + b.getThumbup());
        cb_like.setChecked(b.isthumbup() == UN_LIKED ? false : true);
    }

    /**
     * Sets the default reply target to the topic author (mToUserId and mToUserName) before any
     * comment is tapped.
     */
    private void initMainContent(SnsTopicDetailsEntity b) {
        initLogo(b);
        topicUId = b.getUid() + "";
        mToUserId = topicUId;
        mToUserName = b.getUname();
        TextView tv_nickName = (TextView) findViewById(R.id.user_name_tv);
        TextView tv_date = (TextView) findViewById(R.id.date_tv);
        TextView tv_stick = (TextView) findViewById(R.id.tv_stick);
        FaceTextView tv_content = (FaceTextView) findViewById(R.id.tv_content);
        // 昵称为空或与电话号相同时显示为 佚名_uid
        String name = b.getUname();
        // An empty nickname, or one equal to the phone number, is replaced. For example, uid 42
        // gives "佚名_42".
        if (TextUtils.isEmpty(name) || name.equals(b.getMsisdn())) {
            name = "佚名_" + b.getUid();
        }
        tv_nickName.setText(name);
        // addtime is parsed as seconds and multiplied by 1000 for milliseconds, so 1000 becomes
        // 1000000. A non-numeric value throws NumberFormatException.
        tv_date.setText(DateTimeUtil.getFriendlyDate(Long.valueOf(b
                .getAddtime()) * 1000));
        // The pinned tag is shown only when istop is exactly 1.
        tv_stick.setVisibility(b.getIstop() == 1 ? View.VISIBLE : View.GONE);
        tv_content.setText(b.getMcontent());
        tv_content
                .setVisibility(!TextUtils.isEmpty(b.getMcontent()) ? View.VISIBLE
                        : View.GONE);
    }

    /**
     * With no images, the grid keeps its layout-defined visibility.
     */
    private void initGridImage(SnsTopicDetailsEntity b) {
        if (b.getImgurl() != null && b.getImgurl().size() != 0) {
            NoScrollGridView ns_gv = (NoScrollGridView) findViewById(R.id.gv_image);
            ns_gv.setVisibility(View.VISIBLE);
            // Uses two columns for 1 or 4 images and three otherwise. So 4 images form a 2x2 block
            // and 5 images use three columns.
            ns_gv.setNumColumns(b.getImgurl().size() == 1
                    || b.getImgurl().size() == 4 ? 2 : 3);
            ns_gv.setAdapter(new GridIvAdapter(this, b.getImgurl()));
        }
    }


    private void initLogo(SnsTopicDetailsEntity b) {
        ImageView iv_logo = (ImageView) findViewById(R.id.d_logo_iv);
        ImageLoader.getInstance().displayImage(b.getHeadphoto(), iv_logo,
                headOptions);
    }

    /**
     * Posts the JSON object {"mid": ..., "ecid": ...}. A successful payload goes through mHandler
     * rather than being bound directly.
     */
    private void getData(int mid, String eCid) {
        Map<String, String> params = new HashMap<>();
        params.put("mid", String.valueOf(mid));
        params.put("ecid", eCid);

        final String msgJson = new Gson().toJson(params);
        HttpManager.postAsync("http://api.example/SNSC/api/MessagesInfoByMid",
                msgJson, new HttpManager.ResultCallback<SnsTopicDetailsEntity>() {
                    // 在开始发送请求的时候调用
                    @Override
                    public void onBefore(Request request) {
                        mLoadingDialog.show(SnsTopicDetailsActivity.this);
                    }

                    @Override
                    public void onError(Request request, Exception e) {

                        // The toast depends on the connection: with no network it shows the global
                        // network-failure string, otherwise a generic failure message.
                        if (!NetUtils.isNetworkAvailable(SnsTopicDetailsActivity.this)) {
                            EasyToast.showShort(R.string.global_failed_network);
                        } else {
                            showToast("查看话题详情失败");
                        }
                    }

                    @Override
                    public void onResponse(SnsTopicDetailsEntity response) {
                        // Both isSuccess and a non-null getData are required. Otherwise the page
                        // shows a toast and closes through finish, which still returns the result.
                        if (response.isSuccess() && response.getData() != null) {
                            final SnsTopicDetailsEntity entity = response
                                    .getData();
                            mHandler.obtainMessage(REFRESH_DATA, entity)
                                    .sendToTarget();
                        } else {
                            showToast("查看话题详情失败，该话题可能已被发布者删除");
                            finish();
                        }

                    }

                    // 请求结束时调用
                    @Override
                    public void onAfter() {
                        mLoadingDialog.close();
                    }
                });
    }

    /**
     * The centre bar is always hidden on this page.
     */
    private void ifShowCenterBar() {
        findViewById(R.id.rl_center_bar_root).setVisibility(View.GONE);
    }

    /**
     * Nothing is sent until the details have loaded and fm_comment exists. The trimmed text goes
     * out with the current reply target: mParentId, mToUserId, mToUserName and mToMsisdn.
     */
    @Override
    public void onSend(String content) {
        if (fm_comment != null) {
            fm_comment.postComment(String.valueOf(getCid()), String.valueOf(getUId()),
                    String.valueOf(getMid()), "690528", content.trim(), mParentId,
                    mToUserId, mToUserName, mToMsisdn, mTopBarTitle);
        }
    }

    /**
     * Picture messages are not handled here; initMsgFragment hides the picture button.
     */
    @Override
    public void onSend(String content, String[] filePaths) {
    }


    @Override
    public void onClick(View v) {
        // These page indexes follow the fragment order set in initFragment.
        switch (v.getId()) {
            case R.id.rl_share:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.rl_comment:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.rl_like:
                viewPager.setCurrentItem(2, true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the face panel, and only then falls through to normal back handling.
        if (fm_msg != null && fm_msg.isFaceShowing()) {
            fm_msg.hideFaceDetailView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackPressed. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return false;
    }

    /**
     * Fragment 与 Activity 进行交互的所有回调
     */
    @Override
    public void doCallBack(Object object) {
        // For a tapped comment by another user, the reply goes to that user under that comment.
        // For your own reply comment (parentid not "0"), it goes to the person you replied to. For
        // your own top-level comment, the target resets to the topic author.
        if (object != null && object instanceof SnsTopicCommentInfoEntity) {
            final SnsTopicCommentInfoEntity commentInfo = (SnsTopicCommentInfoEntity) object;
            // uid is compared as a string. For example, with getUId() 7 and a comment uid of "9",
            // the hint becomes "回复" plus that name.
            if (!(commentInfo.getUid()).equals(String.valueOf(getUId()))) {
                mParentId = commentInfo.getMcid();
                mToUserId = commentInfo.getUid();
                mToUserName = commentInfo.getUname();
                fm_msg.setInputHint("回复" + mToUserName);
                fm_msg.requestFocus();
            } else if ((commentInfo.getUid()).equals(String.valueOf(getUId()))
                    && !"0".equals(commentInfo.getParentid())) {
                mParentId = commentInfo.getMcid();
                mToUserId = commentInfo.getTouserid();
                mToUserName = commentInfo.getTousername();
                fm_msg.setInputHint("回复" + mToUserName);
                fm_msg.requestFocus();
            } else {
                mToUserName = "";
                resetParams();
                setDefaultHint();
            }
        } else if (object instanceof Boolean) {
            // 设置可不可以触摸，比如当键盘为显示状态时，dragLayout不响应触摸事件

            dragLayout.setTouchMode((Boolean) object);
        } else if (object instanceof Map) {
            // 保存用户评论sns的集合，
            final Map<String, SnsTopicCommentInfoEntity> tmpComments = (Map<String, SnsTopicCommentInfoEntity>) object;
            // The counter grows for every Map payload, whether or not it carries an "addComment"
            // entry.
            commentCount++;
            tv_commentCount.setText(commentCount == 0 ? "评" : "评 " + commentCount);
            // 回调中带有新增的评论时加入集合
            if (tmpComments.get("addComment") != null) {
                final SnsTopicCommentInfoEntity msgcomtsInfo = tmpComments
                        .get("addComment");
                // These collected comments are what finish hands back to the caller.
                commentList.add(msgcomtsInfo);
            }
        }
    }

    /**
     * Uses fm_msg directly, so it must only run after initMsgFragment has found the fragment.
     */
    private void setDefaultHint() {
        fm_msg.setInputHint("请输入评论内容");
    }

    /**
     * Only the parent id and target user id are reset; mToMsisdn keeps its current value.
     */
    private void resetParams() {
        mParentId = "0";
        mToUserId = topicUId;
    }

    /**
     * Push mode with a parsed payload always returns 1, which forces a network fetch. Otherwise it
     * returns view_type, or -1 if the extra is missing.
     */
    private int getType() {
        if (mIsFromPushMessage && mPushMessage != null) {
            return 1;
        } else {
            return mIntent.getIntExtra("view_type", -1);
        }
    }

    /**
     * Same pattern as getType: the push payload's cid, or else the "cid" extra with -1 when
     * absent.
     */
    private int getCid() {
        if (mIsFromPushMessage && mPushMessage != null) {
            return mPushMessage.cid;
        } else {
            return mIntent.getIntExtra("cid", -1);
        }
    }

    /**
     * The push payload's uid, or else the "uid" extra with -1 when absent. doCallBack compares it
     * with comment uids.
     */
    private int getUId() {
        if (mIsFromPushMessage && mPushMessage != null) {
            return mPushMessage.uid;
        } else {
            return mIntent.getIntExtra("uid", -1);
        }
    }

    /**
     * Always read from the Intent, even in push mode; -1 when absent.
     */
    private int getModuleType() {
        return mIntent.getIntExtra("module_type", -1);
    }


    /**
     * The push payload's mid, or else the "mid" extra with -1 when absent. It is used both for
     * fetching and for posting comments.
     */
    private int getMid() {
        if (mIsFromPushMessage && mPushMessage != null) {
            return mPushMessage.mid;
        } else {
            return mIntent.getIntExtra("mid", -1);
        }
    }

    /**
     * Created during field initialisation, so it is bound to the activity creator's Looper. It
     * holds the activity weakly, and a message that arrives after the activity is collected is
     * dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<SnsTopicDetailsActivity> weakReference;

        public MyHandler(SnsTopicDetailsActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA:
                    final SnsTopicDetailsActivity activity = weakReference.get();
                    if (activity != null) {
                        activity.initHeaderData((SnsTopicDetailsEntity) msg.obj);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The arrow moves under the centre of the selected tab's third. For a 1080 px width, the share
     * tab gives 180, comment gives 540 and like gives 900. The input bar is shown only on the
     * comment page.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int i) {
            switch (i) {
                case 0:
                    iv_arrow.setX(mScreenWidth / 3 / 2);
                    rl_input.setVisibility(View.GONE);
                    break;
                case 1:
                    rl_input.setVisibility(View.VISIBLE);
                    iv_arrow.setX(mScreenWidth / 2);
                    break;
                case 2:
                    iv_arrow.setX(mScreenWidth - mScreenWidth / 3 / 2);
                    rl_input.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Detaches the page listener, whose callbacks touch this activity's views, before the
        // activity is torn down.
        if (viewPager != null && mPageChangeListener != null) {
            viewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        super.onDestroy();
    }

    private static class SnsPushMessage {
        private int mid;
        private int cid;
        private int uid;
        private int mcid;
    }
}
