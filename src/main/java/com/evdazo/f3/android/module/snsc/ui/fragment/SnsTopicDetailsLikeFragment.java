/*
 * Loads a paged list of thumb-up records for one message and shows them in a list with a loading
 * footer. onViewCreated reads cid, mid and uid from the arguments, sets up the list, footer and
 * adapter, then requests the first page. The scroll listener requests the next page when the
 * footer becomes the last visible row. curmsgid carries the paging cursor between requests, and
 * hasMore, isLoading and isFirstLoad are shared by the request callbacks and the scroll listener
 * to avoid overlapping requests and to pick which loading or empty indicator is visible.
 */
package com.evdazo.f3.android.module.snsc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.evdazo.f3.android.corea.manager.HttpManager;
import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.module.snsc.adapter.SnsTopicDetailsLikedAdapter;
import com.evdazo.f3.android.module.snsc.entity.SnsTopicDetailsLikedEntity;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.NetUtils;
import com.evdazo.f3.ec690528.android.R;

import java.util.HashMap;

public class SnsTopicDetailsLikeFragment extends BaseFragment {

    private ListView                  listView;

    private TextView                  tv_null;

    private ProgressBar               pb_loading;

    private View                      mFooter;

    TextView                          footerHint;

    ProgressBar                       footerPb;

    private Context                   mContext;

    private SnsTopicDetailsLikedAdapter mAdapter;

    private int                       cid;

    private int                       mid;

    private String                    cMid;

    private int                       uid;

    /**
     * Starts at "0" and is updated only in onResponse, so a failed request leaves it unchanged and
     * the next scroll asks for the same page.
     */
    private String                    curmsgid = "0";// 赞后续加载起始id

    /**
     * Starts true so the first scroll to the end may request another page; every successful
     * response overwrites it.
     */
    private boolean                   hasMore  = true;

    private boolean                   isFirstLoad = true;

    /**
     * Set by loadData and cleared in onAfter; the scroll listener sends no request while it is
     * true.
     */
    private boolean                   isLoading = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_snsc_topic_details_fm_liked_view, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments come first since loadData sends cid, uid and mid. initFooter needs listView
        // from initUI and adds the footer before initAdapter sets the adapter, the order older
        // ListView versions require.
        getDataFromIntent();
        initUI(view);
        initFooter();
        initAdapter(mContext);
        loadData(cid, uid, mid, "690528", curmsgid, "10");
    }

    private void initUI(View view) {
        listView = (ListView) view.findViewById(R.id.lv_sns_topic_details_like);
        pb_loading = (ProgressBar) view.findViewById(R.id.loading_pb);
        tv_null = (TextView) view.findViewById(R.id.tv_null_data);
    }

    private void getDataFromIntent() {
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 for a missing key, so absent ids are sent as "0".
        cid = bundle.getInt("cid");
        mid = bundle.getInt("mid");
        cMid = bundle.getString("curmsgid");
        uid = bundle.getInt("uid");
    }
    private void initFooter() {
        mFooter = getActivity().getLayoutInflater().inflate(R.layout.framework_footer_listview_loading, null);
        footerHint = (TextView) mFooter.findViewById(R.id.loading_tv);
        footerPb = (ProgressBar) mFooter.findViewById(R.id.loading_pb);
        // The footer is attached once; onAfter updates its spinner and text and onError hides it.
        listView.addFooterView(mFooter);
        listView.setOnScrollListener(mOnScrollListener);
    }
    private void initAdapter(Context context) {
        if (context != null) {
            mAdapter = new SnsTopicDetailsLikedAdapter(context);
            listView.setAdapter(mAdapter);
        }
    }

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                final int viewCount = view.getCount();
                // The count includes the footer, so with 10 records (count 11) a request is sent
                // when position 10 is the last visible one, provided more pages exist and no
                // request is running.
                if (view.getLastVisiblePosition() == (viewCount - 1) && hasMore && !isLoading) {
                    if(viewCount >= 10) {
                    if(listView.getFooterViewsCount() == 0) {
                        listView.setSelection(view.getCount());
                    }
                    }
                    loadData(cid, uid, mid, "690528", curmsgid, "10");
                }
                break;

            default:
                break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    private void loadData(int cid, int uid, int mid, String ecid, String curMsgId, String pageSize) {
        // Set before sending so a scroll during the request cannot start a second one.
        isLoading = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ecid", ecid);
        params.put("pagesize", pageSize);
        params.put("cid", String.valueOf(cid));
        params.put("mid", String.valueOf(mid));
        params.put("curmsgid", curMsgId);
        params.put("uid", String.valueOf(uid));

        String param = new Gson().toJson(params);

        HttpManager.postAsync("http://mod.example/SNSC/api/GetMessageThumbup", param,
                new HttpManager.ResultCallback<SnsTopicDetailsLikedEntity>() {

                    @Override
                    public void onBefore(Request request) {
                        // Only the first page uses the centre spinner; later pages show progress
                        // in the footer.
                        if(isFirstLoad) {
                            pb_loading.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure the footer is hidden and the empty view shown, with a network
                        // toast only when no connection is available.
                        mFooter.setVisibility(View.INVISIBLE);
                        tv_null.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                        if (!NetUtils.isNetworkAvailable(getActivity())) {
                            EasyToast.showShort(R.string.global_failed_network);
                        }
                    }

                    @Override
                    public void onResponse(SnsTopicDetailsLikedEntity entity) {
                        if (entity.isSuccess()) {
                            SnsTopicDetailsLikedEntity likeEntity = entity.getData();
                            // hasMore is read first because the cursor fallback below depends on
                            // it.
                            hasMore = likeEntity.getHasmore();
                            
                            // A present minmcid becomes the cursor. Otherwise, when more pages
                            // exist, the mcid of the last record is used; for a page of 10 records
                            // that is the item at index 9. If neither applies the cursor is
                            // unchanged.
                            if (likeEntity.getMinmcid() != null) {
                                curmsgid = likeEntity.getMinmcid();
                            } else {
                                // 没有返回minmcid时，用本页最后一条的id作为下次加载的起始id
                                if (hasMore && likeEntity.getMsgthumbup() != null&&likeEntity.getMsgthumbup().size()>0) {
                                    int listSize = likeEntity.getMsgthumbup().size();
                                    curmsgid = likeEntity.getMsgthumbup().get(listSize-1).getMcid();
                                }
                            }

                            // Records are appended; an empty page shows the empty view only on the
                            // first load.
                            if (likeEntity.getMsgthumbup() != null && likeEntity.getMsgthumbup().size() > 0) {
                                mAdapter.addList(likeEntity.getMsgthumbup());
                            } else {
                                if(isFirstLoad) {
                                    tv_null.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            tv_null.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAfter() {
                        // Runs after success or failure: it clears the loading flag, hides the
                        // centre spinner, sets the footer from hasMore, then ends the first-load
                        // state.
                        isLoading = false;
                        pb_loading.setVisibility(View.GONE);
                        if(hasMore) {
                            footerPb.setVisibility(View.VISIBLE);
                            footerHint.setText("加载中");
                        } else {
                            footerPb.setVisibility(View.GONE);
                            footerHint.setText("没有更多点赞了");
                        }
                        isFirstLoad = false;
                    }

                });
    }

}
