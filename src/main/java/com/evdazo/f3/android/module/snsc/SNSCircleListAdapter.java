package com.evdazo.f3.android.module.snsc;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evdazo.f3.android.util.udview.roundimage.RoundedImageView;
import com.evdazo.f3.ec690528.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子列表的适配器
 */
public class SNSCircleListAdapter extends BaseAdapter {

	private boolean notLookMsgVisible = false;
	private Context context;
	private View.OnClickListener mOnCLick;
	private View.OnLongClickListener mOnLongClick;
	private List<YYCircle> itemList;
	private LayoutInflater mInflater;
	private int moduleType = 0;
	private int mUserState;
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.framework_img_loading_110_110).showImageOnFail(R.drawable.framework_img_loading_110_110)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

	public SNSCircleListAdapter(Context context) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);

	}

	public SNSCircleListAdapter(Context context, List<YYCircle> itemList, int moduleType, int userState) {
		mInflater = LayoutInflater.from(context);
		this.itemList = itemList;
		this.context = context;
		this.moduleType = moduleType;
		this.mUserState = userState;
	}

	public void setOnCLick(View.OnClickListener onCLick) {
		mOnCLick = onCLick;
	}

	public void setOnLongClick(View.OnLongClickListener onLongClick) {
		mOnLongClick = onLongClick;
	}

	public boolean isNotLookMsgVisible() {
		return notLookMsgVisible;
	}

	public void setNotLookMsgVisible(boolean notLookMsgVisible) {
		this.notLookMsgVisible = notLookMsgVisible;
	}

	public List<YYCircle> getItemList() {
		return itemList;
	}

	public void setItemList(List<YYCircle> itemList) {
		// 去掉未通过审核且非默认的圈子
		List<YYCircle> unAddCirclrList = new ArrayList<YYCircle>();
		for (YYCircle circle : itemList) {
			if (circle.getAuditStatus() != 1 && circle.getDefaultCircle() != 1) {
				unAddCirclrList.add(circle);
			}
		}
		itemList.removeAll(unAddCirclrList);
		this.itemList = itemList;

	}

	/**
	 * 添加圈子到尾部(即添加圈子)
	 *
	 * @param yyCircle
	 */
	public void addCircleToList(YYCircle yyCircle) {
		if (itemList == null) {
			itemList = new ArrayList<YYCircle>();
		}
		itemList.add(itemList.size(), yyCircle);
		notifyDataSetChanged();
	}

	public int getCount() {
		return itemList == null ? 1 : itemList.size();
	}

	public Object getItem(int position) {
		return position < itemList.size() ? itemList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.module_snsc_circle_list_item, null);

			holder = new ViewHolder();
			holder.icon = (RoundedImageView) convertView.findViewById(R.id.img_avatar);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.notLookMsg = (TextView) convertView.findViewById(R.id.sns_notlookmsg); // 未读数
			holder.btnBook = (LinearLayout) convertView.findViewById(R.id.btn_book); // 加入圈子
			holder.sns_notlook_bg = (RelativeLayout) convertView.findViewById(R.id.sns_notlook_bg);
			holder.img_circle = (ImageView) convertView.findViewById(R.id.img_circle); // 圈子btn
			holder.iv_unaudit_count = (ImageView) convertView.findViewById(R.id.sns_unaudit_count); // 审核标识
			holder.userCount = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tvAddResult = (TextView) convertView.findViewById(R.id.tv_addresult);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		YYCircle item = (YYCircle) getItem(position);
		holder.icon.setTag(item.getImgurl());
		holder.btnBook.setTag(position);
		holder.ll.setTag(position);// 列表
		holder.ll.setOnLongClickListener(mOnLongClick);
		holder.ll.setOnClickListener(mOnCLick);
		// 圈子图标
		ImageLoader.getInstance().displayImage(item.getImgurl(), holder.icon, options);
		setIsRead(holder, item);
		holder.userName.setText(item.getCname());
		holder.userCount.setText(item.getUserCount() + "人");
		String content = item.getDescription() == null ? "" : "" + item.getDescription();
		holder.content.setText(content);
		setCanClickAndStyle(holder, item);

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * 是否显示样式
	 *
	 * @param holder
	 * @param item
	 */
	private void setCanClickAndStyle(ViewHolder holder, YYCircle item) {
		holder.iv_unaudit_count.setVisibility(View.GONE);
		// 非默认圈子
		if (item.getDefaultCircle() == 0) {
			// 通过审核的
			if (item.getAuditStatus() == 1) {
				holder.img_circle.setImageResource(R.drawable.module_snsc_circle_list_contact_p);
				holder.userCount.setTextColor(context.getResources().getColor(R.color.sns_text_count_new));
				holder.btnBook.setOnClickListener(mOnCLick);

				if (item.getIsAdmin() == 1 && item.getUnAuditCount() > 0) {
					// 为管理员且有待审核时闪烁
					shakeAddMoreCircle(holder.img_circle);// 闪烁的标签
					holder.iv_unaudit_count.setVisibility(View.VISIBLE);
				}
			} else {
				holder.img_circle.setVisibility(View.GONE);
				holder.userCount.setVisibility(View.GONE);
				holder.tvAddResult.setVisibility(View.VISIBLE);
			}
		} else {
			holder.img_circle.setImageResource(R.drawable.module_snsc_circle_list_contact_n);
			holder.userCount.setTextColor(context.getResources().getColor(R.color.public_gray));
			holder.btnBook.setOnClickListener(null);
		}
	}

	private void setIsRead(ViewHolder holder, YYCircle item) {
		holder.sns_notlook_bg.setVisibility(View.GONE);
		if (item.getAuditStatus() == 1 && mUserState != 2) {
			int count = item.getNoReadCount();
			if (count > 0) {
				holder.sns_notlook_bg.setVisibility(View.VISIBLE);
			} else {
				holder.sns_notlook_bg.setVisibility(View.GONE);
			}
		} else {
			holder.sns_notlook_bg.setVisibility(View.GONE);
		}
	}

	/**
	 * 有待审核用户时提示闪烁的动画
	 *
	 * @param imageView
	 */
	private void shakeAddMoreCircle(ImageView imageView) {
		if (context != null) {
			Animation shake = AnimationUtils.loadAnimation(context, R.anim.module_snsc_has_unauditcount);
			if (null != shake) {
				shake.reset();
				shake.setFillAfter(true);
				imageView.startAnimation(shake);
			}
		}
	}

	public static class ViewHolder {
		private LinearLayout ll;
		private LinearLayout btnBook;
		private RoundedImageView icon;
		private ImageView img_circle; // 圈子btn
		private TextView tvAddResult; // 审核不通过的提示
		private RelativeLayout sns_notlook_bg;
		private TextView userName; // 圈子名
		private TextView userCount; // 圈子人数
		private TextView notLookMsg; // 未读数
		private ImageView iv_unaudit_count; // 待审核标签
		private TextView content; // 圈子详细文字描述
	}
}
