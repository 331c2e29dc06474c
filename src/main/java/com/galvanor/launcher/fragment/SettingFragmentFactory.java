/*
 * Static lookup that returns a fragment cached under an int type, or creates a VerifySafeFragment
 * for TYPE_VERIFY when none is cached.
 */
package com.galvanor.launcher.fragment;

import android.support.v4.app.Fragment;

import java.util.HashMap;

public class SettingFragmentFactory extends Fragment {

    private final static int      TYPE_VERIFY     = 1;

    public static HashMap<Integer, Fragment> fragmentCache   = new HashMap<Integer, Fragment>();

    public static void removeFragment(int type)
    {
        fragmentCache.remove(type);
    }

    public static Fragment getFragment(int type)
    {
        Fragment fragment = fragmentCache.get(type);
        // A newly created instance is not stored in fragmentCache here. Any type other than
        // TYPE_VERIFY with no cached entry returns null.
        if (fragment == null)
        {
            switch (type)
            {
            case TYPE_VERIFY:
                fragment = new VerifySafeFragment();
                break;
            }

        }
        return fragment;
    }
}
