/*
 * Groups unrelated launcher helpers: a device identifier built from telephony and settings values,
 * centered toasts, fixed security-question lists, small JSON strings, date conversion, folder
 * cleanup, phone and click checks, network state, uninstalling, and listing user apps. Several
 * helpers share static state. One Toast object serves both toast methods, and the three question
 * lists are cleared and refilled on each call. The last accepted click time is also kept.
 * getInstalledUserApps stores a PackageManager that toAppInfo then reads, so toAppInfo works only
 * after that call.
 */
package com.galvanor.launcher.CommUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvanor.launcher.R;
import com.galvanor.launcher.bean.AppInfo;
import com.galvanor.launcher.bean.AppWhiteList;
import com.galvanor.launcher.bean.AppYFList;
import com.galvanor.launcher.bean.UnfinishedWorkBean;
import com.galvanor.launcher.bean.WorkListBean;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FunctionUtils {
    /**
     * @return 返回设备的UUID
     */
    public static String getDeviceUuid(Context context) {
        // Concatenating with "" turns a null value into the text "null", so hashCode is never
        // called on null. The android_id hash forms the high 64 bits of the UUID, and the device
        // id and SIM serial hashes together form the low 64 bits.
        final TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        final String androidId = "" + Settings.Secure.getString(context.getContentResolver(), "android_id");
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();

    }

    /**
     * @return 返回设备的UUID (附带LogUtil日志输出)
     */
    public static String getDeviceUuidAndLog(Context context) {

        // Uses the same derivation as getDeviceUuid and also logs the result at debug level before
        // returning it.
        final TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        final String androidId = "" + Settings.Secure.getString(context.getContentResolver(), "android_id");
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uuId = deviceUuid.toString();
        LogUtils.logDebug("lyz", "UUIDS------------------" + uuId);
        return uuId;

    }

    /**
     * Shared by showCenterView and showCenterToast; the one instance is reconfigured on each call
     * instead of a new Toast being created every time.
     */
    private static Toast toast = null;

    /**
     * 使用自定义布局在屏幕中间偏上位置显示提示
     *
     * @param context 上下文
     * @param msg     提示内容
     */
    public static void showCenterView(Context context, String msg) {
        // The layout is inflated fresh on each call and becomes the toast's view, with msg placed
        // in its warn_info text view.
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(R.layout.fragment_login_status, null);
        TextView tv = (TextView) inflate.findViewById(R.id.warn_info);
        tv.setText(msg);
        if (toast == null) {
            toast = new Toast(context);
        }
        toast.setView(inflate);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, -152);
        toast.show();
    }

    public static void showCenterToast(Context context, String msg) {
        // A toast that showCenterView gave its own view has no text view to set, so it is replaced.
        if (toast == null || toast.getView() != null && toast.getView().findViewById(android.R.id.message) == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, -152);
        toast.setText(msg);
        toast.show();
    }

    private static ArrayList<String> questionListA;
    private static ArrayList<String> questionListB;
    private static ArrayList<String> questionListC;

    /**
     * The same static list is cleared and refilled on each call, so a list returned earlier is
     * changed in place. Indices 0 to 5 follow the order of the adds.
     */
    public static List<String> getQuestionListA() {
        if (questionListA == null) {
            questionListA = new ArrayList<String>();
        } else {
            questionListA.clear();
        }

        questionListA.add("你父亲的生日是什么？");
        questionListA.add("你理想的大学是什么？");
        questionListA.add("你最感兴趣的事是什么？");
        questionListA.add("你最想去的地方是哪里？");
        questionListA.add("你最喜欢的美食是什么？");
        questionListA.add("\u00a0你最喜欢的颜色是什么？");

        return questionListA;
    }


    /**
     * Follows the same reuse rule as getQuestionListA, with its own six questions.
     */
    public static List<String> getQuestionListB() {
        if (questionListB == null) {
            questionListB = new ArrayList<String>();
        } else {
            questionListB.clear();
        }

        questionListB.add("你印象最深刻的日期是什么？");
        questionListB.add("你最好的朋友的名字是什么？");
        questionListB.add("你理想的工作是什么？");
        questionListB.add("你母亲的生日是什么？");
        questionListB.add("你最喜欢的电影角色是什么？");
        questionListB.add("\u00a0你最喜欢读的书是什么？");

        return questionListB;
    }


    /**
     * Follows the same reuse rule as getQuestionListA, with its own six questions.
     */
    public static List<String> getQuestionListC() {
        if (questionListC == null) {
            questionListC = new ArrayList<String>();
        } else {
            questionListC.clear();
        }

        questionListC.add("你最喜欢的歌手是什么？");
        questionListC.add("你崇拜的人是谁？");
        questionListC.add("你的梦想是什么？");
        questionListC.add("你最擅长的技能是什么？");
        questionListC.add("你最喜欢的运动是什么？");
        questionListC.add("你最喜欢的植物是什么？");

        return questionListC;
    }


    /**
     * Builds a JSON array of three objects, each holding an escaped answer string and a numeric
     * id. For example, answer x with id 2 gives {"answer":"x","id":2}. A null answer comes back
     * from escapeJson as null and is written as the text null inside the quotes.
     */
    public static String buildAnswerJson(int questionNoA, String answerA, int questionNoB, String answerB, int questionNoC, String answerC) {
        String data = "[" +
                "{\"answer\":\"" + escapeJson(answerA) + "\"" +
                ",\"id\":" + questionNoA + "}," +
                "{\"answer\":\"" + escapeJson(answerB) + "\"" +
                ",\"id\":" + questionNoB + "}," +
                "{\"answer\":\"" + escapeJson(answerC) + "\"" +
                ",\"id\":" + questionNoC + "}" +
                "]";

        return data;
    }

    // 转义JSON字符串中的反斜杠和引号
    private static String escapeJson(String value) {
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // just added before each quote would be doubled too. For example, a"b becomes a\"b.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }


    /**
     * 时间格式化为年月日
     *
     * @param time 秒级时间戳
     * @return yyyy-MM-dd格式的日期
     */
    public static String formatTimestamp(int time) {
        // Multiplying by 1000L widens to long before the product, because any value above
        // 2,147,483 seconds would overflow int in milliseconds. Formatting uses the device's
        // default time zone.
        Date date = new Date(time * 1000L);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * Parses in the default time zone, so the result is that day's local midnight in seconds, cast
     * to int. Text that does not begin with a parsable yyyy-MM-dd date throws ParseException.
     */
    public static int parseDateToSeconds(String dateStr) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = sdf.parse(dateStr);
        return (int) (date.getTime() / 1000);
    }


    public static void clearAppDataDir(Context context) {
        // Targets the yfkj folder inside the app's own data directory, built from the package
        // name.
        FunctionUtils.deleteFilesIn(new File("/data/data/" + context.getPackageName() + "/yfkj"));
    }

    /**删除指定目录下的直接子项（非空子目录不会被删除）*/
    private static void deleteFilesIn(File dir) {
        if(dir!=null && dir.exists() && dir.isDirectory()) {
            File subFiles[] = dir.listFiles();
            for(File subOne : subFiles) {
                subOne.delete();
            }
        }
    }


    /**
     * Returns true as soon as any element contains str as a substring. An empty array gives false,
     * and an empty str matches any element because indexOf("") is 0.
     */
    public static boolean containsAny(String[] projections, String str) {
        boolean result = false;
        for (int i = 0; i < projections.length; i++) {
            int index = projections[i].indexOf(str);
            if (index != -1) {
                result = true;
                break;
            } else {
                result = false;
            }
        }
        return result;
    }


    /**
     * Accepts exactly 11 digits starting with 13, 15, 17 or 18. For example, 13812345678 passes,
     * while 14812345678 or any 10-digit number fails.
     */
    public static boolean isValidPhone(String val) {
        String reg = "^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";
        Pattern r = Pattern.compile(reg);
        Matcher m = r.matcher(val);
        return m.matches();
    }

    /**
     * Millisecond time of the last click that isRapidClick accepted. It starts at 0, so the first
     * call always passes.
     */
    private static long lastClickTime;

    /**
     * Returns true for a call within 1000 ms of the last accepted click. Rejected clicks do not
     * update lastClickTime, so the window counts from the last accepted click. For example, clicks
     * at 0, 600 and 1100 ms give false, true, false. synchronized keeps the read and the update
     * together across threads.
     */
    public synchronized static boolean isRapidClick() {
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < 1000) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }


    /**
     * An empty list gives an empty string. Otherwise the ids are joined as
     * {list:[{"id":5},{"id":7}]}, with the closing brackets added after the last element and the
     * list key left unquoted.
     */
    public static String buildWorkListJson(List<UnfinishedWorkBean.UnfinishedWorkListBean> workList) {
        String jsonList = "";
        if (workList.size() > 0) {
            jsonList = "{list:[";
            for (int i = 0; i < workList.size(); i++) {
                int workId = workList.get(i).getId();
                if (i == workList.size() - 1) {
                    jsonList += "{\"id\":" + workId + "}" + "]}";
                } else {
                    jsonList += "{\"id\":" + workId + "},";
                }
            }
        }
        return jsonList;
    }


    /**
     * Compares ids position by position, so the same ids in a different order count as a change.
     * Lists of different sizes count as changed at once, while two empty lists do not.
     */
    public static boolean isWorkListChanged(List<UnfinishedWorkBean.UnfinishedWorkListBean> unfinishedWorkList, List<WorkListBean.WorkBean> workList) {
        boolean flag = false;
        if (unfinishedWorkList.size() == workList.size()) {
            for (int i = 0; i < workList.size(); i++) {
                int workId = workList.get(i).getId();
                int unfinishedWorkId = unfinishedWorkList.get(i).getId();
                if (unfinishedWorkId != workId) {
                    flag = true;
                    break;
                }
            }
        } else {
            flag = true;
        }
        return flag;
    }


    /**
     * Returns the active network's state only when it is both connected and available. A missing
     * connectivity service, no active network, or a network that is not ready all give UNKNOWN.
     */
    public static NetworkInfo.State getNetworkState(Context context) {
        //得到连接管理器对象
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable()) {
                return activeNetwork.getState();
            } else {
                return NetworkInfo.State.UNKNOWN;
            }
        }
        return NetworkInfo.State.UNKNOWN;
    }


    /**
     * Opens the system uninstall screen for packageName through an ACTION_DELETE intent with a
     * package: URI. The outcome arrives in the activity's onActivityResult.
     */
    public static void uninstallApp(Activity activity, String packageName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        LogUtils.logDebug("awj--", "packagename===" + packageName);
        Uri packageURI = Uri.parse("package:" + packageName);
        intent.setData(packageURI);
        activity.startActivityForResult(intent, 4);     //卸载结果回调 requestCode=4
    }




    /**
     * Set by getInstalledUserApps and read by toAppInfo to load labels and icons.
     */
    private static PackageManager packageManager;


    /**
     * Returns the white-listed packages followed by the preinstalled ones, each in array order. A
     * package listed in both arrays appears twice.
     */
    public static List<String> getWhiteAndYFPackages() {
        List packageInfo = new ArrayList();
        String[] packages = AppWhiteList.WhiteApps;
        for (String s : packages) { //循环添加白名单应用
            LogUtils.logDebug("awj--", "s====" + s);
            packageInfo.add(s);
        }
        String[] appYFList = AppYFList.YFPkgApps;
        for (String appYF : appYFList) {    //循环添加预装应用
            LogUtils.logDebug("awj--", "appYF====" + appYF);
            packageInfo.add(appYF);
        }
        return packageInfo;
    }

    public static void noOp(){
    }


    /**
     * Lists user-installed apps sorted by display name, skipping any with FLAG_SYSTEM and any
     * whose process name AppInfoUtils treats as white-listed. GET_UNINSTALLED_PACKAGES also
     * returns apps that were removed but kept their data.
     */
    public static List<AppInfo> getInstalledUserApps(Context context) {
        packageManager = context.getPackageManager();
        List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(
                PackageManager.GET_UNINSTALLED_PACKAGES);
        //按照应用显示名称排序
        Collections.sort(installedApplications,
                new ApplicationInfo.DisplayNameComparator(packageManager));
        List<AppInfo> tempAppInfoList = new ArrayList<AppInfo>();
        for (ApplicationInfo app : installedApplications) {
            // 过滤系统应用，检索非系统应用
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                Log.d("queryFilterAppInfo", "app = " + app.processName);

                // The filter checks processName, while the stored AppInfo uses packageName. The
                // two match by default, but an app can declare a different process name.
                if (!AppInfoUtils.isWhitePackage(app.processName)) {
                    AppInfo appInfo = toAppInfo(app);
                    tempAppInfoList.add(appInfo);
                }
            }
        }
        return tempAppInfoList;
    }


    /**
     * Uses the shared packageManager, so it must run after getInstalledUserApps has set it.
     */
    private static AppInfo toAppInfo(ApplicationInfo info) {
        AppInfo tempAppInfo = new AppInfo();
        tempAppInfo.setAppLabel(info.loadLabel(packageManager).toString());
        tempAppInfo.setAppIcon(info.loadIcon(packageManager));
        tempAppInfo.setPkgName(info.packageName);
        return tempAppInfo;
    }
}
