/*
 * Names the SQLite file and creates the two tables DbService reads and writes, one for
 * wrong-answer records and one for favourite questions. DbService refers to the tables only
 * through the two public name constants.
 */
package com.lz.localgamewxcs.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlLiteHelper extends SQLiteOpenHelper {

    /**
     * Version passed to SQLiteOpenHelper; onCreate runs when the file is first made, and raising
     * this value calls onUpgrade instead.
     */
    private static final int DBVersion = 1;
    public static final String TABLE_CT_MX = "table_ct_mx";
    public static final String TABLE_SC_MX = "table_sc_mx";

    public SqlLiteHelper(Context mContext) {
        super(mContext, "wxcs.db", null, DBVersion);
    }

    /**
     * Neither table has a primary key or unique constraint, so duplicates are kept out only by the
     * existence checks in DbService.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 错题表
        StringBuilder sql = new StringBuilder("create table if not exists ")
                .append(TABLE_CT_MX)
                .append("(")
                .append("uid integer default 0, ")
                .append("mtype text null, ")
                .append("classid integer default 0, ")
                .append("tmtype text null, ")
                .append("itime integer default 0, ")
                .append("tid integer default 0")
                .append(");");
        db.execSQL(sql.toString());

        // 收藏表
        sql = new StringBuilder("create table if not exists ")
                .append(TABLE_SC_MX)
                .append("(")
                .append("uid integer default 0, ")
                .append("tmtype text null, ")
                .append("tid integer default 0, ")
                .append("timu text null, ")
                .append("answer text null, ")
                .append("itime integer default 0")
                .append(");");
        db.execSQL(sql.toString());
    }

    /**
     * Leaves existing tables and rows as they are when the version rises.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
