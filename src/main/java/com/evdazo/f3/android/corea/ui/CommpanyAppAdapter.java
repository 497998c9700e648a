/*
 * Shows the company's app list as grid cells, each with a name and an icon, and opens the chosen
 * app when its cell is tapped. getView binds one TTCompanyApp per row, reusing row views through a
 * ViewHolder, and loads remote icons with the shared ImageLoader. A tap either hands a web address
 * to Engine.viewUrl or starts the Activity that ModuleController registers for the app's native
 * type. The screen size given to the constructor is added to opened web addresses.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.TTCompanyApp;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec690528.android.R;

import java.util.List;

public class CommpanyAppAdapter extends BaseAdapter {
	/**
	 * Caches the three child views of an inflated row; it is stored in the row's tag so a recycled
	 * row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView name;
		ImageView icon;
		ImageView light;
	}

	private Context context; 
	private List<TTCompanyApp> itemList;
	private LayoutInflater mInflater;
	/**
	 * These defaults are always overwritten by the constructor; the values are passed to
	 * Engine.getUrlWithClientPar when a web link is opened.
	 */
	private int screenWidth = 480;
	private int screenHeight = 800;
	/**
	 * ImageLoad
	 */
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public CommpanyAppAdapter(Context ctx, List<TTCompanyApp> appList,
	        int screenWidth, int screenHeight) {
		this.context = ctx;
		mInflater = LayoutInflater.from(context);
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.itemList = appList;
		
		// One loading drawable serves as the stub, empty-URI and failure image, and icons are
		// cached in memory and on disc so scrolling back does not fetch them again.
		options = new DisplayImageOptions.Builder()
	       .showStubImage(R.drawable.framework_img_loading_110_110)          
	       .showImageForEmptyUri(R.drawable.framework_img_loading_110_110)  
	       .showImageOnFail(R.drawable.framework_img_loading_110_110) 
	       .cacheInMemory()
	       .cacheOnDisc()
	       .build();
	}

	final public int getCount() {
		return itemList.size();
	}

	final public Object getItem(int position) {
		return itemList.get(position);
	}

	/**
	 * The row id is simply the position.
	 */
	final public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A null convertView means no view is free to reuse, so a row is inflated and its holder
		// is attached as the tag; otherwise the holder comes back from the tag.
		if (convertView == null) { 
			convertView = mInflater.inflate(R.layout.framework_companyapp_adapter, null);

			holder = new ViewHolder();	
			holder.name = (TextView) convertView.findViewById(R.id.comapp_icon_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.comapp_icon_img);			
			holder.light=(ImageView) convertView.findViewById(R.id.com_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Any failure while binding is only logged, and the row view is still returned.
		try {
			final TTCompanyApp app = (TTCompanyApp) getItem(position);
			holder.name.setText(app.getAppName());
			
			// Only apps with a non-negative id get an icon and a tap handler; a negative id shows
			// the name alone.
			if (app.getId() >= 0) {
				// The placeholder is set first so a recycled row does not show the previous app's
				// icon while the loader fetches the new one.
				holder.icon.setImageResource(R.drawable.framework_img_loading_160);
				
				
				// An icon key that is null, empty or "0" is not loaded, and the placeholder stays
				// in place.
				if ((app.getIconKey() != null)
						&& (!app.getIconKey().equalsIgnoreCase(""))
						&& (!app.getIconKey().equalsIgnoreCase("0"))) {
					imageLoader.displayImage(app.getIconKey(), holder.icon,options);
				}
				
				holder.light.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							TTCompanyApp comApp = app;
							if (comApp != null) { 
								String url = comApp.getUrl();
								String type = comApp.getNativeType();
								
								// A non-zero module id replaces type only for the empty/"0" test
								// below; the module map is still looked up with comType, which is
								// parsed from the native type and becomes 0 if parsing fails.
								if (comApp.getModuleId() != 0) {
									type = "" + comApp.getModuleId();
								}
								
								String interfaceUrl = comApp.getInterfaceUrl();
								Integer comType = StringUtil.convertToInt(comApp.getNativeType(), 0);
								
								if (StringUtil.isNullOrEmpty(type) || "0".equalsIgnoreCase(type)
								        || !ModuleController.getModule(context).containsKey(comType)) { 
									if (url.toLowerCase().contains("http://") || url.toLowerCase().contains("https://")) {
										url = getUrlPar(url);
										Engine.viewUrl(context, url,comApp.getAppName());
									}
								} else {
									Intent i = new Intent();
									Bundle bundle = new Bundle();
									i.setClassName(context,
									        ModuleController.getModule(context).get(comType).getModuleEnter());
									String typeId = "0";
									// "type_id=" is 8 characters long, so everything after it is
									// kept: "list?type_id=12" gives "12"; without the key the
									// value stays "0".
									if (interfaceUrl.contains("type_id")) {
										typeId = interfaceUrl.substring(interfaceUrl
										        .indexOf("type_id=") + 8); 
									}
									bundle.putString("type", typeId);
									bundle.putString("interface",comApp.getInterfaceUrl());
									bundle.putString("title", comApp.getAppName());
									bundle.putInt("module_type", StringUtil.convertToInt(comApp.getModuleType(), 0));
									i.putExtras(bundle);
									// NEW_TASK is needed because the context can be a non-Activity
									// one; CompanyAppUI's handler builds this adapter with the
									// application context.
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i);
								}
							}
						} catch (Exception e) {
							// A failure during a tap is only printed, and nothing opens.
							e.printStackTrace();
						}
					}

					// Adds the client parameters to the address, using the adapter's screen size.
					private String getUrlPar(String url) { 
						return Engine.getUrlWithClientPar(url, screenWidth,
						        screenHeight);						 
					}
				});
			}
		} catch (Exception e) { 
			LogManager.logEx(e);
		}
		return convertView;
	} 
}
