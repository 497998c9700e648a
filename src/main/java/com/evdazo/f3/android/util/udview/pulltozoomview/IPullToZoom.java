package com.evdazo.f3.android.util.udview.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * 自定义下拉头接口类，继承该接口实现自己的下拉头
 */

public interface IPullToZoom<T extends View> {

    /**
     * 获取最顶部的根布局
     */
    public T getPullRootView();

    /**
     * 获取到下拉头布局(不可拉伸部分)
     */
    public View getHeaderView();

    /**
     * 获取要进行拉伸的那部分布局(可以为整个header部分)
     */
    public View getZoomView();

    /**
     * 这个方法里面把自定义属性获取出来
     *
     * @param localTypedArray
     */
    public void handleStyledAttributes(TypedArray localTypedArray);

    /**
     * 是否需要实现下拉头部分View 视差滚动效果
     *
     * @return : true 表示需要实现视差滚动效果; false 表示不需要实现视差滚动效果
     */
    public boolean isParallax();

    /**
     * 当前是否正在下拉放大操作状态
     *
     * @return : true 表示当前正在处于下拉放大状态; false 表示当前未处于下拉放大状态
     */
    public boolean isZooming();

    /**
     * 当前是否悬浮头部布局状态
     *
     * @return : true 表示 头部布局处于悬浮状态； false 表示头部布局未处于悬浮状态
     */
    public boolean isHideHeader();

    /**
     * 当前是否开启下拉放大效果
     *
     * @return : true 表示开启； false 表示关闭
     */
    public boolean isPullToZoomEnabled();
}
