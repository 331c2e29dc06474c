/*
 * Serialises a list of begin/end time periods into a JSON string by hand and stores it in shared
 * preferences under the key "telTime"; the string has the same list/end/begin shape as
 * LocalTimeBean.
 */
package com.galvanor.launcher.telService;

import android.content.Context;

import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.SpUtils;

import java.util.List;

public class ELianTelManager {
    private static final String TAG = "ELianTelService=";

    /**
     * 按照规定的数据保存时间段
     * @param context
     * @param timeBeans 时间段列表
     */
    public static void saveTimeList(Context context, List<TelControlBean.TimeBeans> timeBeans) {

        String data = "{\"list\":[";

        for (int i = 0; i < timeBeans.size(); i++) {
            TelControlBean.TimeBeans temp = timeBeans.get(i);
            String startTime = temp.getBegin();
            String endTime = temp.getEnd();

            // The last entry closes the array and the object, and every other entry ends with a
            // comma; e.g. two periods give
            // {"list":[{"end":"E1","begin":"B1"},{"end":"E2","begin":"B2"}]}.
            if (i == timeBeans.size() - 1) {
                data += "{\"end\":\"" + endTime + "\",\"begin\":\"" + startTime + "\"}]}";
            } else {
                data += "{\"end\":\"" + endTime + "\",\"begin\":\"" + startTime + "\"},";
            }


        }

        LogUtils.logDebug(TAG, "data===" + data);
        SpUtils.putString(context, "telTime", data);
    }

}
