/*
 * A more-actions dialog for a topic with delete, stick, copy and report items. showDialog decides
 * which items are visible from the admin flag, ownership and content, stores the mid, and shows
 * the dialog. A tap dismisses the dialog, then passes the tapped view id to the listener given to
 * setCallBack. That listener must be set before any tap, because onClick calls it directly.
 */
package com.evdazo.f3.android.module.snsc.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdazo.f3.android.corea.listener.DialogClickListener;
import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec690528.android.R;

/**
 * The more dialog
 */
public class DialogMore extends Dialog implements
        View.OnClickListener {
	
    private TextView tv_delete;
    private TextView tv_stick;
    private TextView tv_copy;
    private DialogClickListener mDialogClickListener;
    private int mid;
    
    public void setCallBack(DialogClickListener dialogClickListener){
    	mDialogClickListener = dialogClickListener;
    }
    
    public DialogMore(Context context) {
        super(context, R.style.dialog);
        init();
    }

    /**
     * 初始化该Dialog界面
     */
    private void init() {
        View view = getLayoutInflater().inflate(R.layout.dialog_sns_topic_more,null);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        tv_stick = (TextView) view.findViewById(R.id.tv_stick);
        tv_copy = (TextView) view.findViewById(R.id.tv_copy);
        TextView tv_report = (TextView) view.findViewById(R.id.tv_report);

        tv_delete.setOnClickListener(this);
        tv_stick.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        tv_report.setOnClickListener(this);

        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is 200 px narrower than the screen; on a 1080 px screen it is 880 px wide.
        lp.width = ScreenUtils.getScreenWidth(getContext())-200; // 宽度
        dialogWindow.setAttributes(lp);
    }

    /**
     * 修改置顶文字
     */
    public void changeStickStatus(String statusStr) {
        tv_stick.setText(statusStr);
    }

    /**
     * 设置是否显示删除和置顶功能
     *
     * @param isAdmin 是否为管理员
     */
    public void showAdmin(boolean isAdmin) {
        // Admin mode shows or hides delete and stick together.
        tv_delete.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        tv_stick.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
    }

    public void showDelete(boolean show){
    	tv_delete.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    public void showCopy(boolean show){
    	tv_copy.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    /**
     * 根据条件显示dialog
     * @param isAdmin
     * @param isTop
     * @param entityUid
     * @param uid 用户uid
     * @param mcontent
     */
    public void showDialog(int isAdmin,int isTop,int entityUid,int uid, int mid,String mcontent){
    	// Admins always see delete and stick, with the label chosen by isTop. Others never see
    	// stick and see delete only when entityUid equals uid. Report stays visible in every case.
    	if (isAdmin == 1) {// 管理员
    		showAdmin(true);
    		changeStickStatus(isTop == 1 ? "取消置顶" :"置顶");
		}else {
			showAdmin(false);
			showDelete(entityUid == uid);
		}
    	// Copy only appears when there is text content to copy.
    	showCopy(TextUtils.isEmpty(mcontent)?false:true);
    	// The caller reads the mid back with getMid when the listener fires.
    	setMid(mid);
    	show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:// 删除
                // Each item dismisses the dialog before notifying the listener.
                dismiss();
                mDialogClickListener.onClick(R.id.tv_delete);
                break;

            case R.id.tv_stick: //置顶
                dismiss();
                mDialogClickListener.onClick(R.id.tv_stick);
                break;

            case R.id.tv_report: // 举报
            	dismiss();
            	mDialogClickListener.onClick(R.id.tv_report);
                break;
                
            case R.id.tv_copy: // 复制
            	dismiss();
            	mDialogClickListener.onClick(R.id.tv_copy);
                break;

            default:
                break;
        }
    }

	public void setMid(int mid) {
		this.mid = mid;
	}

	public int getMid() {
		return mid;
	}
   
}
