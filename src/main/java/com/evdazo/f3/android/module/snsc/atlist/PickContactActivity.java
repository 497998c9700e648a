/*
 * Lets the user pick members of one circle to @-mention. It first shows the members cached in the
 * local database for circle mCid, then pages through the server's GetUsersByCID list. Each page is
 * merged into the database, the list is reloaded and rebound, and the next page is requested while
 * hasMore is true. Selections are collected in the static NowContackList.mSelectContact, which
 * stays shared beyond this activity. Confirming sets result 114 and keeps that selection, while
 * the exit button clears it.
 */
package com.evdazo.f3.android.module.snsc.atlist;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evdazo.f3.android.corea.entity.snsc.SnscAtListBean;
import com.evdazo.f3.android.corea.entity.snsc.SnscAtListManger;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.module.snsc.indexablelistview.IndexEntity;
import com.evdazo.f3.android.module.snsc.indexablelistview.IndexableStickyListView;
import com.evdazo.f3.android.module.snsc.indexablelistview.NowContackList;
import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择@的成员
 */
public class PickContactActivity extends Activity implements View.OnClickListener {
    
    private List<SnscAtListBean> atList;
    private View mBtExit;
    private TextView mTvSubmit;
    /**
     * 搜索控件
     */
    private EditText mSearchView;
    /**
     * 显示列表
     */
    private IndexableStickyListView mIndexableStickyListView;
    private View mAtAllView;
    private TextView tvTitle;
    
    private List<ContactEntity> mContacts = new ArrayList<ContactEntity>();
    /**
     * Number of users asked for on each server page.
     */
    private int PageSize = 20;
    /**
     * Set from each response; while it is true, the success callback requests the next page.
     */
    private boolean hasMore = true;
    public int isAdmin;//管理员可以@all
    public int mCid;
    /**
     * Paging cursor sent as UID. It starts at 0, and each response replaces it with minUid so the
     * next request continues from there.
     */
    private int UID = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_snsc_at_list);
        // mCid must be read from the intent before the database query below uses it.
        initData();
        // The table must exist before the cached list is read from it.
        SnscAtListManger.createAtListTable(this);
        mContacts.clear();
        atList = SnscAtListManger.getSnscAtListFromDB(this, mCid);
        // The server request is asynchronous, so initView runs right after it is sent.
        getAllAtUserList();
        initView();
 
    }

    private void initData() {
        isAdmin = getIntent().getIntExtra("isAdmin", 0);
        mCid = getIntent().getIntExtra("cid", -1);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tvTitle = (TextView)findViewById(R.id.content_tv_title);
        tvTitle.setText("圈子好友");
        View vRoot = findViewById(R.id.title_bar);
        if (vRoot != null) {
            PreferencesManager manager = new PreferencesManager(this);
            vRoot.setBackgroundColor(manager.getTitleBgColor());
        }
        mTvSubmit = (TextView) findViewById(R.id.tv_top_bar_right);
        mTvSubmit.setVisibility(View.VISIBLE);
        mTvSubmit.setText("确定");
        mTvSubmit.setOnClickListener(this);
        mSearchView = (EditText) findViewById(R.id.searchview);
        mIndexableStickyListView = (IndexableStickyListView) findViewById(R.id.indexListView);
        // Only admins get the @all header.
        if(isAdmin == 1){
        	initAllAt();
        }
        mBtExit = findViewById(R.id.btn_exit);
        mBtExit.setOnClickListener(this);
        ContactAdapter adapter =new ContactAdapter(this);
        mIndexableStickyListView.setAdapter(adapter);

		// Binds the cached members at once so the list is not blank while the server pages load.
		if (atList != null && atList.size() > 0) {
			initListData();
		}

		mIndexableStickyListView
				.setOnItemContentClickListener(new IndexableStickyListView.OnItemContentClickListener() {
					@Override
					public void onItemClick(View v, IndexEntity indexEntity) {
						final ContactEntity contactEntity = (ContactEntity) indexEntity;
						ContactAdapter.ContactViewHolder contactViewHolder = (ContactAdapter.ContactViewHolder) v.getTag();
						// The selection list is updated first, then the checkbox is flipped. An
						// unchecked row is added and becomes checked, and a checked row is removed
						// and becomes unchecked.
						if (!contactViewHolder.cbCheckAtItem.isChecked()) {
							//如果超出最大@选择
							if((NowContackList.mNowSelectContact.size()+NowContackList.mSelectContact.size())>9){
								EasyToast.showShort("最多只能@十个人");
								contactViewHolder.cbCheckAtItem.setChecked(false);
								return;
								
							}
							NowContackList.mSelectContact.add(contactEntity);
						}else{
							NowContackList.mSelectContact.remove(contactEntity);
						}
					
						contactViewHolder.cbCheckAtItem.setChecked(contactViewHolder.cbCheckAtItem.isChecked() ? false
								: true);

					}
				});
		mSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change sends the whole current text to the list's filter.
				mIndexableStickyListView.searchTextChange(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}

		});
	}
    
	private void initAllAt() {
		mAtAllView = View.inflate(this, R.layout.module_snsc_at_list_head_contact, null);
        final CheckBox cbAtAll = (CheckBox) mAtAllView.findViewById(R.id.snsc_at_list_head_cb);
        mAtAllView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
		// Same toggle order as the rows: add or remove the shared @all entry, then flip the
		// checkbox.
		if (!cbAtAll.isChecked()) {
			NowContackList.mSelectContact.add(NowContackList.sAtAll);
		}else{
			NowContackList.mSelectContact.remove(NowContackList.sAtAll);
		}
				cbAtAll.setChecked(cbAtAll.isChecked() ? false
						: true);
			}
		});

		// If @all was already chosen earlier, the header is shown as checked and disabled.
		if(NowContackList.mNowSelectContact.contains(NowContackList.sAtAll)) {
			cbAtAll.setChecked(true);
			mAtAllView.setEnabled(false);
	
		}
        mIndexableStickyListView.addHeaderView(mAtAllView);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) { // 顶部TitleBar 的点击事件
        // Unlike the exit button, the home button finishes without clearing the selection.
        if (item.getItemId() == android.R.id.home) {// 返回键的id
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:
            	// Exiting discards all picks made so far.
            	NowContackList.mSelectContact.clear();
                finish();
                break;
            case R.id.tv_top_bar_right:
                // Confirming leaves the picks in NowContackList and returns result code 114.
                setResult(114);
            	finish();
            	break;
        }
    }
    
    
	private void getAllAtUserList() {
		ContentValues contentValues = new ContentValues();
        // UID is the paging cursor and PageSize is the page length. Both go with the circle id on
        // every page request.
        contentValues.put("ECID", "690528");
        contentValues.put("CID", mCid);
        contentValues.put("UID", UID);
        contentValues.put("PageSize", PageSize);
        ResponseJsonClient.post(Constants.SNSC_SERVER_DOMAIN + "GetUsersByCID",
        		contentValues, false, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String body) {
                        super.onSuccess(statusCode, body);
                        if (!StringUtil.isNullOrEmpty(body)) {
                        	JSONObject contactsResult = JSONObject.parseObject(body);
                            if(contactsResult != null){
                            	try {
                            		// The cursor is updated before the entries are processed, so a
                            		// recursive call continues from minUid.
                            		hasMore = contactsResult.getBoolean("hasMore");
                            		UID = contactsResult.getIntValue("minUid");
                            		JSONArray jArray = contactsResult.getJSONArray("Info");
                            		if(jArray != null&& jArray.size() > 0){
                            			for (int i = 0; i < jArray.size(); i++) {
                            				JSONObject jo = jArray.getJSONObject(i);
                            				int uid = jo.getIntValue("UID");
                            				// Appending "" turns a missing field into the text
                            				// "null" rather than a null value.
                            				String imgUrl = jo.getString("New_AvatarImgUrl") + "";
                            				String msisdn = jo.getString("Msisdn") + "";
                            				String userName = jo.getString("UserName") + "";
                            				SnscAtListBean snscAtListBean = SnscAtListManger.checkAtBean(PickContactActivity.this, uid);
                            			if(snscAtListBean != null){
                            				String circles = snscAtListBean.getCircles();
                            				if(circles == null){
                            					circles = "";
                            				}
                            				// circles is a comma-separated list of circle ids.
                            				// Wrapping it in commas matches whole ids only, so cid
                            				// 5 is not found inside 15. For example, "3,7" with
                            				// cid 5 becomes "3,7,5,", "3," becomes "3,5,", and an
                            				// empty value becomes "5,".
                            				if(!("," + circles + ",").contains("," + mCid + ",")){
                            					circles = circles + (circles.length() == 0 || circles.endsWith(",") ? "" : ",") + mCid +",";
                            				}
                            				snscAtListBean.setUsername(userName);
                            				snscAtListBean.setMsisdn(msisdn);
                            				snscAtListBean.setAvatar(imgUrl);
                            				snscAtListBean.setCircles(circles);
                            				SnscAtListManger.updateAtBean(PickContactActivity.this, snscAtListBean);	
                            			}else{
											// A user not yet cached is stored with just this
											// circle in circles.
											SnscAtListBean newBean = new SnscAtListBean();
											newBean.setCircles(mCid + ",");
											newBean.setAvatar(imgUrl);
											newBean.setMsisdn(msisdn);
											newBean.setUsername(userName);
                              				newBean.setUserId(uid+"");
											SnscAtListManger.saveCircleBeanToDB(PickContactActivity.this, newBean);
                            			}
                            			}
                            		}
                            		// Both lists are emptied before reloading because initListData
                            		// appends to mContacts. Without this, rows would repeat.
                            		atList.clear();
                            		mContacts.clear();
                            		atList = SnscAtListManger.getSnscAtListFromDB(PickContactActivity.this, mCid);
 									if (atList != null && atList.size() > 0) {
 										initListData();
 									}
                            		if(hasMore){
                            			// Starts the next page with the updated UID, and this
                            			// repeats until the server reports no more. If an
                            			// exception is thrown here, it is printed and paging
                            			// stops.
                            			getAllAtUserList();
                            		}
                            	} catch (Exception e) {
                            		e.printStackTrace();
                            	}
                            }
                        }
                    }
                    @Override
        			public void onFailure(Throwable error, String body) {
        				// On failure only the base handler runs, so paging stops and the rows
        				// shown so far remain.
        				super.onFailure(error, body);
        			}

                });
	}
	
	
    /**
     * Turns atList into ContactEntity rows and binds them. It appends to mContacts, so callers
     * must clear mContacts first.
     */
    private void initListData() {
        /**初始化数据**/
        List<String> contactStrings = null;
        List<String> mobileStrings = null;
        List<String> usersIdStrings = null;
        List<String> usersImgStrings = null;
        // Four parallel lists are filled by the same index, so entry i in each of them describes
        // the same member.
        if (!StringUtil.isListEmpty(atList)) {
            contactStrings = new ArrayList<String>();
            mobileStrings = new ArrayList<String>();
            usersIdStrings = new ArrayList<String>();
            usersImgStrings = new ArrayList<String>();
            for (int i = 0; i < atList.size(); i++) {
                contactStrings.add(atList.get(i).getUsername());
                mobileStrings.add(atList.get(i).getMsisdn());
                usersIdStrings.add(atList.get(i).getUserId());
                usersImgStrings.add(atList.get(i).getAvatar());
            }
        }
        if (!StringUtil.isListEmpty(contactStrings)) {
            for (int i = 0; i < contactStrings.size(); i++) {
                ContactEntity contactEntity = new ContactEntity(contactStrings.get(i), mobileStrings.get(i),usersIdStrings.get(i),usersImgStrings.get(i));
                mContacts.add(contactEntity);
            }
            // Binding is skipped when there are no contacts, which leaves the current rows in
            // place.
            if(!StringUtil.isListEmpty(mContacts)){
            	mIndexableStickyListView.bindDatas(mContacts);
            }
        }
    }

}
