/*
 * Shows a paged list of comments for one message and posts new comments to it, reporting both to
 * the host activity through CallBack. onViewCreated reads cid, mid and uid from the arguments,
 * wires the list, footer and adapter, and then fetches the first page. Each later page is
 * requested from the scroll listener once the footer comes into view, using mCMid as the cursor
 * returned by the previous page. isLoading, hasMore and isFirstLoad are shared between the request
 * callbacks and the scroll listener; they stop overlapping requests and choose between the centre
 * spinner, the footer text and the empty-state text. Tapping a comment hands its entity to the
 * host and records where the row sits on screen, and postComment inserts the sent comment locally
 * on success.
 */
package com.evdazo.f3.android.module.snsc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.entity.Response;
import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.module.snsc.adapter.SnsTopicDetailsCommentAdapter;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicCommentInfoEntity;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsCommentEntity;
import com.evdazo.f3.android.module.snsc.entity.jsonentity.SendCommentEntity;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.LoadingDialog;
import com.evdazo.f3.android.util.udview.ResizeLayout;
import com.evdazo.f3.android.util.udview.dragtopview.AttachUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.HashMap;
import java.util.Map;

public class SnsTopicDetailsCommentFragment extends BaseFragment {

    private ListView             listView;

    private TextView             tv_null;

    private ProgressBar          pb_loading;

    private LoadingDialog        mLoadingDialog;

    private View                 mFooter;

    TextView                     footerHint;

    ProgressBar                  footerPb;

    private Context              mContext;

    private SnsTopicDetailsCommentAdapter mAdapter;

    private int                  mCid;

    private int                  mMid;

    /**
     * Cursor for the next page: starts as "0" and is replaced by the server's minmcid after each
     * successful page that carries one.
     */
    private String               mCMid;

    private int                  mUid;

    /**
     * Starts true so the first scroll to the bottom may request another page; each successful
     * response overwrites it.
     */
    private boolean              hasMore  = true;

    /**
     * True from the start of loadData until onAfter; while it is set the scroll listener sends no
     * new request.
     */
    private boolean              isLoading = false;

    /**
     * Cleared in onAfter of the first request, so only that request shows the centre spinner and
     * the "no comments yet" text.
     */
    private boolean              isFirstLoad = true;

    private ResizeLayout         resizeLayout;

    private PreferencesManager   manager;

    /**
     * The host activity, cast in onAttach; it receives scroll-attach flags, tapped comment
     * entities and newly added comments.
     */
    private CallBack             mCallBack;

    // 评论后listview回弹用到的参数
    private Integer              position;
    /**
     * Screen bottom of the last tapped row, set in onClick and added to the height change in
     * OnResize.
     */
    private int                  distance;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mLoadingDialog = new LoadingDialog();
        // The host must implement CallBack; any other activity makes the fragment fail at attach
        // time with a ClassCastException.
        try {
            mCallBack = (CallBack) activity;
        } catch (Exception e) {
            throw new ClassCastException("you must implement the callBack listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The preferences manager supplies the user's id, phone, name and head photo used in
        // onClick logging and in postComment.
        manager = ((App) getActivity().getApplication()).getPreferencesManager();
        return inflater.inflate(R.layout.module_snsc_topic_details_fm_comment_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 绑定id，初始化listView，设置滑动事件
        getDataFromIntent();
        initUI(view);
        initFooter();
        initAdapter(mContext);
        // 拿到参数，已经上下文，绑定id，开始请求数据
        loadData(mCid, mUid, mMid, "690528", mCMid, "10");
    }

    /**
     * 通用数据的获取
     */
    private void getDataFromIntent() {
        Bundle bundle = getArguments();
        // Missing keys fall back to -1 and are sent to the server as "-1".
        mCid = bundle.getInt("cid", -1);
        mMid = bundle.getInt("mid", -1);
        mCMid = "0";
        mUid = bundle.getInt("uid", -1);
    }

    private void initFooter() {
        mFooter = getActivity().getLayoutInflater().inflate(R.layout.framework_footer_listview_loading, null);
        footerHint = (TextView) mFooter.findViewById(R.id.loading_tv);
        footerPb = (ProgressBar) mFooter.findViewById(R.id.loading_pb);
        // The footer stays attached for the fragment's life; onAfter only changes its spinner and
        // text, and onError hides it.
        listView.addFooterView(mFooter);
        listView.setOnScrollListener(mOnScrollListener);
    }

    /**
     * 初始化列表adapter
     * 
     * @param context
     */
    private void initAdapter(Context context) {
        if (context != null) {
            mAdapter = new SnsTopicDetailsCommentAdapter(context);
            // Rows call mOnClick, so taps on a comment root come back to this fragment.
            mAdapter.setOnClick(mOnClick);
            listView.setAdapter(mAdapter);
        }
    }

    /**
     * 初始化控件，并监听FragmentRoot键盘变化
     * 
     * @param view
     */
    private void initUI(View view) {
        pb_loading = (ProgressBar) view.findViewById(R.id.loading_pb);
        listView = (ListView) view.findViewById(R.id.lv_sns_topic_details_comment);
        tv_null = (TextView) view.findViewById(R.id.tv_null_data);
        resizeLayout = (ResizeLayout) view.findViewById(R.id.resize_layout);

        ResizeLayout mResizeLayout = (ResizeLayout) view.findViewById(R.id.resize_layout);
        mResizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                Log.d("OnResize", "w=>" + w);
                Log.d("OnResize", "h=>" + h);
                Log.d("OnResize", "oldw=>" + oldw);
                Log.d("OnResize", "oldh=>" + oldh);
                // A shrinking height means the layout was squeezed, for example by the soft
                // keyboard. With oldh 1000, h 600 and distance 940, hSub is 400 + 940 = 1340, and
                // the value is only logged.
                if (oldh > h) {
                    int hSub = oldh - h + distance;
                    Log.d("SnsTopicDetailsComment", "hSub=2=》" + hSub);
                }
            }
        });
    }
    
    /**
     * 从服务器中获取数据
     */
    private void loadData(int cid, int uid, int mid, String ecid, String curMsgId, String pageSize) {
        // Set before the request and cleared in onAfter, so the scroll listener cannot start a
        // second page while this one is in flight.
        isLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("ecid", ecid);
        params.put("pagesize", pageSize);
        params.put("cid", String.valueOf(cid));
        params.put("mid", String.valueOf(mid));
        params.put("curmsgid", curMsgId);
        params.put("uid", String.valueOf(uid));

        // The parameters travel as one JSON object body, with every value sent as a string.
        String param = new Gson().toJson(params);
        Log.d("jsonfcc", "json==<" + param);

        HttpManager.postAsync("http://mod.example/SNSC/api/GetMessageComments", param, new HttpManager.ResultCallback<SnsTopicDetailsCommentEntity>() {

            @Override
            public void onBefore(Request request) {
                // Any earlier error or empty text is hidden while a new request runs.
                tv_null.setVisibility(View.GONE);
                // The centre spinner appears only for the first page; later pages rely on the
                // footer's spinner.
                if(isFirstLoad) {
                    pb_loading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.d("onError","getMessage==>"+e.getMessage());
                Log.d("onError","getCause==>"+e.getCause());
                // On failure the footer is hidden and the error text shown; the network toast is
                // added only when the device reports no connection.
                mFooter.setVisibility(View.INVISIBLE);
                tv_null.setText("加载失败，请稍后再试");
                tv_null.setVisibility(View.VISIBLE);
                e.printStackTrace();
                if (!NetUtils.isNetworkAvailable(getActivity())) {
                    EasyToast.showShort(R.string.global_failed_network);
                }
            }

            @Override
            public void onResponse(SnsTopicDetailsCommentEntity entity) {
                if(entity.isSuccess()) {
                    SnsTopicDetailsCommentEntity commentEntity = entity.getData();
                    // A page without minmcid keeps the previous cursor for the next request.
                    if(commentEntity.getMinmcid() != null) {
                        mCMid = commentEntity.getMinmcid();

                    }
                    hasMore = commentEntity.hasMore();
                    
                    // Non-empty pages are appended. An empty page shows the empty-state text only
                    // on the first load, so running out of comments later leaves the list as it
                    // is.
                    if(commentEntity.getMsgcomtsInfo() != null && commentEntity.getMsgcomtsInfo().size() > 0) {
                        mAdapter.addList(commentEntity.getMsgcomtsInfo());
                    } else {
                        if(isFirstLoad){
                            tv_null.setText("暂还没有任何评论哦！");
                            tv_null.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    tv_null.setText("加载失败，请稍后再试");
                    tv_null.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAfter() {
                // Clears the loading flag and sets the footer from hasMore after success or
                // failure; isFirstLoad is cleared last so the checks above still see the
                // first-load state.
                isLoading = false;
                pb_loading.setVisibility(View.GONE);
                if(hasMore) {
                    footerPb.setVisibility(View.VISIBLE);
                    footerHint.setText("加载中");
                } else {
                    footerPb.setVisibility(View.GONE);
                    footerHint.setText("没有更多评论了");
                }
                isFirstLoad = false;
            }
        });
    }

    /**
     * 滑动监听
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                final int viewCount = view.getCount();
                // getCount includes the footer, so the check fires when the footer is the last
                // visible row: with 10 comments the count is 11 and the last visible position must
                // be 10. hasMore and isLoading keep it from requesting past the end or twice at
                // once.
                if (view.getLastVisiblePosition() == (viewCount - 1) && hasMore && !isLoading) {
                    if(viewCount >= 10) {
                    if(listView.getFooterViewsCount() == 0) {
                        listView.setSelection(view.getCount());
                    }
                    }
                    loadData(mCid, mUid, mMid, "690528", mCMid, "10");
                }
                break;

            default:
                break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Every scroll callback reports AttachUtil.isAdapterViewAttach for this list to the
            // host.
            mCallBack.doCallBack(AttachUtil.isAdapterViewAttach(view));
        }
    };

    /**
     * 回复点击事件
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.rl_comment_root:
                // 将item中的实体通过回调传给宿主
                if (v.getTag(R.id.entity) instanceof SnsTopicCommentInfoEntity) {
                    SnsTopicCommentInfoEntity commentItem = (SnsTopicCommentInfoEntity) v.getTag(R.id.entity);
                    Log.d("commentInfo", "getComments==>" + commentItem.getComments() + "");
                    Log.d("commentInfo", "getTousername==>" + commentItem.getTousername() + "");
                    Log.d("commentInfo", "getTouserid==>" + commentItem.getTouserid() + "");
                    Log.d("commentInfo", "getUid==>" + commentItem.getUid() + "");
                    Log.d("commentInfo", "getParentid==>" + commentItem.getParentid() + "");
                    Log.d("commentInfo", "getUserNewId==>" + manager.getUserNewId() + "");
                    Log.d("commentInfo", "getUname==>" + commentItem.getUname() + "");
                    Log.d("commentInfo", "getMsisdn==>" + commentItem.getMsisdn() + "");
                    mCallBack.doCallBack(commentItem);
                }
                // The row's adapter position comes from its tag, and the list is scrolled so the
                // row above it is first: position 5 selects 4, while position 0 stays 0.
                position = (Integer) v.getTag(R.id.position);
                listView.setSelection(position == 0 ? position : position - 1);
                View view = listView.getChildAt(position);
                if(view != null) {
                    int[] locations = new int[2];
                    view.getLocationOnScreen(locations);
                    
                    int topPadding = view.getPaddingTop();
                    int bottomPadding = view.getPaddingBottom();
                    
                    int height = view.getMeasuredHeight() + bottomPadding + topPadding;
                    // distance is the row's bottom edge on screen: with a top of 800, measured
                    // height 120 and paddings of 10 and 10, it is 800 + 140 = 940. The resize
                    // listener reads it.
                    distance = locations[1] + height;
                }
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * 添加评论
     */
    public void postComment(String cid, String uid, String mid, String ecid, String content, String parentid,
            String toUserId, String toUserName, String toMsisdn, String topBarTitle) {
        // The caller supplies the ids, content and reply target. msisdn comes from the stored user
        // phone, and module id 55 and getModuleType() are added before serialising.
        SendCommentEntity sendCommentEntity = new SendCommentEntity(cid, uid, mid, ecid, content, parentid, toUserId);
        sendCommentEntity.setMsisdn(manager.getUserNewPhone());
        sendCommentEntity.setModuleId(55);
        sendCommentEntity.setModuleType(getModuleType());

        String json = new Gson().toJson(sendCommentEntity);
        Log.d("postComment", "==>" + json);

        HttpManager.postAsync("http://mod.example/SNSC/api/MessageComments", json, new HttpManager.ResultCallback<Response>() {

            @Override
            public void onBefore(Request request) {
                // The loading dialog opened here is closed in onAfter, after either success or
                // failure.
                mLoadingDialog.show(getActivity());
            }

            @Override
            public void onError(Request request, Exception e) {
                // Failure shows the network message when there is no connection and a generic
                // failure message otherwise.
                if (!NetUtils.isNetworkAvailable(getActivity())) {
                    EasyToast.showShort(R.string.global_failed_network);
                } else {
                    EasyToast.showShort("评论失败");
                }
            }

            @Override
            public void onResponse(Response entity) {
                if (entity.isSuccess()) {
                    // The response data becomes the new comment's id, converted with
                    // String.valueOf.
                    String mcid = String.valueOf(entity.getData());

                    String username = manager.getUserCentreName(manager
                            .getUserNewId());
                    String phone = manager.getUserNewPhone();
                    // The display name falls back to the stored phone when no user name is stored
                    // and a phone is.
                    if (StringUtil.isNullOrEmpty(username) && !StringUtil.isNullOrEmpty(phone)) {
                        username = phone;
                    }
                    // A local entity is built from the request values instead of reloading the
                    // page, so the new comment appears without another GetMessageComments call.
                    SnsTopicCommentInfoEntity msgcomtsInfo = new SnsTopicCommentInfoEntity();
                    msgcomtsInfo.setMcid(mcid);
                    msgcomtsInfo.setMid(mid);
                    msgcomtsInfo.setUid(uid);
                    msgcomtsInfo.setUname(username);
                    msgcomtsInfo.setComments(content);
                    msgcomtsInfo.setParentid(parentid);
                    msgcomtsInfo.setAddtime(System.currentTimeMillis());
                    msgcomtsInfo.setHeadphoto(manager.getUserHeadPhotourl(manager
                            .getUserNewId()));
                    msgcomtsInfo.setTouserid(toUserId);
                    msgcomtsInfo.setTomsisdn("tomisidn");
                    msgcomtsInfo.setTousername(toUserName);
                    msgcomtsInfo.setTouserphoto("toUserPhoto");
                    // The empty-state text is hidden because the list now holds at least this
                    // comment, and the list then scrolls to its top.
                    tv_null.setVisibility(View.GONE);
                    mAdapter.setCommentData(msgcomtsInfo);
                    listView.smoothScrollToPosition(0);
                    // The host receives the new comment under the key "addComment".
                    Map<String, SnsTopicCommentInfoEntity> map = new HashMap<>();
                    map.put("addComment", msgcomtsInfo);
                    mCallBack.doCallBack(map);
                } else {
                    EasyToast.showShort("评论失败");
                }
            }

            @Override
            public void onAfter() {
                mLoadingDialog.close();
            }
        });
    }
}
