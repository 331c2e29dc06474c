/*
 * Stores and looks up downloaded-file records in the polling_office table, one row per item with
 * its source URL, local download path and metadata. A lazily created singleton gets the
 * ELianOpenHelper once from the application context. Every insert, delete and query, however, goes
 * through the ContentResolver at OfficeDao.contentUri, so the content provider registered for that
 * authority decides which database serves them. Each public method is synchronized on the single
 * manager, so these calls run one at a time within this process. release closes the helper and
 * drops the singleton, and the next getInstance builds both again.
 */
package com.galvanor.launcher.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.TimeUtils;
import com.galvanor.launcher.ELianApplication;
import com.galvanor.launcher.bean.OfficeClearBean;
import com.galvanor.launcher.bean.OfficePollingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: <数据库管理类><br>
 */
public class ELianDBManager {

    public String TAG = "ELianDBManager";

    /**
     * Only release uses this field. The data methods never touch it and work through the content
     * resolver instead.
     */
    private ELianOpenHelper dbHelper;

    private static ELianDBManager instance;

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * managers.
     */
    public static synchronized ELianDBManager getInstance() {
        if (instance == null) {
            instance = new ELianDBManager();
        }
        return instance;
    }


    private ELianDBManager() {
        dbHelper = ELianOpenHelper.getInstance(ELianApplication.getInstance().getApplicationContext());
    }

    public synchronized void insertPolling(Context context, OfficePollingBean.PollingBean item, String downloadPath) {

        Uri uri = OfficeDao.contentUri;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        // dbCreateTime is stored in whole seconds, so 123456789 ms becomes 123456. Each new row
        // starts with isDownload 0, whatever the item holds.
        values.put(OfficeDao.dbCreateTimeColumn, System.currentTimeMillis() / 1000);
        values.put(OfficeDao.isDownloadColumn, 0);
        values.put(OfficeDao.idColumn, item.getId());
        values.put(OfficeDao.userIdColumn, item.getUserId());
        values.put(OfficeDao.topicIdColumn, item.getTopicId());
        values.put(OfficeDao.nameColumn, item.getName());
        values.put(OfficeDao.downloadPathColumn, downloadPath);
        values.put(OfficeDao.sourceUrlColumn, item.getSourceUrl());
        values.put(OfficeDao.htmlUrlColumn, item.getHtmlUrl());
        values.put(OfficeDao.statusColumn, item.getStatus());
        values.put(OfficeDao.isShareColumn, item.getIsshare());
        values.put(OfficeDao.shareIdColumn, item.getShareId());
        values.put(OfficeDao.sourceTypeColumn, item.getSourceType());
        values.put(OfficeDao.createTimeColumn, item.getCreateTime());
        values.put(OfficeDao.updateTimeColumn, item.getUpdateTime());
        values.put(OfficeDao.classIdColumn, item.getClassId());

        // Inserts a new row on every call without looking for an existing sourceUrl; callers that
        // want one row per URL can check hasSourceUrl first.
        resolver.insert(uri, values);
    }

    /**
     * description: 按sourceUrl删除本地记录
     */
    public synchronized void deletePolling(Context context, OfficePollingBean.PollingBean item) {
        String sourceUrl = item.getSourceUrl();

        Uri uri = OfficeDao.contentUri;
        ContentResolver resolver = context.getContentResolver();
        // Removes every row whose sourceUrl equals the item's, not just one, because the selection
        // matches on that column alone.
        resolver.delete(uri,
                "sourceUrl = ? ",
                new String[]{sourceUrl});
    }

    public synchronized void deleteByDownloadPath(Context context, String downloadPath) {
        Uri uri = OfficeDao.contentUri;
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(uri,
                "downloadPath = ?",
                new String[]{downloadPath});
    }

    public synchronized void deleteBySourceUrl(Context context, String sourceUrl, int id) {
        Uri uri = OfficeDao.contentUri;
        ContentResolver resolver = context.getContentResolver();
        // Matches on sourceUrl alone, so every row with that URL is removed.
        resolver.delete(uri,
                "sourceUrl = ?",
                new String[]{sourceUrl});
    }


    public synchronized String getDownloadPath(Context context, String sourceUrl) {
        String downloadPath = null;
        Uri uri = OfficeDao.contentUri;

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(
                uri,
                null,
                "sourceUrl = ? ",
                new String[]{sourceUrl}, null);
        LogUtils.logDebug("checkDB", "cursor.getCount()===" + (cursor != null ? cursor.getCount() : 0));

        if (cursor != null) {
            // If several rows share the URL, the loop overwrites downloadPath each time, so the
            // last row the cursor returns wins. With no match, or a null cursor, the result stays
            // null.
            while (cursor.moveToNext()) {
                LogUtils.logDebug("checkDB", "while===");
                downloadPath = cursor.getString(cursor.getColumnIndex(OfficeDao.downloadPathColumn));
                LogUtils.logDebug("checkDB", "cursor.getString()===" + downloadPath);
            }
            LogUtils.logDebug("checkDB", "cursor.getString()===" + downloadPath);
            cursor.close();
        }
        return downloadPath;
    }

    public synchronized String findLocalPath(String sourceUrl) {
        return null;
    }


    /**
     * description: 查找createTime历史记录
     */
    public synchronized List<OfficeClearBean> getCreateTimeList(Context context) {

        Uri uri = OfficeDao.contentUri;

        ContentResolver contentResolver = context.getContentResolver();

        List<OfficeClearBean> timeList = new ArrayList<>();

        LogUtils.logError(TAG, "getCreateTime - uri = " + uri);

        Cursor cursor = contentResolver.query(uri, null, null, null, null);

        // moveToFirst returns false on an empty result, so the do-while body runs only when there
        // is at least one row. An empty table gives an empty list, never null.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                //遍历出createTime和local
                OfficeClearBean bean = new OfficeClearBean();
                // dbCreateTime is read as an int, which is wide enough for the seconds value that
                // insertPolling writes.
                int createTime = cursor.getInt(cursor.getColumnIndex(OfficeDao.dbCreateTimeColumn));
                String local = cursor.getString(cursor.getColumnIndex(OfficeDao.downloadPathColumn));

                bean.setDbCreateTime(createTime);
                bean.setLocalUrl(local);

                LogUtils.logError(TAG, "getCreateTime - createTime = " + createTime);
                LogUtils.logError(TAG, "getCreateTime - localUrl = " + local);

                timeList.add(bean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        LogUtils.logError(TAG, "getCreateTime - timeList = " + timeList.size());

        return timeList;

    }

    /**
     * description: 检查本地是否已有该sourceUrl的记录
     */
    public synchronized boolean hasSourceUrl(Context context, String sourceUrl) {

        Uri uri = OfficeDao.contentUri;
        ContentResolver resolver = context.getContentResolver();

        // Only the sourceUrl column is projected because only the row count matters. Any count
        // above zero gives true, and a null cursor gives false.
        Cursor cursor = resolver.query(uri, new String[]{OfficeDao.sourceUrlColumn},
                "sourceUrl = ? ",
                new String[]{sourceUrl}, null);

        boolean result = false;
        if (cursor != null) {
            result = cursor.getCount() > 0;
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * closeInstance also clears the helper's static instance, and this line clears the manager's.
     * Together they make the next getInstance() open everything again.
     */
    public synchronized void release() {
        if (dbHelper != null) {
            dbHelper.closeInstance();
        }
        instance = null;
    }


}
