package com.evdazo.f3.android.corea.manager;

/**
 * 表情图标，与 msginput.FaceIcon 为同一份表情表
 */
public class FaceIcon extends com.evdazo.f3.android.corea.ui.msginput.FaceIcon {
}
