/*
 * Static lookup that maps integer type codes 1 to 4 to the register, verify-username, get-info and
 * modify-password fragments. It prefers an instance already stored in the shared fragments map.
 */
package com.galvanor.launcher.fragment;

import android.support.v4.app.Fragment;

import java.util.HashMap;

/**
 * 管理Fragment的类
 */

public class LoginTransactionFactory extends Fragment {
    private static final int TYPE_REGISTER = 1;
    private static final int TYPE_VERIFY_USERNAME = 2;
    private static final int TYPE_GET_INFO = 3;
    private static final int TYPE_MODIFY_PASSWORD = 4;


    /**
     * Shared by all callers through static methods; removeFragment deletes by key, and removing an
     * absent key changes nothing.
     */
    public static HashMap<Integer,Fragment> fragments = new HashMap<>();

    public static void removeFragment(int position){
        fragments.remove(position);
    }

    public static Fragment getFragment(int position){

        Fragment fragment = fragments.get(position);
        // A cached entry is returned as is. Otherwise a new instance is built, which this method
        // does not put into the map, so every call builds another one, and any position outside 1
        // to 4 returns null.
        if (fragment == null){  // fragment为空,需要创建一个新的fragment
            switch (position){
                case TYPE_REGISTER:
                    fragment = new RegisterFragment();
                    break;
                case TYPE_VERIFY_USERNAME:
                    fragment = new VerifyUsernameFragment();
                    break;
                case TYPE_GET_INFO:
                    fragment = new GetInfoFragment();
                    break;
                case TYPE_MODIFY_PASSWORD:
                    fragment = new ModifyPasswordFragment();
                    break;
            }
        }

        return fragment;

    }
}
