/*
 * Lists image folders in a picker dialog, each row showing the folder name, its image count
 * followed by " 张", and its first image as a thumbnail. currentDir marks one row, whose check
 * image is shown. getView keeps that image in currentShowView so hideShowView can clear it without
 * rebinding. Moving the mark takes setting currentDir and calling notifyDataSetChanged.
 */
package com.evdazo.f3.android.module.snsc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.module.snsc.entity.FileTraversal;
import com.evdazo.f3.android.util.imageutils.ImageLoaderOptions;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

public class SnsDialogPicsSelectAdapter extends BaseAdapter
{

	List<FileTraversal> mList;
	Context mContext;
	/**
	 * Position of the marked row, starting at the first folder.
	 */
	public int currentDir = 0;

	public SnsDialogPicsSelectAdapter(List<FileTraversal> mList, Context mContext)
	{
		this.mList = mList;
		this.mContext = mContext;
	}

	/**
	 * Set only when the row at currentDir is bound.
	 */
	View currentShowView;

	private DisplayImageOptions options =  ImageLoaderOptions
			.pickPictureOptions();
	@Override
	public int getCount()
	{ 
		return mList.size() ==0 ? 0:mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Folders are not exposed here: this returns null, and getItemId returns 0, for every
		// position.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHold viewHold = null;
		if (convertView == null)
		{
			viewHold = new ViewHold();
			convertView = viewHold.mRootView;
			convertView.setTag(viewHold);
		}
		else
		{
			viewHold = (ViewHold) convertView.getTag();
		}

		FileTraversal fileTraversal = mList.get(position); 

		viewHold.mTitle.setText(fileTraversal.filename);
		viewHold.mContentCount.setText(fileTraversal.fileContent.size()+ " 张");
		// Each folder must hold at least one file, since its first path is the cover; an empty
		// fileContent throws here.
		ImageLoader.getInstance().displayImage("file://"+fileTraversal.fileContent.get(0), viewHold.mIcon, options);
		
		// Both branches set visibility because rows are recycled; INVISIBLE keeps the space so row
		// layouts stay aligned.
		if (position == currentDir)
		{
			viewHold.mSelectPics.setVisibility(View.VISIBLE);
			currentShowView = viewHold.mSelectPics;
		}
		else
		{
			viewHold.mSelectPics.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public class ViewHold
	{
		public View mRootView;
		public ImageView mIcon;
		public TextView mTitle;
		public TextView mContentCount;
		public ImageView mSelectPics;

		/**
		 * Each holder inflates its own row and looks up its children once; getView uses mRootView
		 * as the reusable view and the holder as its tag.
		 */
		public ViewHold()
		{
			mRootView = View.inflate(mContext,
					R.layout.module_snsc_dilog_selectpics_item, null);
			initView();
		}

		private void initView()
		{
			mIcon = (ImageView) mRootView
					.findViewById(R.id.item_dialog_snsc_selectpics_iv_icon);
			mContentCount = (TextView) mRootView
					.findViewById(R.id.item_dialog_snsc_selectpics_tv_contentsize);
			mTitle = (TextView) mRootView
					.findViewById(R.id.item_dialog_snsc_selectpics_tv_title);
			mSelectPics = (ImageView) mRootView
					.findViewById(R.id.item_dialog_snsc_selectpics_select);
		}

	}

	/**
	 * Must run only after the marked row has been bound at least once, because currentShowView
	 * starts out null.
	 */
	public void hideShowView()
	{
		currentShowView.setVisibility(View.INVISIBLE);
	}

}
