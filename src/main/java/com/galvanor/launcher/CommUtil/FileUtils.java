/*
 * Saves HTTP response bodies and text to files on device storage, deletes files and directory
 * trees, measures and formats sizes, and runs a time-based cleanup of downloaded office files.
 * Every save method follows one pattern. It streams the OkHttp body into a FileOutputStream in 2
 * KB chunks, flushes, and returns the result. A finally block then closes both streams and only
 * logs close failures. The cleanup has two steps: shouldClearOfficeCache keeps a timestamp through
 * SpUtils and reports when seven days have passed, and clearExpiredOfficeFiles deletes files whose
 * database record is at least 30 days old, then removes their rows through OfficeDao.
 */
package com.galvanor.launcher.CommUtil;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.galvanor.launcher.bean.OfficeClearBean;
import com.galvanor.launcher.db.OfficeDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;

import okhttp3.Response;

public class FileUtils {
    private static final String TAG = "FileUtils";

    public static String saveOfficeFile(Response response, String fileName) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[1024 * 2];
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            String filePath;
            TimeUtils.getMillisSuffix();
            // External storage is used only when it is mounted; otherwise the download cache
            // directory is used. Both choices use the same subfolder, and the caller gets back
            // whichever full path was chosen.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                filePath = Environment.getExternalStorageDirectory().toString() + "/ELianOfficeDownLoad/" + fileName;
            } else {
                filePath = Environment.getDownloadCacheDirectory().toString() + "/ELianOfficeDownLoad/" + fileName;
            }
            File file = new File(filePath);
            // The parent folders and the file are created only when the file is missing. An
            // existing file is opened without append, so its old contents are replaced.
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            int hasRead = 0;
            // read returns -1 at the end of the body. Each write uses only hasRead bytes, so a
            // short final chunk adds no leftover bytes from the previous read.
            while ((hasRead = is.read(buf)) != -1) {
                fos.write(buf, 0, hasRead);
            }
            fos.flush();
            return filePath;
        } finally {
            // Close errors are logged rather than thrown, so a completed download still returns
            // its path. An exception from the copy itself still reaches the caller.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtils.logInfo(TAG, "流关闭失败");
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtils.logInfo(TAG, "高效流关闭失败");
                }
            }
        }
    }

    /**
     * Overwrites hello.txt in the storage root, or in the download cache when external storage is
     * not mounted, with logMeg encoded in the platform default charset. Any failure is printed and
     * swallowed.
     */
    public static void writeHelloFile(String logMeg) {
        String filePath;
        String fileName = "hello.txt";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 外部存储
            filePath = Environment.getExternalStorageDirectory().toString()
                    + File.separator + fileName;
        } else {
            // 下载缓存目录
            filePath = Environment.getDownloadCacheDirectory().toString()
                    + File.separator + fileName;
        }
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(logMeg.getBytes());
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将http请求返回的二进制流保存在SD卡根目录下，文件以当前uptime命名的apk文件
     */
    public static File saveApkToExternal(Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[1024 * 2];
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            File dir = Environment.getExternalStorageDirectory();
            if (!dir.exists()) dir.mkdirs();
            // The name comes from SystemClock.uptimeMillis, which counts from boot. If a file with
            // that number already exists, it is overwritten.
            File file = new File(dir, SystemClock.uptimeMillis() + ".apk");
            fos = new FileOutputStream(file);
            int hasRead = 0;
            while ((hasRead = is.read(buf)) != -1) {
                fos.write(buf, 0, hasRead);
            }
            fos.flush();
            return file;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtils.logInfo(TAG, "流关闭失败");
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtils.logInfo(TAG, "高效流关闭失败");
                }
            }
        }
    }

    /**
     * 将http请求返回的二进制流保存在指定目录下，并根据文件名创建apk文件
     */
    public static File saveApkToDir(Response response, String dirName, String fileName) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[1024 * 2];
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            File dir = new File(dirName);
            // mkdir creates only the last path element, so the parent of dirName must already
            // exist. The file is written to dirName/fileName.apk.
            if (!dir.exists()) dir.mkdir();
            File file = new File(dir, fileName + ".apk");
            fos = new FileOutputStream(file);
            int hasRead = 0;
            while ((hasRead = is.read(buf)) != -1) {
                fos.write(buf, 0, hasRead);
            }
            fos.flush();
            return file;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogUtils.logInfo(TAG, "流关闭失败");
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtils.logInfo(TAG, "高效流关闭失败");
                }
            }
        }
    }

    /**
     * Looks up fileName.apk under the fixed /sdcard/apkDownLoad folder and creates the folder if
     * needed. Returns null instead of a File when the apk is not there.
     */
    public static File getApkFile(String fileName) {
        String dir = "/sdcard/apkDownLoad/";
        File dirs = new File(dir);
        if (!dirs.exists()) dirs.mkdir();
        File file = new File(dirs, fileName + ".apk");
        return file.exists() ? file : null;
    }

    /**
     * Dispatches on the kind of path: files go to deleteFile and directories to deleteDirectory. A
     * missing path returns false without touching anything.
     */
    public static boolean deletePath(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.isFile()) {
                return deleteFile(path);
            } else {
                return deleteDirectory(path);
            }
        } else {
            return false;
        }
    }

    /**
     * Returns false when the path is missing or is a directory, so directories must go through
     * deleteDirectory.
     */
    public static boolean deleteFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }
        return flag;
    }

    public static boolean deleteDirectory(String path) {
        boolean flag = true;

        // A trailing separator is appended before the File is built. File drops it again, so the
        // checks below still see the directory.
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        File[] files = dirFile.listFiles();
        // Children are removed depth-first. The first child that cannot be removed stops the loop,
        // and the directory is kept with false returned, so a partial failure can leave some
        // children already deleted.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } else {
                flag = deleteDirectory(files[i]
                        .getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) {
            return false;
        }
        // This line is reached only when every child was removed, so the directory is empty by
        // now.
        return dirFile.delete();
    }

    /**
     * SharedPreferences key holding the millisecond time of the last office-cache clear.
     */
    private static final String CLEAR_OFFICE_TIME_KEY = "clearOfficeTime";

    /**
     * 判断距上次记录的清理时间是否已超过七天（清理时间保存在SharedPreferences中），
     * 首次调用或超过七天时记录当前时间。
     */
    public static boolean shouldClearOfficeCache(Context context) {
        long clearOfficeTime = -1;
        // Stored values 0 and -1 both count as no timestamp yet, which leaves clearOfficeTime at
        // -1.
        if (SpUtils.getLong(context, CLEAR_OFFICE_TIME_KEY, -1) != 0 &&
                SpUtils.getLong(context, CLEAR_OFFICE_TIME_KEY, -1) != -1) {
            clearOfficeTime = SpUtils.getLong(context, CLEAR_OFFICE_TIME_KEY, -1);
        }
        long currentTimeMillis = System.currentTimeMillis();
        boolean flag;
        // The first run only records the current time and returns false, so the first clear is due
        // seven days later. Later, when daysBetween reports 7 or more, the method returns true and
        // stores the current time, which restarts the window. Below 7, the stored time stays
        // unchanged, so the count keeps running from the last clear.
        if (clearOfficeTime == -1) {
            flag = false;
            SpUtils.putLong(context, CLEAR_OFFICE_TIME_KEY, currentTimeMillis);
        } else {
            if (TimeUtils.daysBetween(clearOfficeTime,currentTimeMillis) >= 7) {
                flag = true;
                SpUtils.putLong(context, CLEAR_OFFICE_TIME_KEY, currentTimeMillis);
            } else {
                flag = false;
            }
        }
        return flag;
    }


    /**
     * 清理离线文件，文件在下载入库的时候已经保存创建时间，根据创建时间30天删除离线文件
     */
    public static void clearExpiredOfficeFiles(Context context) {
        long systemTime = System.currentTimeMillis();
        List<OfficeClearBean> clearList = new OfficeDao().getClearList(context);
        for (int i = 0; i < clearList.size(); i++) {
            OfficeClearBean officeClearBean = clearList.get(i);
            // getDbCreateTime is in seconds, and multiplying by 1000L as a long gives milliseconds
            // for daysBetween. For example, 1,700,000,000 s becomes 1,700,000,000,000 ms.
            long dbCreateTime = officeClearBean.getDbCreateTime() * 1000L;
            String localUrl = officeClearBean.getLocalUrl();
            int daysBetween = TimeUtils.daysBetween(dbCreateTime, systemTime);
            if (daysBetween >= 30) {
                // The database row is removed only when deleteFile reports success. A record whose
                // file is missing or is a directory therefore stays in the table and is checked
                // again on the next run.
                if (FileUtils.deleteFile(localUrl)) {
                    new OfficeDao().deleteByDownloadPath(context, localUrl);
                }
            }

        }

        long dataAvailableBytes = MemoryInfoUtils.getDataAvailableBytes();
        double mb = MemoryInfoUtils.formatSize(dataAvailableBytes, false);
        if (mb <= 3) {
        }
    }


    /**
     * 通过反射设置database文件夹的位置
     *
     * @param context 上下文
     * @param dirFile 文件夹位置
     */
    public static void setDatabasesDir(Context context, String dirFile) {
        try {
            String name = "mBase";
            // The context must be a ContextWrapper, such as an Activity or Application, for f.get
            // to read mBase. Otherwise an IllegalArgumentException is caught and logged.
            Field f = ContextWrapper.class.getDeclaredField(name);
            f.setAccessible(true);
            Object obj = f.get(context);
            name = "mDatabasesDir";
            // getDeclaredField does not search superclasses, so mDatabasesDir must be declared
            // directly on the runtime class of the base context. If it is not, a
            // NoSuchFieldException is logged and nothing changes.
            f = obj.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // The new File is only stored in the field; no folder is created on disk here.
            f.set(obj, new File(dirFile));
        } catch (NoSuchFieldException e) {
            LogUtils.logError(e.toString());
        } catch (IllegalArgumentException e) {
            LogUtils.logError(e.toString());
        } catch (IllegalAccessException e) {
            LogUtils.logError(e.toString());
        }
    }

    /**
     * 递归计算目录大小（字节）
     */
    public static long getDirSize(File f) {
        long size = 0;
        try {
            // listFiles returns null for a path that is not a readable directory. The resulting
            // exception is caught, and the sum reached so far is returned, which is 0 for that
            // subtree.
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getDirSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return size;
    }

    /**
     * Unlike the other methods this one is an instance method, so it needs a FileUtils object. It
     * deletes the contents of filePath depth-first and removes filePath itself only when
     * deleteThisPath is true. A directory is removed only if it is empty by then, and null or
     * empty paths are ignored.
     */
    public void deleteRecursive(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {// 处理目录
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursive(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件，删除
                        file.delete();
                    } else {
                        // 目录
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Divides by 1024 until the value drops below 1024, picks the unit reached at that step, and
     * rounds half-up to two decimals. For example, 1536 becomes 1.5 and prints as "1.50KB". 500
     * stays in bytes and prints as the raw double "500.0Byte(s)". Values of 1024 GB or more are
     * divided once more and shown in TB.
     */
    public static String formatFileSize(double fileS) {
        String fileSizeString = null;
        if (fileS < 1024) {
            fileSizeString = fileS + "Byte(s)";
        } else if ((fileS = fileS / 1024) < 1024) {
            fileSizeString = new BigDecimal(Double.toString(fileS)).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        } else if ((fileS = fileS / 1024) < 1024) {
            fileSizeString = new BigDecimal(Double.toString(fileS)).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        } else if ((fileS = fileS / 1024) < 1024) {
            fileSizeString = new BigDecimal(Double.toString(fileS)).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        } else {
            fileSizeString = new BigDecimal(fileS / 1024).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
        }
        return fileSizeString;
    }

    /**
     * Logs the byte sizes of the office and apk download folders under external storage when they
     * exist, and deletes nothing. The return value is always false.
     */
    public static boolean  logCacheSizes() {
        String officeDirPath = Environment.getExternalStorageDirectory().toString() + "/ELianOfficeDownLoad";
        String apkDirPath = Environment.getExternalStorageDirectory().toString() + "/apkDownLoad";
        File officeDirFile = new File(officeDirPath);
        File apkDirFile = new File(apkDirPath);
        // 判断文件目录是否存在
        if (officeDirFile.exists()) {
            Log.d(TAG, "clearYFCacheFile - officeSize - " + getDirSize(officeDirFile));
        }
        if (apkDirFile.exists()) {
            Log.d(TAG, "clearYFCacheFile - apkSize - " + getDirSize(apkDirFile));
        }
        return false;
    }
}
