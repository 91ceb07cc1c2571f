/*
 * Creates and upgrades the SQLite file that holds the kd_order and kd_state tables. On a fresh
 * install, onCreate builds both tables directly at the current version. An existing file goes
 * through onUpgrade instead, and applyUpgrades steps from the stored version one number at a time.
 * When the stored version is 1, it runs migrateV1 to rebuild kd_order.
 */
package com.brinoria.kuaidi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库的操作助手类SQLiteOpenHelper
 */
public class KuaidiDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "kuaidi.db";
    /**
     * Raising this number makes the framework call onUpgrade with the stored and new versions. A
     * step that has no case in applyUpgrades changes nothing.
     */
    private static final int VERSION = 2;

    public KuaidiDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Rebuilds kd_order in place. It renames the old table so the new schema can take the name,
     * copies the rows across, then drops the renamed copy. All of this runs in one transaction. If
     * any statement throws, the exception is printed and setTransactionSuccessful is skipped, so
     * endTransaction rolls the whole step back.
     */
    public void migrateV1(SQLiteDatabase db) {
        try {
            db.beginTransaction();

            db.execSQL("alter table kd_order rename to temp_A");

            String mSQL = "create table if not exists " +
                    "kd_order(_id integer primary key autoincrement," +
                    "mark varchar," +
                    "company varchar," +
                    "com varchar," +
                    "no varchar," +
                    "status integer," +
                    "kdapi varchar," +
                    "kd100 varchar," +
                    "aikd varchar," +
                    "favorite integer," +
                    "create_time datetime," +
                    "update_time datetime)";
            db.execSQL(mSQL);

            // _id is copied as-is, so kd_state.order_id values still point at the same orders.
            // Each new column gets a fixed value: kdapi gets the literal "kdpt", kd100 and aikd
            // get null, and favorite gets 0.
            db.execSQL("insert into kd_order(_id, mark, company, com, no, status, kdapi, kd100, aikd, favorite, create_time, update_time) select _id, mark, company, com, no, status, \"kdpt\" kdapi, null kd100, null aikd, 0 favorite, create_time, update_time from temp_A");

            db.execSQL("drop table if exists temp_A");

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Runs one migration per version step. For example, oldVersion 1 and currentVersion 2 make one
     * pass: case 1 calls migrateV1, oldVersion becomes 2, and the loop ends. When oldVersion is
     * already at or above currentVersion, nothing runs.
     */
    public void applyUpgrades(SQLiteDatabase db, int oldVersion, int currentVersion){
        while (oldVersion < currentVersion) {
            switch (oldVersion) {
                case 1:
                    migrateV1(db);
                    break;
                default:
                    break;
            }
            oldVersion++;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建订单表
        String mSQL = "create table if not exists " +
                "kd_order(_id integer primary key autoincrement," +
                "mark varchar," +
                "company varchar," +
                "com varchar," +
                "no varchar," +
                "status integer," +
                "kdapi varchar," +
                "kd100 varchar," +
                "aikd varchar," +
                "favorite integer," +
                "create_time datetime," +
                "update_time datetime)";
        db.execSQL(mSQL);

        //增加物流状态表
        mSQL = "create table kd_state(_id integer primary key autoincrement," +
                "order_id integer," +
                "date_time varchar," +
                "remark varchar," +
                "zone varchar" +
                ")";
        db.execSQL(mSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //升级数据库的逻辑部分编写在这里
        applyUpgrades(db, oldVersion, newVersion);

    }

}
