/*
 * Circle database manager built on SNSModelManager; its one static method opens a DataBaseHelper
 * into the db field inherited from the parent and closes it in the finally block.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.ContentValues;
import android.content.Context;

import com.evdazo.f3.android.util.DataBaseHelper;

/**
 * 数据库管理
 */
public class SNSCircleManager extends SNSModelManager {

    public SNSCircleManager(Context context) {
        super(context);
    }

    /**
     * 本地存入自己的圈子（当前不写入任何数据，始终返回-1）
     *
     * @param context
     * @param item
     */
    public static long saveFavorites(Context context, YYCircle item) {
        long resultVal = -1;
        try {
            // Any exception here is printed and swallowed, so callers only see the returned value.
            db = new DataBaseHelper(context);
            if (item != null) {
                new ContentValues();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return resultVal;
    }

}
