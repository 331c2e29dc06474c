/*
 * Names the polling_office table, its columns and its content URI, and offers instance methods
 * that each pass the call straight to the ELianDBManager singleton. The column constants must
 * match the schema string in ELianOpenHelper and the literal sourceUrl and downloadPath selections
 * in ELianDBManager, because nothing links them at compile time.
 */
package com.galvanor.launcher.db;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import com.galvanor.launcher.bean.OfficeClearBean;
import com.galvanor.launcher.bean.OfficePollingBean;

import java.util.List;

/**
 * Description: <公共文件dao><br>
 */
public class OfficeDao implements BaseColumns {

    //ContentProvider authority
    public final static String authority = "com.galvanor.studentweb.db";
    public final static String pollingTable = "polling_office";
    /**
     * Temporary table used only during the version 2 upgrade; once the rows are copied it is
     * renamed to pollingTable.
     */
    public static final String pollingNewTable = "polling_office_new";

    /**
     * BaseColumns supplies _ID, the autoincrement key that the schema declares first.
     */
    public final static String idKeyColumn = _ID;//1
    public final static String dbCreateTimeColumn = "dbCreateTime";//2
    public final static String isDownloadColumn = "isDownload";//3
    public final static String idColumn = "id";//4
    public final static String userIdColumn = "userId";//5
    public final static String topicIdColumn = "topicId";//6
    public final static String nameColumn = "name";//7
    public final static String downloadPathColumn = "downloadPath";//8
    public final static String sourceUrlColumn = "sourceUrl";//9
    public final static String htmlUrlColumn = "htmlUrl";//10
    public final static String statusColumn = "status";//11
    public final static String isShareColumn = "isshare";//12
    public final static String shareIdColumn = "shareId";//13
    public final static String sourceTypeColumn = "sourceType";//14
    public final static String createTimeColumn="createTime";//15
    public final static String updateTimeColumn="updateTime";//16
    public final static String classIdColumn="classId";//17

    public final static Uri contentUri = Uri.parse("content://" + authority + "/" + pollingTable);

    public void savePolling(Context context,OfficePollingBean.PollingBean item,String downloadPath) {
        ELianDBManager.getInstance().insertPolling(context,item,downloadPath);
    }

    /**
     * Returns the download path of the last matching row, or null when no row matches.
     */
    public String getLocalPath(Context context,String sourceUrl){
            return ELianDBManager.getInstance().getDownloadPath(context,sourceUrl);

    }
    public String findLocalPath(String sourceUrl) {
        return ELianDBManager.getInstance().findLocalPath(sourceUrl);
    }

    /**
     * description: 查询dbCreateTime历史记录
     * */
    public List<OfficeClearBean> getClearList(Context context) {
        // Returns one entry per stored row, holding its dbCreateTime in seconds and its download
        // path. An empty table gives an empty list.
        return ELianDBManager.getInstance().getCreateTimeList(context);
    }

    /**
     * description: 检查数据库是否有polling
     */
    public boolean hasSourceUrl(Context context, String sourceUrl){
        return ELianDBManager.getInstance().hasSourceUrl(context, sourceUrl);
    }

    public void deletePolling(Context context,OfficePollingBean.PollingBean item) {
        ELianDBManager.getInstance().deletePolling(context,item);
    }

    public void deleteByDownloadPath(Context context,String downloadPath) {
        ELianDBManager.getInstance().deleteByDownloadPath(context,downloadPath);
    }

    /**
     * Removes every row with this sourceUrl.
     */
    public void deleteBySourceUrl(Context context,String sourceUrl,int id) {
        ELianDBManager.getInstance().deleteBySourceUrl(context,sourceUrl,id);
    }

}
