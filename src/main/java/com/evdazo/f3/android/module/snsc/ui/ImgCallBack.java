package com.evdazo.f3.android.module.snsc.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 主要用来获取bitmap及返回view
 *
 */
public interface ImgCallBack {
    //通过路径获取bitmap然后再显示比较好一点，用来返回view和bitmap 
    public void resultImgCall(ImageView view,Bitmap result);
}
