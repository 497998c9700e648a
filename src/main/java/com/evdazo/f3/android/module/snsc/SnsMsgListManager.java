/*
 * Stores and reads social-circle message rows in SQLite, keeping one table for each pair of module
 * type and circle id. Each table is named as the base message table name followed by
 * "_moduleType_cid". A save creates the table if needed and inserts a batch inside one
 * transaction. Reads run raw SELECTs ordered by highest _id first: the whole table, ten rows per
 * page, or one row by comment id. Each row is mapped to an entity by one shared cursor helper.
 * Every public static method holds the same class-wide lock and opens and closes its own helper,
 * so calls from different threads run one at a time and no connection outlives a call.
 */
package com.evdazo.f3.android.module.snsc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.module.snsc.entity.SnsNewMsgEntity;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;

import java.util.ArrayList;
import java.util.List;

public class SnsMsgListManager
{
    /**
     * Class-wide monitor for all database work here; each static read, delete and save holds it
     * for the whole open, query and close sequence, so a save's table creation and inserts never
     * interleave with a read or delete.
     */
    private static final Object dbLock = "dblock";

    /**
     * 通过查询游标获取消息对象
     */
    private static SnsNewMsgEntity getMsgByCursor(Cursor cursor)
    {
        // Stays null only for a null cursor; if a column lookup throws midway, the exception is
        // printed and the entity is returned holding the fields already set.
        SnsNewMsgEntity bean = null;
        try
        {
            if (cursor != null)
            {
                bean = new SnsNewMsgEntity();
                // Columns are found by name on each row, so column order in the table does not
                // matter; SnscDatabase.createSNSMsgTable declares these twelve columns.
                bean.setUid(cursor.getInt(cursor.getColumnIndex(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_USER_ID)));
                bean.setUname(cursor.getString(cursor.getColumnIndex(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_USER_NAME)));
                bean.setMcid(cursor.getInt(cursor.getColumnIndex(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MESSAGE_COMMENT_ID)));
                bean.setMid(cursor.getInt(cursor.getColumnIndex(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MESSAGE_ID)));
                bean.setAddtime(cursor.getString(cursor.getColumnIndex(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_ADD_TIME)));
                bean.setComments(cursor.getString(cursor.getColumnIndex(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_COMMENTS)));
                bean.setMcontent(cursor.getString(cursor.getColumnIndex(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MSG_CONTENT)));
                bean.setMimgurl0(cursor.getString(cursor.getColumnIndex(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MSG_IMG_URL)));
                bean.setParentid(cursor.getString(cursor.getColumnIndex(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_PARENT_ID)));
                bean.setMsisdn(cursor.getString(cursor.getColumnIndex(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MSISDN)));
                bean.setType(cursor.getString(cursor.getColumnIndex(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MESSAGE_TYPE)));
                bean.setHeadphoto(cursor.getString(cursor.getColumnIndex(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_HEAD_PHOTO)));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 通过查询数据库获取所有消息列表
     */
    public static ArrayList<SnsNewMsgEntity> getCircleListFromDB(Context context, int moduleType, int cid)
    {
        // An empty list, not null, is returned when the table has no rows or the query throws, for
        // example when no table exists yet for this module type and circle id.
        ArrayList<SnsNewMsgEntity> msgList = new ArrayList<SnsNewMsgEntity>();
        DataBaseHelper dbHelp = null;
        Cursor cursor = null;
        synchronized (dbLock)
        {
            try
            {
                dbHelp = new DataBaseHelper(context);
                // The table name is built by concatenation, e.g. moduleType 3 and cid 12 read
                // snsc_message_table_3_12; DEFAULT_SORT_ORDER puts the highest _id first.
                String sql = "SELECT * FROM "
                    + SnscDatabase.SNSC_MESSAGE_TABLE.TABLE_NAME
                    + "_" + moduleType+"_"+cid
                    + " ORDER BY "
                    + SnscDatabase.SNSC_MESSAGE_TABLE.DEFAULT_SORT_ORDER;
                cursor = dbHelp.getReadableDatabase().rawQuery(sql, null);
                // Each row becomes one entity through getMsgByCursor, and the list keeps the
                // query's order.
                while (cursor.moveToNext())
                {
                    msgList.add(getMsgByCursor(cursor));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogManager.d("SnsMsgListManager", "查询数据失败");
            }
            finally
            {
                // The cursor is closed before the helper, and both are closed even when the query
                // threw.
                if (cursor != null)
                {
                    cursor.close();
                }
                if (dbHelp != null)
                {
                    dbHelp.close();
                }
            }
        }
        return msgList;
    }

    /**
     * 分页获取数据库中的数据,每次获取1页
     */
    public static ArrayList<SnsNewMsgEntity> getPagingDataFromDB(
        Context context, int moduleType, int cid, int tag)
    {
        ArrayList<SnsNewMsgEntity> msgList = new ArrayList<SnsNewMsgEntity>();
        // Pages are zero-based and fixed at ten rows: tag 0 reads rows 0 to 9, and tag 2 skips 20
        // rows and reads rows 20 to 29 of the newest-first order.
        int beginCount = 10 * tag;
        DataBaseHelper dbHelp = null;
        Cursor cursor = null;
        synchronized (dbLock)
        {
            try
            {
                dbHelp = new DataBaseHelper(context);
                // SQLite's "LIMIT offset,count" form; a tag past the last page gives an empty
                // list.
                String sql = "SELECT * FROM "
                    + SnscDatabase.SNSC_MESSAGE_TABLE.TABLE_NAME
                    + "_" + moduleType+"_"+cid
                    + " ORDER BY "
                    + SnscDatabase.SNSC_MESSAGE_TABLE.DEFAULT_SORT_ORDER
                    + " LIMIT " + beginCount + ",10 ";
                cursor = dbHelp.getReadableDatabase().rawQuery(sql, null);
                while (cursor.moveToNext())
                {
                    msgList.add(getMsgByCursor(cursor));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogManager.d("SnsMsgListManager", "查询数据失败");
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                if (dbHelp != null)
                {
                    dbHelp.close();
                }
            }
        }
        return msgList;
    }

    /**
     * 根据评论id从数据库获取单条消息
     */
    public static SnsNewMsgEntity getBeanFromDB(Context context, int moduleType,
        int cid, String msgid)
    {
        // Stays null when no row has the given comment id or the query throws.
        SnsNewMsgEntity bean = null;
        DataBaseHelper dbHelp = null;
        Cursor cursor = null;
        synchronized (dbLock)
        {
            try
            {
                dbHelp = new DataBaseHelper(context);
                // The comment id is bound as a parameter, not concatenated; createSNSMsgTable
                // declares this column UNIQUE, so at most one row can match and only the first is
                // read.
                String query = SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MESSAGE_COMMENT_ID
                    + " = ?";
                String sql = "SELECT * FROM "
                    + SnscDatabase.SNSC_MESSAGE_TABLE.TABLE_NAME
                    + "_" + moduleType+"_"+cid
                    + " WHERE " + query;
                cursor = dbHelp.getReadableDatabase().rawQuery(sql, new String[] { msgid });
                if (cursor.moveToNext())
                {
                    bean = getMsgByCursor(cursor);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
                if (dbHelp != null)
                {
                    dbHelp.close();
                }
            }
        }
        return bean;
    }

    /**
     * 通过查询数据库判断消息是否存在
     */
    public boolean checkBeanFromDB(Context context, int moduleType, int cid,
        String comid)
    {
        // Runs a full getBeanFromDB lookup under the same lock, so it also answers false when the
        // table does not exist or the query fails.
        return (getBeanFromDB(context, moduleType, cid, comid) != null);
    }

    /**
     * 相应数据转换成ContentValues数据
     */
    private static ContentValues getCV(SnsNewMsgEntity bean)
    {
        // Puts every entity field under the column getMsgByCursor reads it back from; _id is left
        // out so SQLite assigns it on insert.
        ContentValues values = new ContentValues();
        values.put(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_USER_ID, bean.getUid());
        values.put(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_USER_NAME,
            bean.getUname());
        values.put(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_ADD_TIME,
            bean.getAddtime());
        values.put(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MESSAGE_COMMENT_ID,
            bean.getMcid());
        values.put(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_HEAD_PHOTO,
            bean.getHeadphoto());
        values.put(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_COMMENTS,
            bean.getComments());
        values.put(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MESSAGE_TYPE,
            bean.getType());
        values.put(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MSG_IMG_URL,
            bean.getMimgurl0());
        values.put(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MESSAGE_ID,
            bean.getMid());
        values.put(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_PARENT_ID,
            bean.getParentid());
        values.put(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MSISDN, bean.getMsisdn());
        values.put(SnscDatabase.SNSC_MESSAGE_TABLE.SNSC_MSG_CONTENT,
            bean.getMcontent());
        return values;
    }

    /**
     * 删除数据
     */
    public static void clearDataBase(Context context, int moduleType, int cid)
    {
        DataBaseHelper dbHelp = null;
        SQLiteDatabase db = null;
        synchronized (dbLock)
        {
            try
            {
                dbHelp = new DataBaseHelper(context);
                db = dbHelp.getWritableDatabase();
                // The DELETE runs in a transaction; if execSQL throws, setTransactionSuccessful is
                // skipped and endTransaction in the finally block rolls back.
                db.beginTransaction();

                // Only the rows are removed; the table itself stays.
                String sql = "DELETE FROM "
                    + SnscDatabase.SNSC_MESSAGE_TABLE.TABLE_NAME
                    + "_" + moduleType+"_"+cid;
                db.execSQL(sql);

                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // db is set only after a writable database was obtained, so the transaction is
                // ended, committing only if marked successful, and then closed.
                if (db != null)
                {
                    db.endTransaction();
                    db.close();
                }
                if (dbHelp != null)
                {
                    dbHelp.close();
                }
            }
        }
    }

    /**
     * 消息批量添加
     */
    public static int saveMsgListToDB(Context context,
        List<SnsNewMsgEntity> sources, int moduleType,int cid)
    {
        int result = 0;
        DataBaseHelper dbHelp = null;
        SQLiteDatabase db = null;
        // Must match the name createSNSMsgTable builds from the same moduleType and cid, or the
        // inserts would target another table.
        String TABLE_NAME = SnscDatabase.SNSC_MESSAGE_TABLE.TABLE_NAME + "_"
            + moduleType + "_" + cid;
        synchronized (dbLock)
        {
            try
            {
                // Creates the table if missing on a separate connection, which createSNSMsgTable
                // closes itself, so a fresh helper is opened below for the inserts.
                SnscDatabase.createSNSMsgTable(moduleType, new DataBaseHelper(context).getWritableDatabase(), cid);
                dbHelp = new DataBaseHelper(context);
                db = dbHelp.getWritableDatabase();
                // All inserts share one transaction, so an exception in the loop commits none of
                // this batch.
                db.beginTransaction();

                for (SnsNewMsgEntity bean : sources)
                {
                    // Null entries in the list are skipped.
                    if (bean != null)
                    {
                        ContentValues cv = getCV(bean);
                        // SQLiteDatabase.insert returns -1 instead of throwing on a constraint
                        // failure, so a row whose comment id is already stored is skipped and the
                        // rest are still committed.
                        db.insert(TABLE_NAME, null, cv);
                    }
                }
                db.setTransactionSuccessful();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (db != null)
                {
                    db.endTransaction();
                    db.close();
                }
                if (dbHelp != null)
                {
                    dbHelp.close();
                }
            }
        }
        return result;
    }
}
