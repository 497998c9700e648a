/*
 * Shows the current user's stored message history as a paged list. Each page is read from the
 * local database through SnsMsgListManager when the user scrolls to the footer row. mCurrentPage
 * and mHasMore hold the paging state shared by the scroll listener, upDateListView and
 * getMoreDataFromDB. onPause empties the list and resets both, so onResume starts again from page
 * 0. Tapping a row or a topic opens the topic detail screen with the message's mid, uid and cid,
 * and the title-bar delete icon opens a confirm dialog that wipes the stored messages for this
 * module and user.
 */
package com.evdazo.f3.android.module.snsc.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.snsc.SnsMsgListManager;
import com.evdazo.f3.android.module.snsc.adapter.SnsNewMsgAdapter;
import com.evdazo.f3.android.module.snsc.entity.SnsNewMsgEntity;
import com.evdazo.f3.android.module.snsc.ui.SnsTopicDetailsActivityNew_New;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.SNSPreferencesManager;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;

/**
 * 我的消息 Activity
 * 
 */
public class SnsMyMessageActivity extends UI implements SnsNewMsgAdapter.OnItemClickListener
{
    private ListView lv_List;
    private View mFooter;
    private TextView footerHint;
    private ProgressBar footerPb;
    
    private SnsNewMsgAdapter mAdapter;
    
    /**
     * Next page index to request; it starts at 0, rises by one after each non-empty page and goes
     * back to 0 whenever the list is cleared.
     */
    private int mCurrentPage;
    
    /**
     * Turns false once a page comes back empty; while false, reaching the footer shows the end
     * text instead of querying again.
     */
    private boolean mHasMore = true;
    
    private SNSPreferencesManager mSNSPreferencesManager;
    
    private ImageButton btn_exit;
    
    private Button headBtn = null;
    
    private PreferencesManager preferences;
    
    private TextView noDataView;
    
    /**
     * Static, so it outlives this instance; onDestroy nulls it when it still points to this
     * activity's view.
     */
    public static ImageView ivClearMyMsgData;
    
    /**
     * Read from the launching intent; when true, finish starts the app home before closing.
     */
    private boolean isFromPushMessage;
    
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener()
    {
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            switch (scrollState)
            {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // getCount includes the footer row added in initFooter, so this matches when
                    // the footer itself is the last visible row; e.g. 20 messages plus the footer
                    // give a count of 21 and a last position of 20.
                    int viewCount = view.getCount();
                    if (view.getLastVisiblePosition() == viewCount - 1)
                    {
                        // Shows the loading text and spinner before the synchronous database read;
                        // a non-empty page hides them again in getMoreDataFromDB.
                        if(mHasMore){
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
            // A null item is ignored; the footer was added as non-selectable, so it produces no
            // item clicks.
            SnsNewMsgEntity curEntity = mAdapter.getCurItem(position);
            if (curEntity != null)
            {
                Intent intent = new Intent(SnsMyMessageActivity.this,
                   
                        SnsTopicDetailsActivityNew_New.class);
                // Sends the same extras as onTopicClick: view_type 1, mid converted to a String,
                // uid and cid.
                intent.putExtra("view_type", 1);
                intent.putExtra("mid", String.valueOf(curEntity.getMid()));
                intent.putExtra("uid", curEntity.getUid());
                intent.putExtra("cid", curEntity.getCid());
                startActivity(intent);
            }
        }
        
    };
    
    /**
     * Loads the next page while more data may exist; otherwise it only shows the end-of-list text
     * with the spinner removed.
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
    public void setTopBarAndAction()
    {
        
    }
    
    @Override
    public void initUIResource()
    {
        super.initUIResource();
        setContentView(R.layout.module_snsc_msg_fm_list);
        tbSetBarTitleText("历史消息");
        // Read before the views are built; finish checks it when the screen closes.
        isFromPushMessage = getIntent().getBooleanExtra("is_from_push_message", false);
        // Order matters: initFooter needs lv_List from initViews, and older platform versions
        // require the footer to be added before initAdapter calls setAdapter. upDateListView then
        // needs both the adapter and the footer views to load page 0.
        initViews();
        initFooter();
        initAdapter();
        upDateListView();
    }
    
    @Override
    public void finish()
    {
        // When the screen was opened from a push message, the app home screen is started before
        // this one closes.
        if (isFromPushMessage) {
            Engine.showAppHome(this);
        }
        super.finish();
    }
    
    private void initViews()
    {
        lv_List = (ListView)findViewById(R.id.lv_sns_new_msg);
        lv_List.setOnItemClickListener(mOnItemClickListener);
        btn_exit = (ImageButton)findViewById(R.id.btn_exit);
        btn_exit.setVisibility(View.VISIBLE);
        btn_exit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        noDataView = (TextView)findViewById(R.id.tv_null);
        mSNSPreferencesManager = new SNSPreferencesManager(this);
        preferences = new PreferencesManager(this);
        headBtn = (Button)findViewById(R.id.btn_top_right);
        View vRoot = findViewById(R.id.title_bar);
        // The title bar takes its background color from the stored preference.
        vRoot.setBackgroundColor(preferences.getTitleBgColor());
        vRoot.setVisibility(View.VISIBLE);
        
        ivClearMyMsgData = (ImageView)findViewById(R.id.iv_title_bar_right);
        
        ivClearMyMsgData.setVisibility(View.VISIBLE);
        ivClearMyMsgData.setImageResource(R.drawable.ic_sns_new_message_delete);
        
        // The icon only opens the confirm dialog; nothing is deleted until that dialog's OK button
        // is pressed.
        ivClearMyMsgData.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDeleteDialog();
            }
        });
    }
    
    private void initFooter()
    {
        mFooter = this.getLayoutInflater().inflate(R.layout.framework_footer_listview_loading, null);
        footerHint = (TextView)mFooter.findViewById(R.id.loading_tv);
        footerPb = (ProgressBar)mFooter.findViewById(R.id.loading_pb);
        // Added with isSelectable false, so the footer row takes no item clicks; it starts
        // invisible and is shown only while loading or at the end of the list.
        lv_List.addFooterView(mFooter, null, false);
        mFooter.setVisibility(View.INVISIBLE);
    }
    
    private void initAdapter()
    {
        
        // The same moduleType keys both the paged queries and the clear-all call.
        mAdapter = new SnsNewMsgAdapter(this, moduleType, "-1");
        lv_List.setAdapter(mAdapter);
        lv_List.setOnScrollListener(mOnScrollListener);
        mAdapter.setOnItemClickListener(this);
    }
    
    /**
     * Reply clicks from the adapter get no action on this screen.
     */
    @Override
    public void onReplyClick(SnsNewMsgEntity entity)
    {
        
    }
    
    @Override
    public void onTopicClick(SnsNewMsgEntity entity)
    {
        if (entity != null)
        {
            Intent intent = new Intent(this, SnsTopicDetailsActivityNew_New.class);
            intent.putExtra("view_type", 1);
            intent.putExtra("mid", String.valueOf(entity.getMid()));
            intent.putExtra("uid", entity.getUid());
            intent.putExtra("cid", entity.getCid());
            startActivity(intent);
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // After a pause, mCurrentPage is 0 again, so this rebuilds the list from the first page
        // each time the screen returns.
        upDateListView();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // Empties the list when the screen leaves the foreground. Resetting mHasMore lets the next
        // onResume query again even if the last load reached the end.
        clearListAndNotify();
        mCurrentPage = 0;
        mHasMore = true;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the static field only when it still holds this instance's view, so a newer
        // instance's icon is left in place.
        if (ivClearMyMsgData != null && ivClearMyMsgData.getContext() == this)
        {
            ivClearMyMsgData = null;
        }
    }
    
    // 清空现有List中所有数据
    public void clearListAndNotify()
    {
        // Resets paging to page 0 but leaves mHasMore as it is; onPause sets that itself.
        mAdapter.clearList();
        mAdapter.notifyDataSetChanged();
        mCurrentPage = 0;
        // Shows the empty-state text, since the list now has no rows.
        noDataView.setVisibility(View.VISIBLE);
        mFooter.setVisibility(View.INVISIBLE);
    }
    
    // 从数据库中分页取数据
    public void getMoreDataFromDB(int page)
    {
        // Hides the empty-state text up front; it is shown again only when page 0 comes back
        // empty.
        noDataView.setVisibility(View.GONE);
        ArrayList<SnsNewMsgEntity> tempList = SnsMsgListManager.getPagingDataFromDB(this, moduleType,
                mSNSPreferencesManager.getUID(), page);
        // A non-empty page advances mCurrentPage; e.g. loading page 0 makes it 1, so the next
        // scroll asks for page 1.
        if (tempList != null && tempList.size() > 0)
        {
            mHasMore = true;
            mCurrentPage++;
            mAdapter.addListItem(tempList);
            
            footerHint.setVisibility(View.INVISIBLE);
            footerPb.setVisibility(View.INVISIBLE);
        }
        else{
            // If page 0 was empty, the footer is hidden and the empty-state text is shown. An
            // empty later page instead leaves the footer visible with the end-of-list text.
            mHasMore = false;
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
    
    private void showDeleteDialog()
    {
        // Tapping outside the dialog closes it without deleting anything.
        Dialog dialog = buildDialog(this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    
    Dialog buildDialog(Context context, int theme)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        View view = inflater.inflate(R.layout.module_snsc_dialog_quit, null);
        
        LinearLayout mainLayout = (LinearLayout)view.findViewById(R.id.ll_main_layout);
        // The cast requires ll_main_layout's parent in the dialog layout to be a RelativeLayout.
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
        
        int screenWidth = ScreenUtils.getScreenWidth(this);
        // Sets the dialog body to 80% of the screen width; e.g. 1080 px gives 864 px, truncated by
        // the int cast.
        rlParams.width = (int)(screenWidth * 0.8);
        mainLayout.setLayoutParams(rlParams);
        
        final Button ok = (Button)view.findViewById(R.id.dialog_button_ok);
        ok.setText("全部清空");
        final Button cancel = (Button)view.findViewById(R.id.dialog_button_cancle);
        TextView tv_content = (TextView)view.findViewById(R.id.tv_remind_content);
        tv_content.setText("确认清空所有消息？");
        
        final Dialog dialog = new Dialog(context, theme);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        
        android.view.View.OnClickListener _listener = new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // One listener serves both buttons and tells them apart by view id.
                switch (view.getId())
                {
                    case R.id.dialog_button_cancle:
                        dialog.dismiss();
                        break;
                    
                    case R.id.dialog_button_ok:
                        // Deletes the stored messages for this module and user first, then empties
                        // the list, so a later reload finds nothing.
                        SnsMsgListManager.clearDataBase(SnsMyMessageActivity.this, moduleType,
                                mSNSPreferencesManager.getUID());
                        clearListAndNotify();
                        dialog.dismiss();
                        break;
                    
                    default:
                        break;
                }
                
            }
        };
        
        ok.setOnClickListener(_listener);
        cancel.setOnClickListener(_listener);
        
        return dialog;
    }
    
}
