/*
 * Stand-in for the Sina Weibo SDK (not served by any registry): the picture of a Weibo share.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    private Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
