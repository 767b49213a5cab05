/*
 * Stores a user's wrong-answer records and favourite questions in a local SQLite database and
 * reads them back, filtering most statements by the user id from SharedPreferencesUtil. One shared
 * instance hands out a single writable connection through getWriteDatabase and releases it through
 * dbclose; an atomic counter makes the first opener create the connection and the last closer
 * close it, so each method calls the two in pairs. Every operation runs in its own transaction,
 * logs and swallows exceptions, and reports failure through its return value (-1, false, 0 or an
 * empty list). The insert methods first call a lookup method, which opens and closes the
 * connection on its own before the insert opens it again.
 */
package com.lz.localgamewxcs.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lz.localgamewxcs.bean.CtMxBean;
import com.lz.localgamewxcs.bean.TiMuBean;
import com.lz.localgamewxcs.utils.CacheUtis.SharedPreferencesUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DbService {
    /**
     * Created lazily by getInstance; the private constructor leaves all database setup to
     * getWriteDatabase.
     */
    private static DbService instance;
    /**
     * Built on the first getWriteDatabase call with that call's context and kept for the life of
     * the instance.
     */
    private SqlLiteHelper mSql;
    private SQLiteDatabase mDatabase;
    /**
     * Counts getWriteDatabase calls not yet matched by dbclose; 1 means the connection was just
     * opened, 0 means it may be closed.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Set while insertCollectTm or removeCollectTm is running; a second call arriving meanwhile
     * returns false without touching the table.
     */
    private boolean mBooleanIsActionCollection;


    public static DbService getInstance() {
        if (instance == null) {
            instance = new DbService();
        }
        return instance;
    }

    private DbService() {

    }

    /**
     * 单次挑错插入
     *
     * @param mtype    考试模式
     * @param classid  大类id
     */
    public int insertCTMX(Context context, String mtype, String classid, TiMuBean bean) {
        // Duplicate check on class, user, mode and question id; an existing record counts as
        // success, so the caller gets 1 both for a new row and for a repeat.
        boolean exists = queryCtById(context, mtype, classid, bean);
        if (exists) {
            return 1;
        }
        int ret = -1;
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            // Seconds since the epoch, cast to int; queryCtMxById orders records by this value.
            int time = (int) (System.currentTimeMillis() / 1000);
            cv.put("uid", SharedPreferencesUtil.getInstance(context).getUserid());
            cv.put("mtype", mtype);
            cv.put("classid", classid);
            cv.put("tmtype", bean.getTmtype());
            cv.put("itime", time);
            cv.put("tid", bean.getTid());

            // The row id returned by insert is not checked, so ret becomes 1 unless an exception
            // is thrown.
            db.insert(SqlLiteHelper.TABLE_CT_MX, null, cv);
            ret = 1;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still ends the transaction and releases the connection before -1
            // is returned.
            return -1;
        } finally {
            db.endTransaction();
            dbclose(null);
        }
        return ret;
    }


    /**
     * 根据ID查询
     */
    private boolean queryCtById(Context context, String mtype, String classid, TiMuBean bean) {
        boolean exists = false;
        Cursor cursor = null;
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        try {
            String sql = "select * from " + SqlLiteHelper.TABLE_CT_MX + " where classid=? and uid=? and mtype=? and tid=?";
            // uid is bound as text; the integer affinity of the uid column converts numeric
            // strings, so "12" matches a stored 12.
            cursor = db.rawQuery(sql, new String[]{classid, userId(context), mtype, bean.getTid()});
            cursor.move(-1);
            // True when at least one row exists; any error leaves it false, so insertCTMX then
            // goes on to insert.
            exists = cursor.moveToNext();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return exists;
    }

    /**
     * 单次挑错更新
     */
    private int updateCtmx(Context context, String mtype, String classid, TiMuBean bean) {
        int ret = -1;
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        try {
            int utime = (int) (System.currentTimeMillis() / 1000);
            String uid = userId(context);
            String sql = "update " + SqlLiteHelper.TABLE_CT_MX + " set utime=" + utime + " where classid=? and tid=? and uid=? and mtype=?";
            db.execSQL(sql, new String[]{classid, bean.getTid(), uid, mtype});
            ret = 1;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
            dbclose(null);
        }
        return ret;
    }

    /**
     * 根据ID查询
     */
    public List<CtMxBean> queryCtMxById(Context context, String mtype, String classid) {
        // Rows come back oldest first by itime; mtype and classid are copied from the arguments,
        // and only tmtype and tid are read from each row, with a missing column left unset.
        List<CtMxBean> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        try {
            String sql = "select * from " + SqlLiteHelper.TABLE_CT_MX + " where classid=? and uid=? and mtype=? order by itime asc;";
            cursor = db.rawQuery(sql, new String[]{classid, userId(context), mtype});
            // A fresh cursor already sits before the first row; this keeps it there so the loop
            // starts at row 0.
            cursor.move(-1);
            while (cursor.moveToNext()) {
                CtMxBean bean = new CtMxBean();
                bean.setMtype(mtype);
                bean.setClassid(classid);
                int index = cursor.getColumnIndex("tmtype");
                if (index >= 0) {
                    bean.setTmtype(cursor.getString(index));
                }
                index = cursor.getColumnIndex("tid");
                if (index >= 0) {
                    bean.setTid(cursor.getString(index));
                }
                list.add(bean);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return list;
    }

    /**
     * 删除挑错信息
     */
    public boolean deleteCtmx(Context context, String mType, String classid, String tmType, String tid) {
        // All five columns must match. execSQL reports no row count, so true means the statement
        // ran, even if nothing was deleted.
        boolean ret = false;
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        try {
            String sql = "delete from " + SqlLiteHelper.TABLE_CT_MX + " where uid=? and mtype=? and classid=? and tmtype=? and tid=?";
            db.execSQL(sql, new String[]{userId(context), mType, classid, tmType, tid});
            ret = true;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            dbclose(null);
        }
        return ret;
    }

    /**
     * 查询错题数量
     */
    public int queryCtCnt(Context context, String classids) {
        int count = 0;
        // Class 0 is always counted. For example, "3, 5" becomes "3, 5,0", giving placeholders
        // "?,?,?" and args [uid, "3", "5", "0"]; a list that already holds id 0 stays as it is.
        if (TextUtils.isEmpty(classids)) {
            classids = "0";
        } else if (!("," + classids.replace(" ", "") + ",").contains(",0,")) {
            classids += ",0";
        }
        Cursor cursor = null;
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        try {

            // Each id becomes its own bound argument after index 0 (the user id), so args always
            // has one more slot than ids.
            String[] ids = classids.split(",");
            String[] args = new String[ids.length + 1];
            args[0] = userId(context);
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                if (i > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
                args[i + 1] = ids[i].trim();
            }
            // count(1) always yields one row, so count stays 0 only when nothing matches or the
            // query fails.
            String sql = "select count(1) from " + SqlLiteHelper.TABLE_CT_MX + " where uid=? and classid in (" + placeholders + ")";
            cursor = db.rawQuery(sql, args);
            cursor.move(-1);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return count;
    }

    /**
     * 清空数据表
     */
    public void clearTable(Context context) {
        // Empties both tables for every user in one transaction; if either delete throws,
        // setTransactionSuccessful is skipped and neither change is kept.
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM " + SqlLiteHelper.TABLE_CT_MX);
            db.execSQL("DELETE FROM " + SqlLiteHelper.TABLE_SC_MX);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(null);
        }
    }


    /**
     * 收藏
     */
    public boolean insertCollectTm(Context context, TiMuBean timu) {
        // Returns false when another collect or remove is under way, or when the user already has
        // this tid; the second path clears the flag so later calls are not blocked.
        if (mBooleanIsActionCollection) {
            return false;
        }
        mBooleanIsActionCollection = true;
        if (hasCollectTm(context, timu.getTid())) {
            mBooleanIsActionCollection = false;
            return false;
        }
        boolean ret = false;
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        try {
            String uid = SharedPreferencesUtil.getInstance(context).getUserid();
            ContentValues cv = new ContentValues();
            int time = (int) (System.currentTimeMillis() / 1000);
            cv.put("uid", uid);
            cv.put("tid", timu.getTid());
            cv.put("tmtype", timu.getTmtype());
            // Question text is URL-decoded before storage, turning percent escapes and '+' into
            // characters; empty text is stored as an empty string.
            cv.put("timu", TextUtils.isEmpty(timu.getTimu()) ? "" : URLDecoder.decode(timu.getTimu()));
            String answer = timu.getAnswer();
            // Only the types "tk" and "xz" get an answer value; any other tmtype leaves the answer
            // column null.
            if ("tk".equals(timu.getTmtype())) {
                cv.put("answer", TextUtils.isEmpty(answer) ? "" : URLDecoder.decode(answer));
            } else if ("xz".equals(timu.getTmtype())) {
                // 选择题保存选项内容而不是选项字母
                if ("A".equals(answer)) {
                    answer = timu.getOptiona();
                } else if ("B".equals(answer)) {
                    answer = timu.getOptionb();
                } else if ("C".equals(answer)) {
                    answer = timu.getOptionc();
                } else if ("D".equals(answer)) {
                    answer = timu.getOptiond();
                }
                // For example answer "B" with optionb "red+apple" stores "red apple"; a value
                // other than A to D is decoded and stored as it is.
                cv.put("answer", TextUtils.isEmpty(answer) ? "" : URLDecoder.decode(answer));
            }
            cv.put("itime", time);
            db.insert(SqlLiteHelper.TABLE_SC_MX, null, cv);
            ret = true;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            db.endTransaction();
            dbclose(null);
        }
        // Reset after the finally block so the guard clears whether the insert succeeded or threw.
        mBooleanIsActionCollection = false;
        return ret;
    }


    /**
     * 删除收藏
     */
    public boolean removeCollectTm(Context context, String tid) {
        // Shares the guard with insertCollectTm, so a remove during a pending collect returns
        // false and deletes nothing.
        if (mBooleanIsActionCollection) {
            return false;
        }
        mBooleanIsActionCollection = true;
        boolean ret = false;
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        try {
            String sql = "delete from " + SqlLiteHelper.TABLE_SC_MX + " where uid=? and tid=?";
            // Deletes every row for this user and tid; true means the statement ran, not that a
            // row existed.
            db.execSQL(sql, new String[]{userId(context), tid});
            ret = true;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            db.endTransaction();
            dbclose(null);
        }
        mBooleanIsActionCollection = false;
        return ret;
    }


    /**
     * 是否被收藏
     */
    public boolean hasCollectTm(Context context, String tid) {
        // insertCollectTm calls this before opening its own connection; a query error leaves count
        // 0, which reads as not collected.
        int count = 0;
        Cursor cursor = null;
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        try {
            String uid = userId(context);
            String sql = "select count(1) from " + SqlLiteHelper.TABLE_SC_MX + " where tid=? and uid=?";
            cursor = db.rawQuery(sql, new String[]{tid, uid});
            cursor.move(-1);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return count <= 0 ? false : true;
    }

    /**
     * 查询收藏数量
     */
    public int queryCollectTmCnt(Context context) {
        // Counts only this user's favourites; an error returns 0.
        int count = 0;
        Cursor cursor = null;
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        try {
            String sql = "select count(1) from " + SqlLiteHelper.TABLE_SC_MX + " where uid=?";
            cursor = db.rawQuery(sql, new String[]{userId(context)});
            cursor.move(-1);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return count;
    }

    /**
     * 查询所有收藏
     */
    public List<TiMuBean> queryAllCollectTm(Context context) {
        // Newest favourites first; each bean carries only tmtype, tid, the stored question text
        // and answer, and is flagged as collected.
        List<TiMuBean> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = getWriteDatabase(context);
        db.beginTransaction();
        try {
            String sql = "select * from " + SqlLiteHelper.TABLE_SC_MX + " where uid=? order by itime desc;";
            cursor = db.rawQuery(sql, new String[]{userId(context)});
            cursor.move(-1);
            while (cursor.moveToNext()) {
                TiMuBean bean = new TiMuBean();
                int index = cursor.getColumnIndex("tmtype");
                if (index >= 0) {
                    bean.setTmtype(cursor.getString(index));
                }
                index = cursor.getColumnIndex("tid");
                if (index >= 0) {
                    // tid is read as an integer and turned back into its decimal string.
                    bean.setTid(cursor.getInt(index) + "");
                }
                index = cursor.getColumnIndex("timu");
                if (index >= 0) {
                    bean.setTimu(cursor.getString(index));
                }
                index = cursor.getColumnIndex("answer");
                if (index >= 0) {
                    bean.setAnswer(cursor.getString(index));
                }
                bean.setHasCollection(true);
                list.add(bean);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(cursor);
        }
        return list;
    }


    /**
     * Text form of the stored user id, bound as the uid argument of the filtered queries.
     */
    private String userId(Context context) {
        return String.valueOf(SharedPreferencesUtil.getInstance(context).getUserid());
    }

    /**
     * Synchronized with dbclose so counter changes and the opening or closing of mDatabase happen
     * one at a time; the first caller's context builds the helper.
     */
    private synchronized SQLiteDatabase getWriteDatabase(Context context) {
        if (mSql == null) {
            mSql = new SqlLiteHelper(context);
        }
        // Only the step from 0 to 1 opens a connection; later holders get the same one until the
        // count returns to 0.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mSql.getWritableDatabase();
        }
        return mDatabase;
    }

    private synchronized void dbclose(Cursor cursor) {
        // The caller's cursor is always closed. Only the last holder closes the database.
        // Calling this without a matching getWriteDatabase would close it under another caller.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // Reaching 0 closes the connection; the next getWriteDatabase reopens it through the
        // helper.
        if (mOpenCounter.decrementAndGet() == 0) {
            if (mDatabase != null) {
                mDatabase.close();
            }
        }
    }

}
