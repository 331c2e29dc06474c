/*
 * Keeps the app's download, cache, zip and unzip directories and its fixed recording file paths,
 * and names, finds, lists, moves and deletes files in them. The four directory roots come from the
 * static BASE_CACHE. initCacheDir or setCacheDir must set it before the first getInstance call,
 * because the constructor reads it once and init then appends one subfolder to each root.
 * createCacheFile and createOrUpdateFile hand out files under the cache directory, and moveFile
 * renames them into the download directory. The lesson lookups and cleanup methods work on the
 * download directory, while the static recording paths sit under the external storage root, apart
 * from BASE_CACHE.
 */
package com.lanmenia.library;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 操作文件（创建、删除、移动）
 */

public class FileUtils {

    /**
     * Folder name under the external storage root that holds the three recording files named
     * below.
     */
    private static final String APP_BASE_PATH = "cn.speechx.cookie_class_android";
    public static final String AUDIO_RECORDER_PCM_FILE = "record_pcm.pcm";
    public static final String AUDIO_RECORDER_WAV_FILE = "record_wav.wav";
    public static final String AUDIO_RECORDER_TEMP_FILE = "record_temp.m4a";

    /**
     * Root for the four instance directories. The constructor reads it only once, but
     * getVideoCachePath reads it on every call, so changing it after getInstance affects only
     * getVideoCachePath.
     */
    public static String BASE_CACHE = "";

    private static FileUtils instance;
    /**
     * Each of these four fields starts as BASE_CACHE, and init appends download_video,
     * download_video_cache, zip_cache and unzip_cache in that order.
     */
    public String path;//正常下载的地址
    public String pathCache;//缓存下载地址
    public String zipCache;
    public String unzipCache;

    /**
     * Creates the root first and then calls init. init must run only once, because it appends to
     * the current field values and a second call would nest the folders one level deeper.
     */
    private FileUtils() {
        path = BASE_CACHE;
        pathCache = BASE_CACHE;
        zipCache = BASE_CACHE;
        unzipCache = BASE_CACHE;

        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }

        File fCache = new File(pathCache);
        if (!fCache.exists()) {
            fCache.mkdirs();
        }

        Log.w("devtagff", "构造：FileUtils");
        init("download_video",
                "download_video_cache",
                "zip_cache",
                "unzip_cache");

        // Only logs whether the folders now exist; a failed mkdirs is not reported any other way.
        File file = new File(path);
        if (file.exists()) {
            Log.w("devtagff", path + "  is exist");
        }

        File fileCache = new File(pathCache);
        if (fileCache.exists()) {
            Log.w("devtagff", pathCache + "  is exist");
        }

    }

    //应用缓存
    public static String getAppCacheDir(Context context) {
        // Prefers the canonical external cache dir. A null dir, or an IOException while
        // canonicalising it, leaves cacheDir null and selects the fallback of the external storage
        // root plus the package name.
        String cacheDir = null;
        try {
            if (context.getExternalCacheDir() != null)
                cacheDir = context.getExternalCacheDir().getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(cacheDir) ? Environment.getExternalStorageDirectory() + "/" + context.getPackageName() : cacheDir;
    }

    public static void initCacheDir(Context context) {
        // Must run before FileUtils.getInstance for the instance paths to use this root;
        // LanmeNiaManager.init calls it.
        BASE_CACHE = getAppCacheDir(context);
    }

    public static void setCacheDir(String cacheDir){
        // Same ordering rule as initCacheDir: the singleton keeps whatever root was set when it
        // was built.
        BASE_CACHE = cacheDir;
    }


    public static String getM4aFile() {

        // Creates the folder but not the file. Every call returns the same fixed name, so each
        // recording reuses one path.
        String path = Environment.getExternalStorageDirectory().getPath();
        File file = new File(path, APP_BASE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        Log.d("devtag", "录音文件：" + file.getAbsolutePath());

        return file.getAbsolutePath() + "/" + AUDIO_RECORDER_TEMP_FILE;
    }

    public static String getPCMFile() {

        // Same layout as getM4aFile with the PCM name, and nothing is logged.
        String path = Environment.getExternalStorageDirectory().getPath();
        File file = new File(path, APP_BASE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getAbsolutePath() + "/" + AUDIO_RECORDER_PCM_FILE;
    }

    public static String getWAVFile() {

        // Same layout as getM4aFile with the WAV name; LanmeNia.getWAVPath returns this path.
        String path = Environment.getExternalStorageDirectory().getPath();
        File file = new File(path, APP_BASE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        Log.d("devtag", "录音文件：" + file.getAbsolutePath());

        return file.getAbsolutePath() + "/" + AUDIO_RECORDER_WAV_FILE;
    }



    /**
     * 视频缓存目录
     *
     * @return
     */
    public String getVideoCachePath() {
        // Built from BASE_CACHE at call time rather than from path, so it matches path only while
        // BASE_CACHE is unchanged since the singleton was built.
        return BASE_CACHE + File.separator + "download_video";
    }


    /**
     * 获取单例实例
     *
     * @return
     */
    public static FileUtils getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (FileUtils.class) {
                if (instance == null) {
                    instance = new FileUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化文件资源
     *
     * @param pathType 下载目录名
     */
    private void init(String pathType, String pathTypeCache, String pathTypeZip, String pathTypeUnzip) {
        //原始文件
        path = path + File.separator + pathType;
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        // A .nomedia file tells the Android media scanner to skip the folder. Only the download
        // and cache folders get one; the zip and unzip folders do not.
        createNoMediaFile(f);

        //缓存文件
        pathCache = pathCache + File.separator + pathTypeCache;
        File fCache = new File(pathCache);
        if (!fCache.exists()) {
            fCache.mkdirs();
        }
        createNoMediaFile(fCache);

        zipCache = zipCache + File.separator + pathTypeZip;
        File fZipCache = new File(zipCache);
        if (!fZipCache.exists()) {
            fZipCache.mkdirs();
        }

        unzipCache = unzipCache + File.separator + pathTypeUnzip;
        File fUnzipCache = new File(unzipCache);
        if (!fUnzipCache.exists()) {
            fUnzipCache.mkdirs();
        }
    }

    private void createNoMediaFile(File f) {
        // A failure to create the marker is only printed, and directory setup carries on.
        File fMedia = new File(f.getAbsolutePath(), ".nomedia");
        if (!fMedia.exists()) {
            try {
                fMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建缓存文件
     *
     * @param fileName
     * @return
     */
    public File createCacheFile(String fileName) {

        // Makes sure the parent folder exists but returns an unopened File; the caller creates the
        // content.
        File fCache = new File(pathCache);
        if (!fCache.exists()) {
            fCache.mkdirs();
        }

        return new File(pathCache, fileName);
    }

    /**
     * 创建压缩包临时缓存文件
     *
     * @param fileName
     * @return
     */
    public File createZipFile(String fileName) {

        // Same as createCacheFile, but under the zip folder.
        File fCache = new File(zipCache);
        if (!fCache.exists()) {
            fCache.mkdirs();
        }

        return new File(zipCache, fileName);
    }

    /**
     * 创建或者更新文件
     *
     * @param fileName
     * @return
     */
    public File createOrUpdateFile(String fileName) {

        File fCache = new File(pathCache);
        if (!fCache.exists()) {
            fCache.mkdirs();
        }

        File file = new File(pathCache, fileName);

        // Removes an old copy so the caller writes from scratch. The delete result is not checked,
        // so a file that could not be removed stays in place.
        if (file.exists()) {
            file.delete();
        }

        return file;
    }

    /**
     * 获取文件
     *
     * @param groupId
     * @param lessonId
     * @param videoId
     * @return
     */
    public String getFilePath(String groupId, String lessonId, String videoId) {


        // Example: groupId 3, lessonId 12, videoId 7 gives lesson_3_12_video_7.mp4, which is
        // looked up in the download folder; null means no such file.
        String fileName = getFormatName(groupId, lessonId, videoId);

        File fCache = new File(path);
        if (!fCache.exists()) {
            fCache.mkdirs();
        }

        File file = new File(path, fileName);

        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }


    /**
     * 获取文件
     *
     * @param fileName 带后缀
     * @return
     */
    public String getFilePath(String fileName) {


        // A folder that had to be created just now cannot hold the file, so this returns null at
        // once, unlike the three-argument overload, which still checks.
        File fCache = new File(path);
        if (!fCache.exists()) {
            fCache.mkdirs();
            return null;
        }

        File file = new File(path, fileName);

        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * 判断文件是否存在
     *
     * @param fileName
     * @return
     */
    public boolean isExist(String fileName) {

        // Looks only in the download folder, not in the cache folder that createCacheFile uses.
        File fCache = new File(path);
        if (!fCache.exists()) {
            fCache.mkdirs();
        }

        File file = new File(path, fileName);

        return file.exists();
    }

    /**
     * 从url中获取音频文件名
     *
     * @param fileName
     * @return
     */
    public String getFormatNameForSound(String fileName) {
        // Keeps the text after the last slash, so a/b/c.mp3 gives c.mp3; a string with no slash
        // comes back whole.
        String[] names = fileName.split("/");
        return names[names.length - 1];
    }

    /**
     * 获取文件名
     *
     * @param groupId
     * @param lessonId
     * @param videoId
     * @return
     */
    public String getFormatName(String groupId, String lessonId, String videoId) {

        Log.w("devtag", "getFormatName：groupId=" + groupId + " lessonId=" + lessonId + " videoId=" + videoId);

        // %s formats each id as text, so a null argument appears in the name as the word null.
        return String.format("lesson_%s_%s_video_%s.mp4", groupId, lessonId, videoId);
    }


    /**
     * 获取文件名
     *
     * @param videoId
     * @return
     */
    public String getSymbolsFileName(String groupId, String videoId) {

        Log.w("devtag", "getFormatName：groupId=" + groupId + " videoId=" + videoId);

        // Example: groupId 3 and videoId 7 give symbols_3_audio_7.mp3; the log line reuses the
        // getFormatName label.
        return String.format("symbols_%s_audio_%s.mp3", groupId, videoId);
    }

    /**
     * 获取压缩包文件名
     *
     * @param groupId
     * @param lessonId
     * @param videoId
     * @return
     */
    public String getZipFormatName(String groupId, String lessonId, String videoId) {

        Log.w("devtag", "getZipFormatName：groupId=" + groupId + " lessonId=" + lessonId + " version=" + videoId);

        // The third argument is logged as a version. Example: groupId 3, lessonId 12 and value 5
        // give lesson_3_12_h5_5.zip.
        return String.format("lesson_%s_%s_h5_%s.zip", groupId, lessonId, videoId);
    }


    /**
     * 根据lessonid获取文件
     *
     * @param lessonId
     * @return
     */
    public List<File> getFileByLessonId(String lessonId) {

        // Returns null, not an empty list, when the folder was missing or cannot be listed;
        // deleteFiles accepts that null.
        File fCache = new File(path);
        if (!fCache.exists()) {
            fCache.mkdirs();
            return null;
        }

        String[] files = fCache.list();
        if (files == null)
            return null;

        List<File> list = new ArrayList<>();
        // The trailing underscore in the prefix keeps id 1 from matching a name that starts with
        // lesson_12_.
        for (int i = 0; i < files.length; i++) {
            // Names are "lesson_" + lesson id + "_...", as getFileButLessonId reads them.
            if (files[i].startsWith("lesson_" + lessonId + "_")) {
                list.add(new File(path, files[i]));
            }
        }


        return list;
    }


    /**
     * 获取不属于给定lessonid的文件
     *
     * @param lessonIds
     * @return
     */
    public List<File> getFileButLessonId(List<String> lessonIds) {

        File fCache = new File(path);
        if (!fCache.exists()) {
            fCache.mkdirs();
            return null;
        }

        // A null or empty id list returns null instead of every file, so passing the result to
        // deleteFiles removes nothing.
        if (lessonIds == null || lessonIds.size() == 0)
            return null;

        String[] files = fCache.list();
        if (files == null)
            return null;

        List<File> list = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {

            // Example: ids 1 and 2 with entries lesson_1_x.mp4 and lesson_3_y.mp4 return only
            // lesson_3_y.mp4. Any entry without a listed prefix is returned, including the
            // .nomedia marker that init creates.
            boolean bSaveLesson = false;
            for (int j = 0; j < lessonIds.size(); j++) {

                if (files[i].startsWith("lesson_" + lessonIds.get(j) + "_")) {
                    bSaveLesson = true;
                    break;
                }
            }

            if (!bSaveLesson) {
                list.add(new File(path, files[i]));
            }
        }

        return list;
    }


    /**
     * Returns bare names, not paths, and the .nomedia marker is among them. It gives an empty list
     * rather than null when the folder is missing or unreadable.
     */
    public List<String> getFiles() {

        File fCache = new File(path);

        List<String> list = new ArrayList<>();

        if (!fCache.exists()) {
            fCache.mkdirs();
            return list;
        }

        String[] files = fCache.list();
        if (files == null)
            return list;


        for (int i = 0; i < files.length; i++) {
            list.add(files[i]);
        }

        return list;
    }


    /**
     * 获取所有zip文件
     *
     * @return
     */
    public List<String> getZipFiles() {

        // Same contract as getFiles, for the zip folder, which has no .nomedia marker.
        File fCache = new File(zipCache);

        List<String> list = new ArrayList<>();

        if (!fCache.exists()) {
            fCache.mkdirs();
            return list;
        }

        String[] files = fCache.list();
        if (files == null)
            return list;


        for (int i = 0; i < files.length; i++) {
            list.add(files[i]);
        }

        return list;
    }

    /**
     * 删除文件
     *
     * @param list
     */
    public void deleteFiles(List<File> list) {

        // Delete results are ignored, so a file that cannot be removed is skipped silently, and a
        // folder in the list is removed only if it is empty.
        if (list == null || list.size() == 0)
            return;

        for (int i = 0; i < list.size(); i++) {
            list.get(i).delete();
        }
    }

    /**
     * 移动文件到下载目录
     *
     * @param fileName
     * @return
     */
    public boolean moveFile(String fileName) {

        // Creates the cache folder even though a new one cannot hold the source, in which case the
        // call returns false.
        File fCache = new File(pathCache);
        if (!fCache.exists()) {
            fCache.mkdirs();
        }

        File srcFile = new File(pathCache, fileName);
        // A missing name or a directory returns false without touching the download folder.
        if (srcFile.exists() && srcFile.isFile()) {

            File destDir = new File(path);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            // The result of renameTo is the caller's only sign of success; on failure nothing is
            // copied and the cached file stays.
            return srcFile.renameTo(new File(path, fileName));
        }

        return false;
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param file 要删除的根目录
     */
    public void recursionDeleteFile(File file) {
        // Children are deleted before their folder because File.delete removes a directory only
        // when it is empty. A path that is neither a file nor a folder is left alone.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            // listFiles gives null on an I/O error and an empty array for an empty folder; in both
            // cases only the folder itself is deleted.
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                recursionDeleteFile(f);
            }
            file.delete();
        }
    }


}
