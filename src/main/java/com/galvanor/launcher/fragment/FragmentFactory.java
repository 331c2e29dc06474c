/*
 * Maps page constants to fragment instances. getFragment returns the entry in the public fragments
 * map when one exists, and otherwise constructs a new fragment for the type. removeFragment drops
 * an entry so that the next request builds a fresh one. getFragment never stores what it builds,
 * so without a map entry each call returns a new instance.
 */
package com.galvanor.launcher.fragment;

import android.support.v4.app.Fragment;

import java.util.HashMap;

public class FragmentFactory extends Fragment {
    //引导页
    public static final int LOADING_SPLASH = 0;
    //学生登录
    public static final int STUDENT_LOGIN = 1;
    //主屏页面
    public static final int LAUNCHER_HOME = 2;
    //验证用户名
    public static final int VERIFY_USERNAME = 3;
    //获取信息
    public static final int GET_INFO = 4;
    //修改密码
    public static final int MODIFY_PASSWORD = 5;
    //学生中心
    public static final int STUDENT_SETTING = 6;
    //设置wifi
    public static final int SETTING_WIFI = 7;
    //设置亮度
    public static final int SETTING_BRIGHT = 8;
    //设置安全问题
    public static final int SETTING_QUESTION = 9;
    //修改密码
    public static final int SETTING_CHANGE_PWD = 10;
    //注册
    public static final int REGISTER = 11;
    //问题反馈
    public static final int PROBLEM = 12;
    //学生用户信息
    public static final int STUDENT_USER_INFO = 13;
    //验证安全问题
    public static final int VERIFY_SAFE = 14;

	/**
	 * Keyed by the page constants above; it is public and static, so every caller in the process
	 * shares it.
	 */
	public static HashMap<Integer,Fragment> fragments = new HashMap<>();


    /**
     * 根据类型创建相应的Fragment对象
     */
    public static Fragment getFragment(int type) {
        // A stored entry wins over the switch, even for a number that has no case below.
        Fragment fragment = fragments.get(type);
        if (fragment == null) {
            switch (type) {
                case FragmentFactory.LOADING_SPLASH:
                    fragment = new LoadingSplashFragment();
                    break;
                case FragmentFactory.STUDENT_LOGIN:
                    fragment = new StudentLoginFragment();
                    break;
                case FragmentFactory.LAUNCHER_HOME:
                    fragment = new LauncherHomeFragment();
                    break;
                case FragmentFactory.VERIFY_USERNAME:
                    fragment = new VerifyUsernameFragment();
                    break;
                case FragmentFactory.GET_INFO:
                    fragment = new GetInfoFragment();
                    break;
                case FragmentFactory.MODIFY_PASSWORD:
                    fragment = new ModifyPasswordFragment();
                	// MODIFY_PASSWORD (5) and SETTING_CHANGE_PWD (10) are separate pages backed by
                	// separate classes.
                	break;
                case FragmentFactory.STUDENT_SETTING:
                    fragment = new StudentSettingFragment();
                    break;
                case FragmentFactory.SETTING_WIFI:
                    fragment = new SettingWifiFragment();
                    break;
                case FragmentFactory.SETTING_BRIGHT:
                    fragment = new SettingBrightFragment();
                    break;
                case FragmentFactory.SETTING_QUESTION:
                    fragment = new SettingQuestionFragment();
                    break;
                case FragmentFactory.SETTING_CHANGE_PWD:
                    fragment = new SettingChangePwdFragment();
                    break;
                case FragmentFactory.REGISTER:
                    fragment = new RegisterFragment();
                    break;
                case FragmentFactory.PROBLEM:
                    fragment = new ProblemFragment();
                    break;
                case FragmentFactory.STUDENT_USER_INFO:
                    fragment = new StudentUserInfoFragment();
                    break;
                case FragmentFactory.VERIFY_SAFE:
                    fragment = new VerifySafeFragment();
                    break;
                // Any number outside 0 to 14 falls back to a new LauncherHomeFragment, so an
                // unknown constant still yields the home page.
                default:
                    fragment = new LauncherHomeFragment();
            }
        }
        // The result is never null, since every path through the switch assigns a fragment.
        return fragment;
    }

	/**
	 * Removing a type that has no entry leaves the map unchanged.
	 */
	public static void removeFragment(int type){
		fragments.remove(type);
	}
}
