/*
 * Sends a student registration form to a server and reacts to the answer on the UI thread.
 * register turns its arguments into a form body, posts it through the shared OkHttpRequest queue
 * and returns at once. The network callback reads the body on its own thread, then hands the text
 * to handleRegisterResult on the UI thread. handleRegisterResult parses the reply and shows a
 * toast. On success it also stores the username through SpUtils and switches the activity to the
 * PROBLEM fragment.
 */
package com.galvanor.launcher.CommUtil;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.launcher.base.BaseActivity;
import com.galvanor.launcher.bean.RegistBean;
import com.galvanor.launcher.fragment.FragmentFactory;
import com.galvanor.launcher.okhttp.dao.OkHttpRequest;

import java.io.IOException;
import java.text.ParseException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class RegisterUtils {
    public static Boolean register(final LauncherHomeActivity activity, String reqUrl, final String username, String password, String uuid, String name, int studentSexId, String birthday, String parentPhone, int provinceId, int cityId, int countyId, int schoolId, int gradeId, int classId, int eduId, int book, int avatar) throws ParseException {
        LogUtils.logDebug("lyz", "- register -" + reqUrl + "-用户名-" + username + "-uuid-" + uuid + "-姓名-" + name + "-性别-" + studentSexId + "-生日-" + birthday + "-城市-" + countyId + "-" + provinceId + "-" + cityId + "-学校-" + schoolId + "-年级-" + gradeId + "班级-" + classId + "-版本-" + book + "-" + avatar + "-" + parentPhone + "- 学历 -" + eduId);
        LogUtils.logDebug("lyz", "studentSexId==" + studentSexId);
        // The server receives birthday as the number FunctionUtils.parseDateToSeconds returns for
        // the caller's string, not as the string itself.
        int seconds = FunctionUtils.parseDateToSeconds(birthday);
        // Numbers become strings with "" + value, so gender 1 is sent as "1". Some field names
        // differ from the parameters: book becomes bookVersionId, eduId becomes education and
        // studentSexId becomes gender.
        FormBody formBody = new FormBody.Builder()
                .add("username", username)
                .add("password", password)
                .add("uuid", uuid)
                .add("name", name)
                .add("gender", "" + studentSexId)
                .add("birthday", "" + seconds)
                .add("provinceId", "" + provinceId)
                .add("cityId", "" + cityId)
                .add("countyId", "" + countyId)
                .add("schoolId", "" + schoolId)
                .add("gradeId", "" + gradeId)
                .add("classId", "" + classId)
                .add("bookVersionId", "" + book)
                .add("education", "" + eduId)
                .add("avatarId", "" + avatar)
                .add("parentPhone", parentPhone)
                .build();

        Request request = new Request.Builder()
                .url(reqUrl)
                .post(formBody)
                .build();
        // enqueue is asynchronous, so neither callback has run yet when register returns.
        OkHttpRequest.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp callbacks run off the main thread and a Toast needs the main thread,
                // hence the hop through runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "网络错误，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, off the UI thread. Every HTTP status takes this path, so
                // an error page also reaches handleRegisterResult and lands in its generic-message
                // branch unless it parses with code 0 or -4.
                final String result = response.body().string();
                LogUtils.logDebug("awj===", result + "==" + "result" + "   -  code" + response.code());

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleRegisterResult(activity, result, username);
                    }
                });
            }
        });
        // The value is fixed and carries no outcome; callers learn the result only through the
        // toasts and the fragment switch.
        return false;
    }

    /**
     * Code 0 counts as success and -4 as a username already taken. Every other code, and an
     * answer that is no JSON object, shows the generic network message.
     */
    static void handleRegisterResult(final LauncherHomeActivity activity, String result, final String username) {
        LogUtils.logDebug("awj===2", result + "==" + "result");
        RegistBean registBean = new BaseActivity.JsonValidator().validate(result) ? JSON.parseObject(result, RegistBean.class) : null;
        if(registBean != null && registBean.getCode() == 0) {
            // When called from register this already runs on the UI thread, where runOnUiThread
            // runs the toast at once; the direct toasts in the other branches rely on that same
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.register_successful, Toast.LENGTH_SHORT).show();
                }
            });
            registBean.getList().get(0).getToken();
            registBean.getList().get(0).getExpire();
            // Only the username is stored, under the shared "username" key that other SpUtils
            // readers see.
            SpUtils.putString(activity, "username", username);
            activity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.PROBLEM));
        } else if(registBean != null && registBean.getCode() == -4) {
            Toast.makeText(activity, R.string.registered_username, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.network_abnormal, Toast.LENGTH_SHORT).show();
        }
    }
}
