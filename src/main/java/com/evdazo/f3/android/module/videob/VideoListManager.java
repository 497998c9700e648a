/*
 * Fetches a video list for one module type from the server, turns each JSON entry into a
 * VideoListItem, and caches the items in a per-module SQLite table named video_list_table_new_
 * followed by the module type. Later reads come from that table: a page of the newest ids, the
 * rows flagged as collected or as watched, one row by video id, or the highest and lowest id.
 * Writes set or clear like, play, collect and watched flags on single rows. The list refresh and
 * the two list reads lock on a shared static monitor, while the single-row methods open their own
 * DataBaseHelper without it. Methods that take an activity post a DataChange callback to its UI
 * thread after the write.
 */
package com.evdazo.f3.android.module.videob;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.module.videob.bean.VideoListItem;
import com.evdazo.f3.android.module.videob.constant.VideobConstant;
import com.evdazo.f3.android.module.videob.videobactivity.VideoDetailsActivity;
import com.evdazo.f3.android.module.videob.videobactivity.VideoHistoryLikeActivity;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListManager {

    /**
     * Monitor shared by the refresh and the list reads so that a refresh's delete-and-insert
     * transaction and a page read never interleave; as an interned string literal it is also the
     * monitor of any other code locking on an equal literal.
     */
    private static Object dbLock = "dblock";



    /**
     * Returns the list just written to the cache, or null when the response is null, "result" is
     * false or missing, reading "info" throws, or the parsed list is empty; when "info" is not an
     * array the empty list is still passed to the save step before null is returned.
     */
    public static List<VideoListItem> getVideoListFromServer(Context context, JSONObject paramJson, final int moduleType) {
        Response resp = new Response();
        // The module type is added to the list URL as a query parameter.
        JSONObject jobj = resp.execute(Constants.INTERFACE_VIDEOB_GET_LIVE_LIST + "?ModuleType=" + moduleType, paramJson);
        Log.d("ii", "请求url地址为：" + Constants.INTERFACE_VIDEOB_GET_LIVE_LIST);
        if (jobj != null) {
            try {
                // A missing or non-boolean "result" throws JSONException, which the outer catch
                // logs before falling through to return null.
                boolean result = jobj.getBoolean("result");
                if (result) {
                    List<VideoListItem> videoItemList = new ArrayList<VideoListItem>();

                    // parse data
                    try {
                        if (jobj.get("info") instanceof JSONArray) {
                            videoItemList = new ArrayList<VideoListItem>();
                            JSONArray infoArray = jobj.getJSONArray("info");
                            // A malformed entry is logged and skipped, so the result can hold
                            // fewer items than the array; for example 5 entries with one lacking
                            // "shareurl" yield 4 items.
                            for (int i = 0; i < infoArray.length(); i++) {
                                try {
                                    JSONObject info = infoArray.getJSONObject(i);
                                    VideoListItem item = parseJson(info);
                                    videoItemList.add(item);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }

                    // The save runs even for an empty list, so unflagged cached rows are deleted
                    // either way.
                    List<VideoListItem> list = saveVideoListToDB(context, videoItemList, moduleType);
                    if (list != null && list.size() > 0) {
                        return list;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogManager.d("VideiVodListUI", "获取视频列表失败");
        }

        return null;
    }

    /**
     * 数据json解析
     *
     */
    public static VideoListItem parseJson(JSONObject info) throws JSONException {
        // Every field except duration and tramplecount uses getString or getInt, which throw
        // JSONException when the key is missing or not convertible; those two use optInt and
        // default to 0.
        String videoname = info.getString("videoname");
        String description = info.getString("description");
        int videoid = info.getInt("videoid");
        String iconurl = info.getString("iconurl");
        String fileurl = info.getString("fileurl");
        int duration = info.optInt("duration");
        String addtime = info.getString("addtime");
        int playcount = info.getInt("playcount");
        int favoritecount = info.getInt("favoritecount");
        int ordernum = info.getInt("ordernum");
        String shareurl = info.getString("shareurl");
        int supportcount = info.getInt("supportcount");
        int tramplecount = info.optInt("tramplecount");
        String videomemo = info.getString("videomemo");
        int videotype = info.getInt("videotype");
        return new VideoListItem(videoid, videotype, videoname, videomemo, iconurl, fileurl, duration, ordernum, favoritecount, supportcount, tramplecount, playcount, description, addtime, shareurl,0,0,0,0);
    }

    // 保存列表数据到数据库
    private static List<VideoListItem> saveVideoListToDB(Context context, List<VideoListItem> videoItemList, int moduleType) {
        // Runs under the shared lock, so page reads never see the table between the delete and the
        // inserts.
        synchronized (dbLock) {
            DataBaseHelper dbHelper = null;
            SQLiteDatabase db = null;
            try {
                dbHelper = new DataBaseHelper(context);
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                // 清理旧表(保留看过和收藏的记录)
                    db.delete("video_list_table_new_" + moduleType, "video_collect=0 and video_is_look=0", null);

                for (VideoListItem item : videoItemList) {
                    // getCV carries only server fields, so the flag columns of new rows take the
                    // table's defaults.
                    ContentValues cv = getCV(item);
                    // SQLiteDatabase.insert returns -1 on failure rather than throwing, and that
                    // result is not checked here.
                    db.insert("video_list_table_new_" + moduleType, null, cv);
                }
                // Marks the transaction for commit; endTransaction in the finally block then
                // commits it, or rolls it back if any earlier step threw.
                db.setTransactionSuccessful();
                return videoItemList;
            } catch (Exception e) {
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }

                if (dbHelper != null) {
                    dbHelper.close();
                }
            }
            // Reached only after an exception: the transaction has been rolled back, yet the input
            // list is still returned, so callers cannot tell a failed save from a good one.
            return videoItemList;
        }
    }

    //获取数据库中的数据显示 默认最新
    public static List<VideoListItem> getVideoListFromDB(Context context, int limit, int offset, int vID, boolean isLoadMore, int moduleType) {
        // Returns one page of cached rows ordered by video_id descending, or an empty list (never
        // null) when the table is empty or the query fails.
        List<VideoListItem> beans = new ArrayList<VideoListItem>();
        DataBaseHelper helper = null;
        Cursor cursor = null;
        synchronized (dbLock) {
            try {
                helper = new DataBaseHelper(context);
                String sql = "select * from video_list_table_new_" + moduleType;
                sql += " Order by video_id desc ";
                // For example, limit 10 and offset 20 skip the 20 highest ids and return the next
                // 10.
                sql += " Limit " + String.valueOf(limit) + " Offset " + String.valueOf(offset);
                cursor = helper.getReadableDatabase().rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        VideoListItem bean = getVideoListByCursor(cursor);
                        beans.add(bean);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (helper != null) {
                    helper.close();
                }
            }
        }
        return beans;
    }


    /**
     * Returns every row whose collect flag (isCollect true) or watched flag (isCollect false) is
     * 1, newest id first, without paging; it is empty on no match or error.
     */
    public static List<VideoListItem> getLikeVideoListFromDB(Context context, int moduleType, boolean isCollect){
        List<VideoListItem> beans = new ArrayList<VideoListItem>();
        DataBaseHelper helper = null;
        Cursor cursor = null;
        synchronized (dbLock) {
            try {
                helper = new DataBaseHelper(context);
                String sql = "select * from video_list_table_new_" + moduleType;
                if (isCollect) {
                    sql += " WHERE video_collect=1";
                } else {
                    sql += " WHERE video_is_look=1";
                }
                sql += " ORDER BY video_id DESC;";
                cursor = helper.getReadableDatabase().rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        VideoListItem bean = getVideoListByCursor(cursor);
                        beans.add(bean);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (helper != null) {
                    helper.close();
                }
            }
        }
        return beans;
    }



    /**
     * Builds an item from the cursor's current row by column name. getColumnIndex gives -1 for a
     * missing column and the getter then throws; the catch keeps the partly filled item, so null
     * is returned only for a null cursor.
     */
    private static VideoListItem getVideoListByCursor(Cursor cursor) {

        VideoListItem bean = null;
        if (cursor != null) {
            try {
                bean = new VideoListItem();
                bean.videoid = cursor.getInt(cursor.getColumnIndex("video_id"));
                bean.videoname = cursor.getString(cursor.getColumnIndex("video_name"));
                bean.videotype = cursor.getInt(cursor.getColumnIndex("video_type"));
                bean.videomemo = cursor.getString(cursor.getColumnIndex("video_memo"));
                bean.iconurl = cursor.getString(cursor.getColumnIndex("video_icon_url"));
                bean.fileurl = cursor.getString(cursor.getColumnIndex("video_file_url"));
                bean.shareurl = cursor.getString(cursor.getColumnIndex("video_share_url"));
                bean.duration = cursor.getInt(cursor.getColumnIndex("video_duration"));
                bean.ordernum = cursor.getInt(cursor.getColumnIndex("video_ordernum"));
                bean.favoritecount = cursor.getInt(cursor.getColumnIndex("video_favorite_count"));
                bean.supportcount = cursor.getInt(cursor.getColumnIndex("video_support_count"));
                bean.tramplecount = cursor.getInt(cursor.getColumnIndex("video_trample_count"));
                bean.playcount = cursor.getInt(cursor.getColumnIndex("video_play_count"));
                bean.description = cursor.getString(cursor.getColumnIndex("video_description"));
                bean.addtime = cursor.getString(cursor.getColumnIndex("video_addtime"));

                // These five flag columns are stored locally and never come from getCV, so only
                // cursor reads fill them.
                bean.isLike = cursor.getInt(cursor.getColumnIndex("video_is_like"));
                bean.isTrample = cursor.getInt(cursor.getColumnIndex("video_is_trample"));
                bean.isSupport = cursor.getInt(cursor.getColumnIndex("video_is_support"));
                bean.isCollect = cursor.getInt(cursor.getColumnIndex("video_collect"));
            bean.isLook = cursor.getInt(cursor.getColumnIndex("video_is_look"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bean;
    }

    /**
     * Maps the server-provided fields to columns. The like, trample, support, collect and watched
     * flags are left out, so an update built from this map leaves those flags unchanged, and an
     * insert leaves them at the column defaults.
     */
    private static ContentValues getCV(VideoListItem bean) {
        ContentValues cv = new ContentValues();
        cv.put("video_id", bean.videoid);
        cv.put("video_name", bean.videoname);
        cv.put("video_type", bean.videotype);
        cv.put("video_memo", bean.videomemo);
        cv.put("video_icon_url", bean.iconurl);
        cv.put("video_file_url", bean.fileurl);
        cv.put("video_share_url", bean.shareurl);
        cv.put("video_duration", bean.duration);
        cv.put("video_ordernum", bean.ordernum);
        cv.put("video_description", bean.description);
        cv.put("video_addtime", bean.addtime);
        cv.put("video_favorite_count", bean.favoritecount);
        cv.put("video_trample_count", bean.tramplecount);
        cv.put("video_support_count", bean.supportcount);
        cv.put("video_play_count", bean.playcount);

        return cv;
    }


    /**
     * The first row of the descending order holds the highest video_id; 0 is returned for an empty
     * table or an error. It does not take the shared lock.
     */
    public static int getMaxID(Context context,int moduleType ) {
            int result = 0;
            DataBaseHelper db = new DataBaseHelper(context);
            Cursor cursor = null;
            try {
                String sql = "select * from video_list_table_new_" + moduleType + " order by video_id desc";
                cursor = db.getWritableDatabase().rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(cursor.getColumnIndex("video_id"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return result;
        }


    /**
     * Same as getMaxID with ascending order, so the lowest video_id is returned, read as a String;
     * "0" is returned when the table is empty.
     */
    public static String getMinID(Context context,int moduleType ) {
        String result = "0";

        DataBaseHelper db = new DataBaseHelper(context);
        Cursor cursor = null;
        try {
            String sql = "select * from video_list_table_new_" + moduleType + " order by video_id";
            cursor = db.getWritableDatabase().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("video_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    //更新数据 赞或播放

    public static void upData2DB(final VideoDetailsActivity activity, final int type, final VideoListItem entity, final int moduleType) {

        // Writes the flag and counter change for one video, then hands the unchanged entity and
        // type to the activity on its UI thread; the count written is taken from the in-memory
        // entity, not the stored row.
        DataBaseHelper db = new DataBaseHelper(activity);
        SQLiteDatabase wDB = db.getWritableDatabase();
        ContentValues CV = new ContentValues();
        // A like sets video_is_like and stores favoritecount + 1, a play sets video_is_look and
        // stores playcount + 1; for example, playcount 41 writes 42. Any other type leaves the
        // values empty, which SQLiteDatabase.update rejects with an IllegalArgumentException.
        switch (type) {
            case VideobConstant.VideobConstantUrl.ACTION_TYPE_LIKE://赞
                CV.put("video_is_like", 1);
                CV.put("video_favorite_count", entity.favoritecount + 1);
                break;
            case VideobConstant.VideobConstantUrl.ACTION_TYPE_LOOK://播放  再看
                CV.put("video_is_look", 1);
                CV.put("video_play_count", entity.playcount + 1);
                break;
        }
        wDB.update("video_list_table_new_" + moduleType, CV, "video_id=?", new String[]{entity.videoid + ""});
        db.close();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.DataChange(entity, type);
            }
        });
    }

    public static void updateCollectOrLook(final VideoHistoryLikeActivity activity, int type, final VideoListItem entity, int moduleType, final int postion) {
        // Clears either the watched or the collect flag on one row and notifies the history list
        // by position only when a row was actually changed.
        DataBaseHelper db = new DataBaseHelper(activity);
        SQLiteDatabase wDB = db.getWritableDatabase();
        ContentValues CV = new ContentValues();

        switch(type) {
            case VideobConstant.VideobConstantUrl.ACTION_TYPE_LOOK:
                CV.put("video_is_look", 0);
                break;
            case VideobConstant.VideobConstantUrl.ACTION_TYPE_COLLECT:
                CV.put("video_collect", 0);
                break;
        }

        // The row is kept; once both flags are 0, the next list refresh deletes it.
        int update = wDB.update("video_list_table_new_" + moduleType, CV, "video_id=?", new String[]{entity.videoid + ""});
        db.close();
        if(update > 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.DataChange(postion);
                }
            });
        }
    }


    /**
     * 插入收藏表 或  look表，若存在则更新
     */

    public static void insertCollectOrLook(final VideoDetailsActivity activity, int type, final VideoListItem entity, int moduleType) {
        // Writes a video's full server data plus one flag: it updates the row when the id already
        // exists and inserts one otherwise.
        DataBaseHelper db = new DataBaseHelper(activity);
        SQLiteDatabase wDB = db.getWritableDatabase();
        // Starting from every server field means a video opened from elsewhere gets a complete
        // cached row, and an existing row's server fields are refreshed too.
        ContentValues CV = getCV(entity);//获得所有内容
        switch (type) {
            case VideobConstant.VideobConstantUrl.ACTION_TYPE_LOOK:
                CV.put("video_is_look", 1);
                break;
            case VideobConstant.VideobConstantUrl.ACTION_TYPE_COLLECT:
                // Toggles from the entity's in-memory state: isCollect 0 stores 1, and any other
                // value, such as 1, stores 0.
                CV.put("video_collect",entity.isCollect == 0 ? 1 : 0);
                break;
        }
        int update = 0;
        // The existence check reuses this helper, which is open until the close below.
        boolean isItemExit = getStateByDB(db, moduleType, entity.videoid);

        try {
            if (isItemExit) {
                update = wDB.update("video_list_table_new_" + moduleType, CV, "video_id =? ", new String[]{entity.videoid + ""});
            } else {
                wDB.insert("video_list_table_new_" + moduleType, null, CV);
                // Insert failures return -1 instead of throwing, so update is set to 1 without
                // knowing the outcome.
                update = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();

        // Only collect changes are reported back; a watched mark is written silently.
        if(update > 0 && type == VideobConstant.VideobConstantUrl.ACTION_TYPE_COLLECT){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.DataChange(entity, VideobConstant.VideobConstantUrl.ACTION_TYPE_COLLECT);
                }
            });
        }
    }


    public static boolean getStateByDB(DataBaseHelper db, int moduleType, int videoid) {
        // True when at least one row has this video_id. The caller's helper is used and left open,
        // so the caller must close it.
        SQLiteDatabase wDB = db.getReadableDatabase();
        String sql = "select * from video_list_table_new_" + moduleType + " where video_id=" + videoid;
        Cursor cursor = wDB.rawQuery(sql, null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }


    /**根据VideoListItem更新数据**/
    public static void updateVideoInfo(int moduleType, SQLiteDatabase wDB, VideoListItem item){
        // Overwrites the server fields of the row matching item.videoid while keeping its flags;
        // no row is inserted if none matches, and the caller owns and closes wDB.
        ContentValues CV = getCV(item);
        int update = wDB.update("video_list_table_new_" + moduleType, CV, "video_id=?", new String[]{item.videoid + ""});
        if(update > 0) {
            Log.d("hhh","Video表信息更新成功");
        }
    }


    /** 获取视频信息 */
    public static VideoListItem getVideoStateByDB(Context context, int moduleType, int videoid) {
        // Returns the cached row for the id with its flags, or null when no row matches; it opens
        // its own helper and does not take the shared lock.
        DataBaseHelper db = new DataBaseHelper(context);
        SQLiteDatabase wDB = db.getReadableDatabase();
        String sql = "select * from video_list_table_new_" + moduleType + " where video_id=" + videoid;
        Cursor cursor = wDB.rawQuery(sql, null);
        VideoListItem videoListByCursor = null;
        if (cursor.moveToFirst()) {
            videoListByCursor = getVideoListByCursor(cursor);
        }
        cursor.close();
        db.close();
        return videoListByCursor;
    }

    /**
     *  判断当前视频是否已被收藏
     */
    public static boolean isVideoCollect(Context context, int moduleType, int videoid) {
        // False both when the video has no cached row and when its collect flag is anything but 1.
        boolean isCollected = false;
        VideoListItem videoItem = getVideoStateByDB(context, moduleType, videoid);
        if (videoItem != null) {
            if (videoItem.isCollect == 1) {
                isCollected = true;
            } else {
                isCollected = false;
            }
        }
        return isCollected;
    }


    public static boolean cleanAllisLookState(Context context, int moduleType) {

        // Resets the watched flag to 0 on every row where it is 1 and returns true when at least
        // one row changed; rows that are not collected either then fall to the next refresh's
        // delete.
        DataBaseHelper db = new DataBaseHelper(context);
        SQLiteDatabase wDB = db.getWritableDatabase();
        ContentValues CV = new ContentValues();
        CV.put("video_is_look", 0);
        int update = wDB.update("video_list_table_new_" + moduleType, CV, "video_is_look=?", new String[]{"1"});
        db.close();
        return update > 0;
    }


}
