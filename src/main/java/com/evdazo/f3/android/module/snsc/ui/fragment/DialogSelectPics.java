/*
 * Shows FileTraversal entries in a list dialog anchored to the bottom of the screen. Tapping a row
 * tells the hosting AlbumPhotosActivity which entry was picked, closes the dialog and records that
 * row as the adapter's currentDir. The constructor builds the view and the listener at once, so
 * the list passed in is the one shown.
 */
package com.evdazo.f3.android.module.snsc.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdazo.f3.android.module.snsc.adapter.SnsDialogPicsSelectAdapter;
import com.evdazo.f3.android.module.snsc.entity.FileTraversal;
import com.evdazo.f3.android.module.snsc.ui.AlbumPhotosActivity;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

public class DialogSelectPics extends Dialog {
	List<FileTraversal> mList;
	Context mContext;
	ListView mListView;
	SnsDialogPicsSelectAdapter mAdapter;
	
	public DialogSelectPics(Context context,List<FileTraversal> list) {
		super(context, R.style.dialog);
		this.mList = list;
		this.mContext = context;
		initView();
		initListener();
	}

	private void initView() 
	{
		setContentView(R.layout.dialog_snsc_select_pics);
		this.mListView = (ListView) findViewById(R.id.dialog_snsc_ls);
		mAdapter = new SnsDialogPicsSelectAdapter(mList, getContext());
		mListView.setAdapter(mAdapter);
		
		Window dialogWindow = this.getWindow();       
        WindowManager windowManager = dialogWindow.getWindowManager();   
        Display display = windowManager.getDefaultDisplay();   
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();                                       
        lp.width = ScreenUtils.getScreenWidth(getContext());   
        // Height is 70% of the display height, truncated; for example, 1920 gives 1344. Width is
        // the full screen width.
        lp.height = (int) (display.getHeight() * 0.7) ;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp); 
        dialogWindow.setWindowAnimations(
				R.style.setNickNamedialogWindowAnim);
	}

	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				((AlbumPhotosActivity)mContext).updataList(position);
				dismiss();
				// Set after dismiss, so the adapter uses the new index the next time it draws its
				// rows.
				mAdapter.currentDir = position;
			}
		});
	}

}
