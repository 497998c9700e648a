/*
 * Shows a grid of company apps. The grid is filled at once from the locally held list, and then a
 * background task syncs the list from the server. GetAppTask reports the result to the handler as
 * message 1 (success) or 0 (failure). Message 1 reloads the list and installs a new adapter, and
 * any message hides the loading indicator. The same handler is also registered with a
 * refresh-action filter.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import com.evdazo.f3.android.corea.manager.MenuManager;
import com.evdazo.f3.android.corea.manager.SynComAppThread;
import com.evdazo.f3.android.corea.manager.TTCompanyApp;
import com.evdazo.f3.android.corea.manager.TTCompanyAppMananger;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

public class CompanyAppUI extends UI {
	GridView mGrid;
	private List<TTCompanyApp> itemList = null;
	CommpanyAppAdapter appAdapter = null;
	/**
	 * Created during field initialisation on the main thread, so messages sent from GetAppTask's
	 * background thread are handled on the UI thread.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setItemList();
				// A new adapter is built because setItemList may replace itemList with a different
				// list object than the one the old adapter holds.
				appAdapter = new CommpanyAppAdapter(
						getApplicationContext(), itemList, screenWidth,
						screenHeight);
				mGrid.setAdapter(appAdapter);
				break;
			}
			hideLoading();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's setup runs with it already
		// in place.
		setContentView(R.layout.framework_companyapp_icon);
		super.onCreate(savedInstanceState);
		mGrid = (GridView) findViewById(R.id.gv_companyapp_icons);
		itemList = new ArrayList<TTCompanyApp>();
		appAdapter = new CommpanyAppAdapter(this, itemList, screenWidth,
				screenHeight);
		setItemList();
		appAdapter.notifyDataSetChanged();
		mGrid.setAdapter(appAdapter);
		// The string argument is ignored by doInBackground.
		new GetAppTask().execute("");
		IntentFilter filter = new IntentFilter(
				"com.evdazo.tt.ec690528.REFRESH_COMPANYAPP_LIST");
		registerUIReceiver(handler, filter);
	}
	
	private void setItemList(){
		itemList = TTCompanyAppMananger.getComAppList(this,itemList);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuManager.addMenuItem(menu, MenuManager.MENU_SETTING);
		MenuManager.addMenuItem(menu, MenuManager.MENU_EXIT);
		return super.onCreateOptionsMenu(menu);
	}

	

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Only the settings item is handled here; exit and any other items go to the base class.
		switch (item.getItemId()) {
		case MenuManager.MENU_SETTING:
			Intent intent = new Intent();
			intent.setClass(this, SettingListUI.class);
			startActivity(intent);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	class GetAppTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * On success message 1 is sent, otherwise 0; if an exception is thrown no message is sent,
		 * so the handler never runs and the loading indicator is not hidden.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			try {
				SynComAppThread appThread =new SynComAppThread( getApplicationContext());
				if (appThread.getApp()) {
					handler.sendEmptyMessage(1);
				}else {
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				LogManager.logEx(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}
	}
}
