/*
 * Creates and upgrades the SQLite file behind the office records, keeping one helper instance in a
 * static field. onCreate builds the polling_office table from the shared column list. onUpgrade
 * walks the version steps; starting from version 1, it copies every row into a fresh table, drops
 * the old table and renames the copy. closeInstance closes the database and clears the static
 * field, so getInstance makes a new helper next time.
 */
package com.galvanor.launcher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Locale;

/**
 * Description: <创建数据库><br>
 */
public class ELianOpenHelper extends SQLiteOpenHelper {
    final String tag = getClass().getSimpleName();
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing files, which then
     * needs a matching case there or it throws.
     */
    private static final int databaseVersion = 2;
    private static ELianOpenHelper instance = null;
    /**
     * Holds only the column list; callers put a table name in front of it. That lets the same
     * schema serve both the live table and the temporary one built during an upgrade.
     */
    private static final String createTableSql = " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", dbCreateTime INTEGER, isDownload INTEGER, id INTEGER, userId INTEGER, topicId INTEGER, name TEXT, downloadPath TEXT, sourceUrl TEXT, htmlUrl TEXT, status INTEGER, isshare INTEGER, shareId INTEGER, sourceType TEXT, createTime INTEGER, updateTime INTEGER, classId INTEGER) ;";

    private ELianOpenHelper(Context context) {
        super(context, databaseFileName(), null, databaseVersion);
    }

    private static String databaseFileName() {
        return "yf_office_01.db";
    }

    public static ELianOpenHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the one passed in, so the static helper
            // does not hold on to a shorter-lived context.
            instance = new ELianOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = String.format(Locale.getDefault(), "Create table %s%s",
                OfficeDao.pollingTable,
                createTableSql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(tag, "Upgrading from version " + oldVersion + " to " + newVersion);
        // case 1 bumps oldVersion and falls through to default. For an upgrade from 1 to 2,
        // oldVersion ends at 2 and the check below passes. Any other starting version is left
        // unchanged and must already equal newVersion.
        switch (oldVersion) {
            case 1:
                upgradeToVersion2(db);
                oldVersion++;
            default:
                break;
        }

        if (oldVersion != newVersion) {
            Log.d(tag, "SQLiteDatabase create failure");
            throw new IllegalStateException("error upgrading the database to version " + newVersion);
        }
    }

    public boolean deleteDatabase(Context context) {
        return context.deleteDatabase(databaseFileName());
    }

    public void closeInstance() {
        if (instance != null) {
            try {
                // getWritableDatabase may open the file just so it can be closed. Any exception is
                // printed, and the static field is still cleared.
                instance.getWritableDatabase().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }

    // ==========================Sqlite version upgrade
    private void upgradeToVersion2(SQLiteDatabase db) {
        Log.d(tag, "upgradeVersion2()...");
        // Runs the copy inside one transaction. setTransactionSuccessful is reached only if every
        // step succeeds; otherwise the exception is logged but not rethrown, and endTransaction
        // rolls all the steps back.
        db.beginTransaction();
        Cursor cursor = null;
        try {
            String sql = String.format(Locale.getDefault(), "Create table %s%s",
                    OfficeDao.pollingNewTable,
                    createTableSql);
            db.execSQL(sql);

            cursor = db.query(OfficeDao.pollingTable, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                // _id is not copied, so the new table assigns fresh ids in cursor order.
                db.insert(OfficeDao.pollingNewTable, null, copyOldOfficeContent(cursor));
            }

            db.execSQL("DROP TABLE IF EXISTS " + OfficeDao.pollingTable);

            db.execSQL(String.format(Locale.getDefault(), "ALTER TABLE %s RENAME TO %s",
                    OfficeDao.pollingNewTable,
                    OfficeDao.pollingTable));

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(tag, "SQLiteDatabase transaction error - " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        db.endTransaction();
    }

    private ContentValues copyOldOfficeContent(Cursor cursor) {
        Log.d(tag, "copyOldOfficeContent - ");
        ContentValues values = new ContentValues();
        // dbCreateTime is divided by 1000 as it is copied, so 123456789 becomes 123456, matching
        // the seconds that insertPolling writes. Every other column is copied unchanged.
        values.put(OfficeDao.dbCreateTimeColumn, cursor.getLong(cursor.getColumnIndex(OfficeDao.dbCreateTimeColumn)) / 1000);
        values.put(OfficeDao.isDownloadColumn, cursor.getInt(cursor.getColumnIndex(OfficeDao.isDownloadColumn)));
        values.put(OfficeDao.idColumn, cursor.getInt(cursor.getColumnIndex(OfficeDao.idColumn)));
        values.put(OfficeDao.userIdColumn, cursor.getInt(cursor.getColumnIndex(OfficeDao.userIdColumn)));
        values.put(OfficeDao.topicIdColumn, cursor.getInt(cursor.getColumnIndex(OfficeDao.topicIdColumn)));
        values.put(OfficeDao.nameColumn, cursor.getString(cursor.getColumnIndex(OfficeDao.nameColumn)));
        values.put(OfficeDao.downloadPathColumn, cursor.getString(cursor.getColumnIndex(OfficeDao.downloadPathColumn)));
        values.put(OfficeDao.sourceUrlColumn, cursor.getString(cursor.getColumnIndex(OfficeDao.sourceUrlColumn)));
        values.put(OfficeDao.htmlUrlColumn, cursor.getString(cursor.getColumnIndex(OfficeDao.htmlUrlColumn)));
        values.put(OfficeDao.statusColumn, cursor.getInt(cursor.getColumnIndex(OfficeDao.statusColumn)));
        values.put(OfficeDao.isShareColumn, cursor.getInt(cursor.getColumnIndex(OfficeDao.isShareColumn)));
        values.put(OfficeDao.shareIdColumn, cursor.getInt(cursor.getColumnIndex(OfficeDao.shareIdColumn)));
        values.put(OfficeDao.sourceTypeColumn, cursor.getString(cursor.getColumnIndex(OfficeDao.sourceTypeColumn)));
        values.put(OfficeDao.createTimeColumn, cursor.getInt(cursor.getColumnIndex(OfficeDao.createTimeColumn)));
        values.put(OfficeDao.updateTimeColumn, cursor.getInt(cursor.getColumnIndex(OfficeDao.updateTimeColumn)));
        values.put(OfficeDao.classIdColumn, cursor.getInt(cursor.getColumnIndex(OfficeDao.classIdColumn)));

        return values;
    }
}
