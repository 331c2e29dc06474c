/*
 * Decides where the launcher goes after the splash screen. Once the host activity exists, it
 * checks connectivity and the stored auto-login preference. It then either logs in with the saved
 * credentials or switches the host to the student login page. With no network, or with auto-login
 * off, the switch waits one second through the fragment's Handler so the splash stays visible. The
 * host activity sits in a static field that the posted Runnables read when they run, and on
 * destroy the cached splash instance is dropped from FragmentFactory.
 */
package com.galvanor.launcher.fragment;

import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galvanor.launcher.CommUtil.FunctionUtils;
import com.galvanor.launcher.CommUtil.HttpUtils;
import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.CommUtil.LoginUtil;
import com.galvanor.launcher.CommUtil.SpUtils;
import com.galvanor.launcher.R;
import com.galvanor.launcher.activity.LauncherHomeActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 启动加载页：根据网络和自动登录状态进行跳转
 */

public class LoadingSplashFragment extends Fragment {

    /**
     * Set in onActivityCreated; updateNetFlag and the deferred Runnables read it, so they must
     * only run after that assignment.
     */
    public static LauncherHomeActivity homeActivity;
    ProgressBar progressBar;

    /**
     * Created without a Looper argument, so it posts to the thread that built the fragment,
     * normally the main thread, where setPageFragment can touch views.
     */
    private Handler handler = new Handler();
    /**
     * Only updateNetFlag writes this boxed flag, and onActivityCreated reads it unboxed right
     * after that call.
     */
    private Boolean netFlag;
    /**
     * Not assigned in this class, so updateNetFlag compares each state against null.
     */
    private NetworkInfo.State lastNetworkState;
    /**
     * Holds the stored preference string; only the exact value "yes" takes the auto-login path.
     */
    private String autoLogin;

    String accountName;
    String password;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_loading_splash,null);
        progressBar = (ProgressBar) v.findViewById(R.id.splash_progress);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 获取主页Activity
        homeActivity = (LauncherHomeActivity)getActivity();
        // Must come after homeActivity is set, because the network state is queried through it.
        updateNetFlag();
        //获取是否自动登录
        autoLogin = SpUtils.getString(getActivity(), "is_auto_login", "");
        LogUtils.logDebug("awj", "username==sp===" + autoLogin + "===mNetFlag=" + netFlag);
        if (netFlag) {
            if (autoLogin!=null && autoLogin.equals("yes")) {
                LogUtils.logDebug("awj","isauto======");

                // onActivityCreated already runs on the UI thread, so runOnUiThread executes this
                // block at once instead of queuing it.
                homeActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        //读取保存的用户名密码并登录
                        accountName = SpUtils.getString(getActivity(), "account_name", "");
                        password = SpUtils.getString(getActivity(), "password_name", "");
                        // Both saved values must be non-empty; a missing key returns the ""
                        // default, which sends the user to manual login instead.
                        if (!accountName.equals("") && !password.equals("")) {
                            // Passes the host activity, the saved credentials, the literal 2 and
                            // the splash progress bar to LoginUtil.login; this branch itself
                            // performs no page switch.
                            LoginUtil.login(homeActivity, "http://edu-server.example:8080/api/common/usr/studentLogin", accountName, password, 2, progressBar);
                        } else {
                            homeActivity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_LOGIN));
                        }
                    }
                });

            } else {
                // The one-second delay keeps the splash on screen before the student login page
                // replaces it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homeActivity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_LOGIN));
                    }
                }, 1000);
            }
        }else{
            // Without a connection the user still ends on the login page after the same one-second
            // delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    homeActivity.setPageFragment(FragmentFactory.getFragment(FragmentFactory.STUDENT_LOGIN));
                }
            }, 1000);

        }
    }

    //如果有网络，标识变为true
    private void updateNetFlag(){
        NetworkInfo.State state =
                FunctionUtils.getNetworkState(homeActivity);
        // A CONNECTED state sets the flag to true; any other state sets it to false whenever that
        // state differs from lastNetworkState.
        if (state == NetworkInfo.State.CONNECTED){
            netFlag = true;
        }else if (lastNetworkState != state){
            netFlag = false;
        }

    }

    @Override
    public void onDestroy() {
        // Removing the cache entry makes the next FragmentFactory.getFragment call for the splash
        // build a new instance rather than return this destroyed one.
        super.onDestroy();
        // 去掉这个缓存fragment
        FragmentFactory.removeFragment(FragmentFactory.LOADING_SPLASH);
    }

    private void requestGrades() {
        LogUtils.logDebug("lyz","-------------------------Test--------------------");
        FunctionUtils.getDeviceUuid(getContext());
        FunctionUtils.getDeviceUuidAndLog(getContext());
        Map<String,Object> params = new HashMap<>();
        params.put("school_id",1);
        JSONObject paramsJSON = new JSONObject(params);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "http://edu-server.example:8080/api/common/grades", paramsJSON, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                logResponse(response);
            }
            public void logResponse(JSONObject response){
                LogUtils.logDebug("lyz", "onResponse-------"+response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logDebug("lyz", "onErrorResponse-------" + error);
            }
        });

        HttpUtils.getInstance(getActivity()).addRequest(jsonRequest);
    }
}
