/*
 * Posts a username and password as a form to a login URL, with device headers read from SpUtils,
 * then parses the reply on the UI thread into a LoginBean and branches on its code. Code 0 stores
 * the token, user and class data, shows the home fragment and checks for app updates, offering a
 * dialog that opens UpdateActivity. Code -99 opens NonsupportServeActivity. Every other outcome,
 * including network errors, returns to the student login fragment and sets is_auto_login to no.
 * login must run first, because it stores the activity in a static field that the other methods
 * use.
 */
package com.galvanor.launcher.CommUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;
import com.galvanor.launcher.activity.NonsupportServeActivity;
import com.galvanor.launcher.activity.UpdateActivity;
import com.galvanor.launcher.bean.LoginBean;
import com.galvanor.launcher.fragment.FragmentFactory;
import com.galvanor.launcher.okhttp.dao.OkHttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 登录工具类
 */
public class LoginUtil {
   private static final String TAG="Login----";
   /**
    * Set by login and read by handleLoginResult, startNonsupportActivity and showUpdateDialog, so
    * those need login to have been called first.
    */
   static LauncherHomeActivity  homeActivity;
   public static void login(final Activity activity, String loginURL, final String username, final String password,
                            final int position, final ProgressBar progressBar){
      // The cast throws ClassCastException unless the caller passes a LauncherHomeActivity.
      homeActivity = (LauncherHomeActivity)activity;

      // Device identifiers saved earlier under these keys are sent as headers, and a key that was
      // never saved is sent as an empty value.
      String imei = SpUtils.getString(activity,"phoneIMEI","");
      String phoneMac = SpUtils.getString(activity,"phoneMac","");
      String fingerprint = SpUtils.getString(activity,"fingerPrint","");

      // The request runs asynchronously, so each callback posts its view and fragment changes back
      // with runOnUiThread.
      OkHttpRequest.getInstance().enqueue(new Request.Builder().url(loginURL)
              .header("Mac",phoneMac)
              .header("IMEI",imei)
              .header("FINGERPRINT",fingerprint)
              .post(new FormBody.Builder()
              .add("username", username)
              .add("password",password).build()).build(), new Callback() {
         @Override
         public void onFailure(Call call, IOException e) {
            homeActivity.runOnUiThread(
                    new Runnable() {
                       @Override
                       public void run() {
                          activity.runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                Toast.makeText(activity,R.string.network_abnormal,Toast.LENGTH_SHORT).show();
                             }
                          });
                          LogUtils.logDebug("awj","联网失败-----");
                           progressBar.setVisibility(View.GONE);
                          // Resets the flag that handleLoginResult later reads to decide whether
                          // the password is kept.
                          SpUtils.putString(activity,"is_auto_login","no");
                          homeActivity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_LOGIN));
                       }
                    }
            );
         }
         @Override
         public void onResponse(Call call, Response response) throws IOException {
            int httpCode = response.code();
            LogUtils.logDebug("awj","code==="+httpCode); LogUtils.logDebug("awj","msg==="+response.message());
            final String responseBody;
            // Only exactly 200 reaches the parser; every other status, including other 2xx codes,
            // is treated like a network failure.
            if (httpCode==200){
               LogUtils.logDebug("awj","response==111=="+response);
               // The body is read here on the callback thread, because string() does I/O and can
               // be consumed only once; the result is captured for the Runnable.
               responseBody = response.body().string();
               homeActivity.runOnUiThread(
                       new Runnable() {
                          @Override
                          public void run() {
                             handleLoginResult(responseBody, position, username, password, progressBar);
                          }
                       }
               );
            }else {
               homeActivity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     Toast.makeText(activity,R.string.network_abnormal,Toast.LENGTH_SHORT).show();
                     homeActivity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_LOGIN));
                     SpUtils.putString(activity,"is_auto_login","no");
                     progressBar.setVisibility(View.GONE);
                  }
               });
            }
         }
      });
   }
   /**
    * Runs on the UI thread and maps the server's code to a screen. For example, 0 leads to home
    * and an update check, -2 to a toast and the login fragment, -99 to the nonsupport activity,
    * and anything else quietly to the login fragment.
    */
   static void handleLoginResult(String loginResult, int position,final String username, final String password, final ProgressBar progressBar){
            LogUtils.logDebug("awj","loginResult-----"+loginResult);
            LogUtils.logDebug("awj","loginResult-----"+"username="+username);
            LoginBean loginBean = JSON.parseObject(loginResult,LoginBean.class);
               int code =loginBean.getCode();
            if (code ==0){
               String msg= loginBean.getMsg();
               int classId = loginBean.getClassId();
               int points =loginBean.getPoints();
               String token = loginBean.getToken();
                    int userId = loginBean.getUserId();
               SpUtils.putString(homeActivity,"token",token);
            SpUtils.putString(homeActivity,"username",username);
            SpUtils.putInt(homeActivity,"classId",classId);
                    // Only the exact value yes keeps the password. Any other value, including the
                    // empty default, stores the account name with an empty password.
                    String isChecked = SpUtils.getString(homeActivity,"is_auto_login","");LogUtils.logDebug("awj","isChecked===="+isChecked);
                    if (isChecked.equals("yes")){
                       SpUtils.putString(homeActivity,"account_name",username);
                       SpUtils.putString(homeActivity,"password_name",password);
                    }else {
                       SpUtils.putString(homeActivity,"account_name",username);
                       SpUtils.putString(homeActivity,"password_name","");
                    }
                    SpUtils.putInt(homeActivity,"studentId",userId);
                    SpUtils.putInt(homeActivity,"studentPoints",points);
                    SpUtils.putInt(homeActivity,"classId",classId);
               homeActivity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.LAUNCHER_HOME));
               progressBar.setVisibility(View.GONE);

               LogUtils.logDebug("awj===","============登陆成功=============");
               LogUtils.logDebug("awj===","============"+msg+"-msg-"+0+"-code-="+loginBean.getCode()+"----username="+username);

                  // The update count is read right after checkVersion, and the dialog appears only
                  // when that count is positive.
                  CheckVersionUtils.getInstance(homeActivity).checkVersion();
                  int updateCount = CheckVersionUtils.getInstance(homeActivity).getUpdateCount();
               LogUtils.logDebug(TAG, "list.size===" +updateCount);
               if(updateCount>0){
                  // The code is already on the UI thread, so this post only queues the dialog
                  // behind the current work.
                  homeActivity.runOnUiThread(
                          new Runnable() {
                             @Override
                             public void run() {
                                LogUtils.logDebug(TAG, "list.size==(--)=");
                                showUpdateDialog("您有应用需要更新，请更新！");
                             }
                          }
                  );
               }
            }else if(code==-2){
                  // For wrong credentials, the username is kept for the form, auto-login is turned
                  // off and the login fragment is shown again.
                  FunctionUtils.showCenterToast(homeActivity,"账号或密码错误！");
                  LogUtils.logDebug("awj===","============"+loginBean.getMsg()+"-msg-code=2- code-="+loginBean.getCode());
                  SpUtils.putString(homeActivity,"username",username);
                  progressBar.setVisibility(View.GONE);
                  SpUtils.putString(homeActivity,"is_auto_login","no");
                  homeActivity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_LOGIN));
            }
             // code为-99时，显示暂停使用页面
            else if(code==-99){
                  LogUtils.logDebug("awj===","============"+loginBean.getMsg()+"-msg-code=99-code-="+loginBean.getCode()+"----username="+username);
                  progressBar.setVisibility(View.GONE);
                  // Unlike the other branches, this one leaves is_auto_login and the current
                  // fragment as they are and only opens a separate activity carrying the server
                  // message.
                  startNonsupportActivity(loginBean.getMsg());
            }else{
                  // Any code not matched above falls back to the login fragment and turns
                  // auto-login off.
                  LogUtils.logDebug("awj===","============"+loginBean.getMsg()+"-msg-else-code-="+loginBean.getCode()+"----username="+username);
                  progressBar.setVisibility(View.GONE);
                  SpUtils.putString(homeActivity,"is_auto_login","no");
                  homeActivity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_LOGIN));
            }
   }

    private static void startNonsupportActivity(String nonsupportMsg) {
      homeActivity.startActivity(new Intent(homeActivity, NonsupportServeActivity.class).putExtra("nonsupportMsg", nonsupportMsg));
   }

   /**
    * The dialog is not cancelable, so the confirm button is the only way out, and it always
    * launches UpdateActivity.
    */
   static void showUpdateDialog(String message) {
      new AlertDialog.Builder(homeActivity)
              .setTitle("提示" )
              .setMessage(message)
              .setNegativeButton("确认" ,  new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(homeActivity, UpdateActivity.class);
                    homeActivity.startActivity(intent);
                    dialog.dismiss();
                 }
              }).setCancelable(false)
              .create()
              .show();
   }
   }
