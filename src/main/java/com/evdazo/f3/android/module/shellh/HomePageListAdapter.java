/*
 * Feeds the home ListView with rows of seven module icons taken from a flat list of TTShellItem.
 * getView turns a row index into item indexes position*7 to position*7+6. It loads each slot's
 * pressed and normal icon by the slot's 1-based index, dims modules the user may not open, and
 * wires taps to goHome. goHome checks access again and then either sends the item to the owning
 * HomePage's handler, which opens the module, or shows a toast. Slots past the end of the list are
 * detected by the out-of-range exception from getItem and are hidden.
 */
package com.evdazo.f3.android.module.shellh;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类描述：一级界面的适配器
 */
public class HomePageListAdapter extends BaseAdapter {
	private Context mContext;

	private List<TTShellItem> shellList = new ArrayList<TTShellItem>();
	LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private int screenWidth;

	public List<TTShellItem> getShellList() {
		return shellList;
	}
	
	/**
	 * Stores the caller's list itself, so later changes to it appear on the next refresh.
	 */
	public void setShellList(List<TTShellItem> shellList) {
		this.shellList = shellList;
	}
	public HomePageListAdapter(Context mContext, int screenWidth) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);

		this.screenWidth = screenWidth;

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.module_shellh_item_default_img)
				.showImageForEmptyUri(R.drawable.module_shellh_item_default_img)
				.showImageOnFail(R.drawable.module_shellh_item_default_img)
				.cacheInMemory().cacheOnDisc().build();

	}
	/**
	 * One list row per seven items, rounded up: 10 items give ceil(1.43) = 2 rows, 7 give 1, and
	 * none give 0.
	 */
	@Override
	public int getCount() {

		// 每行显示7个模块
		return  (int) Math.ceil(shellList.size() / 7.0);

	}
	/**
	 * Takes an index into shellList, not a row index, so getView passes position*7 plus the slot;
	 * an index past the end throws, and getView relies on that.
	 */
	@Override
	public TTShellItem getItem(int position) {
		
		return shellList.get(position);

	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when the ListView offers no view to reuse.
		if (converView == null) {
			converView= inflater.inflate(R.layout.module_shellh_home_list_item, null);
			holder = new ViewHolder(converView);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
			// A reused row may still have slots or rows hidden from a shorter last row, so
			// everything is made visible again before this row is filled.
			holder.view.getHead().setVisibility(View.VISIBLE);
			holder.view.getMiddle().setVisibility(View.VISIBLE);
			holder.view.getBtm().setVisibility(View.VISIBLE);
			holder.view.getImage_one().setVisibility(View.VISIBLE);
			holder.view.getImage_two().setVisibility(View.VISIBLE);
			holder.view.getImage_three().setVisibility(View.VISIBLE);
			holder.view.getImage_four().setVisibility(View.VISIBLE);
			holder.view.getImage_five().setVisibility(View.VISIBLE);
			holder.view.getImage_six().setVisibility(View.VISIBLE);
			holder.view.getImage_seven().setVisibility(View.VISIBLE);
			
		}
		int RPosition;
		try {
			// Row heights are recomputed for every row so that reused and new rows both match the
			// screen width.
			holder.view.resizeViews(mContext, screenWidth);
			// Slot one: the icon is set before the item is fetched; any exception in this block
			// hides the whole head row with GONE.
			RPosition = position * 7 + 0;
			setBgByState(RPosition, holder.view.getImage_one());
			final TTShellItem itemOne = getItem(position * 7 + 0);
			if(isAccessToModule(itemOne)){
				// Full opacity for modules the user may open and 100 of 255 for the rest; taps on
				// dimmed icons still reach goHome, which shows the toast.
				holder.view.getImage_one().setAlpha(255);
			}else{
				holder.view.getImage_one().setAlpha(100);
			}
			
			holder.view.getImage_one().setOnClickListener(new View.OnClickListener() {// 点击事件
						@Override
						public void onClick(View v) {
							goHome(itemOne);
						}
					});
		} catch (Exception e) {
			holder.view.getHead().setVisibility(View.GONE);
		}
		
		
		try {
			
			final TTShellItem itemTwo = getItem(position * 7 + 1);
			if(isAccessToModule(itemTwo)){
				holder.view.getImage_two().setAlpha(255);
			}else{
				holder.view.getImage_two().setAlpha(100);
			}
			RPosition = position * 7 + 1;
			setBgByState(RPosition, holder.view.getImage_two());
			holder.view.getImage_two().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goHome(itemTwo);
						}
					});
		} catch (Exception e) {
			// With 10 items, row 1 covers indexes 7 to 13: slots one to three get items 7, 8 and
			// 9, slots four, five and seven become INVISIBLE, and slot six hides the bottom row.
			holder.view.getImage_two().setVisibility(View.INVISIBLE);
		}
		
		try {
			RPosition = position * 7 + 2;
			setBgByState(RPosition, holder.view.getImage_three());
			final TTShellItem itemThree = getItem(position * 7 + 2);
			if(isAccessToModule(itemThree)){
				holder.view.getImage_three().setAlpha(255);
			}else{
				holder.view.getImage_three().setAlpha(100);
			}
			
			holder.view.getImage_three().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goHome(itemThree);
						}
					});
		} catch (Exception e) {
			// A missing third item hides the whole middle row with GONE rather than only its
			// image.
			holder.view.getMiddle().setVisibility(View.GONE);
		}
		
		
		
		
		try {
			RPosition = position * 7 + 3;
			setBgByState(RPosition, holder.view.getImage_four());
			final TTShellItem itemFour = getItem(position * 7 + 3);
			if(isAccessToModule(itemFour)){
				holder.view.getImage_four().setAlpha(255);
			}else{
				holder.view.getImage_four().setAlpha(100);
			}
			
			holder.view.getImage_four().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goHome(itemFour);
						}
					});
		} catch (Exception e) {
			holder.view.getImage_four().setVisibility(View.INVISIBLE);
		}
		
		
		
		
		
		
		try {
			RPosition = position * 7 + 4;
			
			setBgByState(RPosition, holder.view.getImage_five());
			final TTShellItem itemFive = getItem(position * 7 + 4);
			if(isAccessToModule(itemFive)){
				holder.view.getImage_five().setAlpha(255);
			}else{
				holder.view.getImage_five().setAlpha(100);
			}
			
			holder.view.getImage_five().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goHome(itemFive);
						}
					});
		} catch (Exception e) {
			holder.view.getImage_five().setVisibility(View.INVISIBLE);
		}
		
		
		
		
		
		
		try {
			RPosition = position * 7 + 5;
			setBgByState(RPosition, holder.view.getImage_six());
			
			final TTShellItem itemSix = getItem(position * 7 + 5);
			if(isAccessToModule(itemSix)){
				holder.view.getImage_six().setAlpha(255);
			}else{
				holder.view.getImage_six().setAlpha(100);
			}
			
			holder.view.getImage_six().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goHome(itemSix);
						}
					});
		} catch (Exception e) {
			// A missing sixth item hides the whole bottom row with GONE.
			holder.view.getBtm().setVisibility(View.GONE);
		}
		
		
		
		
		
		
		try {
			RPosition = position * 7 + 6;
			setBgByState(RPosition, holder.view.getImage_seven());
			
			final TTShellItem itemSeven= getItem(position * 7 + 6);
			if(isAccessToModule(itemSeven)){
				holder.view.getImage_seven().setAlpha(255);
			}else{
				holder.view.getImage_seven().setAlpha(100);
			}
			
			holder.view.getImage_seven().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goHome(itemSeven);
						}
					});
		} catch (Exception e) {
			holder.view.getImage_seven().setVisibility(View.INVISIBLE);
		}
		
		
	
		return converView;

	}

	/**
	 * Icon names use the 1-based item index: index 8 looks up module_shellh_icon9_n and
	 * module_shellh_icon9_p.
	 */
	private void setBgByState(int position, ImageView img) {
		int relPostion = position+1;
		String baseIconName = "module_shellh_icon" + relPostion;
		
		int nid = Engine.getDrawableResourceIdByName(baseIconName + "_n");
		int pid = Engine.getDrawableResourceIdByName(baseIconName + "_p");

	

		
		// When the lookup gives an id below 1, the first icon's drawables are used, so items
		// beyond the supplied icons repeat icon 1.
		if (nid < 1)
			nid = R.drawable.module_shellh_icon1_n;
		if (pid < 1)
			pid = R.drawable.module_shellh_icon1_p;
		
		img.setImageDrawable(getSelector(nid, pid));
	}
	
	
	/**
	 * StateListDrawable uses the first entry whose states match, so the enabled-only entry must
	 * come last; if it came first it would match nearly always and the pressed image would never
	 * show.
	 */
	public StateListDrawable getSelector(int nomorl, int print) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, mContext.getResources().getDrawable(print));
		bg.addState(new int[] { android.R.attr.state_focused }, mContext.getResources().getDrawable(print));
		bg.addState(new int[] { android.R.attr.state_selected }, mContext.getResources().getDrawable(print));
		bg.addState(new int[] { android.R.attr.state_enabled }, mContext.getResources().getDrawable(nomorl));
		return bg;
	}
	/**
	 * Asks App with the user's disabled permissions and the item's plug id and module type, both
	 * passed as strings.
	 */
	private boolean isAccessToModule(TTShellItem itemL) {
		return App.hasAccessToModule(App.getUserDisabledAuths(),
				String.valueOf(itemL.getPlugId()),
				String.valueOf(itemL.getModuleType()));
	}

	/**
	 * 进入home
	 * 
	 * @param itemL
	 */
	private void goHome(TTShellItem itemL) {
		// Checked again at tap time, so the result reflects the permissions as they are when the
		// icon is tapped.
		if (isAccessToModule(itemL)) {

			// mContext must be a HomePage because of the cast below; its handler opens the module.
			Message msg = new Message();
			msg.obj = itemL;
			((HomePage) mContext).getHandler().sendMessage(msg);

		} else {
			Toast.makeText(mContext, "对不起，您没有权限访问该模块",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Holds the HomeItemView found by id item inside the inflated row; it is stored as the row's
	 * tag so reuse skips the lookup.
	 */
	static class ViewHolder {

		HomeItemView view;

		public ViewHolder(View hview) {
			this.view = (HomeItemView) hview.findViewById(R.id.item);
		}

	}
	
	
}
