/*
 * Fragment form of the message history list: pages of the current user's messages are read from
 * the local database through SnsMsgListManager and appended as the user scrolls to the footer row.
 * mCurrentPage and mHasMore are the paging state shared by the scroll listener, upDateListView and
 * getMoreDataFromDB. onPause clears the list and resets both, so onResume reloads from page 0.
 * Tapping a row opens the topic detail screen with the message's mid, uid and cid. Unlike the
 * activity form, it has no title bar or clear-all action.
 */
package com.evdazo.f3.android.module.snsc.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.BaseFragment;
import com.evdazo.f3.android.module.snsc.SnsMsgListManager;
import com.evdazo.f3.android.module.snsc.adapter.SnsNewMsgAdapter;
import com.evdazo.f3.android.module.snsc.entity.SnsNewMsgEntity;
import com.evdazo.f3.android.module.snsc.ui.SnsTopicDetailsActivityNew_New;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;

/**
 * 我的消息 Fragment
 * 
 */
public class SnsMyMessageFragment extends BaseFragment
{
    private Activity mActivity;
    private View view;
    
    /**
     * Set from getModuleType when the adapter is built; the paged query calls getModuleType again
     * rather than reading this field.
     */
    private int moduleType;
    
    private ListView lv_List;
    private View mFooter;
    private TextView footerHint;
    private ProgressBar footerPb;
    
    private SnsNewMsgAdapter mAdapter;
    
    /**
     * Next page to request; 0 means nothing has been loaded since the last clear.
     */
    private int mCurrentPage;
    
    /**
     * Turns false on the first empty page and back to true in onPause.
     */
    private boolean mHasMore = true;
    
    private SNSPreferencesManager mSNSPreferencesManager;
    
    private TextView noDataView;
    
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener()
    {
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            switch (scrollState)
            {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // getCount includes the non-selectable footer, so this matches when the footer
                    // row is the last one visible.
                    int viewCount = view.getCount();
                    if (view.getLastVisiblePosition() == viewCount - 1)
                    {
                        if(mHasMore){
                            // 滚动底部
                            mFooter.setVisibility(View.VISIBLE);
                            footerHint.setVisibility(View.VISIBLE);
                            footerHint.setText("加载中...");
                            footerPb.setVisibility(View.VISIBLE);
                            upDateListView();
                        }
                    }
                    break;
                
                default:
                    break;
            }
            
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
        }
    };
    
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // A null item is ignored; the extras match those the activity form sends.
            SnsNewMsgEntity curEntity = mAdapter.getCurItem(position);
            if (curEntity != null)
            {
                Intent intent = new Intent(mActivity,
                   
                        SnsTopicDetailsActivityNew_New.class);
                intent.putExtra("view_type", 1);
                intent.putExtra("mid", String.valueOf(curEntity.getMid()));
                intent.putExtra("uid", curEntity.getUid());
                intent.putExtra("cid", curEntity.getCid());
                startActivity(intent);
            }
        }
    };
    
    /**
     * Either fetches page mCurrentPage or, once the end has been reached, just shows the end text.
     */
    private void upDateListView(){
        if(mHasMore){
            getMoreDataFromDB(mCurrentPage);
        }else{
            mFooter.setVisibility(View.VISIBLE);
            footerHint.setText("没有更多了");
            footerPb.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Keeps the host activity for the intents, the adapter and the database calls made later.
        mActivity = getActivity();
      
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated root is stored before initUIResource runs, because every findViewById there
        // searches it.
        view = inflater.inflate(R.layout.module_snsc_msg_fm_list, container, false);
        initUIResource();
        return view;
    }
    
    public void initUIResource()
    {
        // initViews must run first because the footer is attached to lv_List, and the footer is
        // added before the adapter is set.
        initViews();
        initFooter();
        initAdapter();
        upDateListView();
    }
    
    private void initViews()
    {
        lv_List = (ListView)view.findViewById(R.id.lv_sns_new_msg);
        lv_List.setOnItemClickListener(mOnItemClickListener);
        noDataView = (TextView)view.findViewById(R.id.tv_null);
        mSNSPreferencesManager = new SNSPreferencesManager(mActivity);
        
    }
    
    private void initFooter()
    {
        // Inflated with no parent and added with isSelectable false, so it takes no item clicks;
        // it stays invisible until a load or the end state shows it.
        mFooter = getActivity().getLayoutInflater().inflate(R.layout.framework_footer_listview_loading, null);
        footerHint = (TextView)mFooter.findViewById(R.id.loading_tv);
        footerPb = (ProgressBar)mFooter.findViewById(R.id.loading_pb);
        lv_List.addFooterView(mFooter, null, false);
        mFooter.setVisibility(View.INVISIBLE);
    }
    
    private void initAdapter()
    {
        moduleType = getModuleType();
        mAdapter = new SnsNewMsgAdapter(mActivity, moduleType, "-1");
        lv_List.setAdapter(mAdapter);
        lv_List.setOnScrollListener(mOnScrollListener);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // After a pause the list is empty at page 0, so this rebuilds it from the start.
        upDateListView();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // Clearing on pause and resetting mHasMore make every return to the foreground start a
        // fresh query.
        clearListAndNotify();
        mCurrentPage = 0;
        mHasMore = true;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    // 清空现有List中所有数据
    public void clearListAndNotify()
    {
        // Sets the page to 0 but leaves mHasMore unchanged.
        mAdapter.clearList();
        mAdapter.notifyDataSetChanged();
        mCurrentPage = 0;
        noDataView.setVisibility(View.VISIBLE);
        mFooter.setVisibility(View.INVISIBLE);
    }
    
    // 从数据库中分页取数据
    public void getMoreDataFromDB(int page)
    {
        // Hidden before the query and shown again only if page 0 is empty.
        noDataView.setVisibility(View.GONE);
        ArrayList<SnsNewMsgEntity> tempList = SnsMsgListManager.getPagingDataFromDB(mActivity, getModuleType(),
                mSNSPreferencesManager.getUID(), page);
        // E.g. page 2 with rows makes mCurrentPage 3; an empty result for page 3 then shows the
        // end text with the footer visible.
        if (tempList != null && tempList.size() > 0)
        {
            mHasMore = true;
            mCurrentPage++;
            mAdapter.addListItem(tempList);
            footerHint.setVisibility(View.INVISIBLE);
            footerPb.setVisibility(View.INVISIBLE);
        }
        else{
            mHasMore = false;
            
            // On an empty first page, the empty-state text is shown and the footer is hidden
            // entirely.
            if(mCurrentPage == 0){
                noDataView.setVisibility(View.VISIBLE);
                mFooter.setVisibility(View.GONE);
            }else{
                mFooter.setVisibility(View.VISIBLE);
                footerHint.setText("没有更多了");
                footerPb.setVisibility(View.INVISIBLE);
            }
        }
    }
    
}
