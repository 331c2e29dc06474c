/*
 * Hosts a single fragment container for the login flow. It sets no fragment at creation, so
 * callers choose what to show through setPageFragment, which replaces the container content under
 * one fixed tag.
 */
package com.galvanor.launcher.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galvanor.launcher.R;

public class LoginTransactionActivity extends FragmentActivity {
    private FragmentManager fm;
    private FragmentTransaction transaction;
    private Fragment currentFragment;
    private static final String TAGS = "LoginTransaction·";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_transaction);
    }

    /**
     * 开启 Fragment
     */
    public void setPageFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
        initFragment();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * A null fragment still commits an empty transaction. Committing with state loss allowed means
     * a change made after the state was saved is not restored on recreation.
     */
    private void initFragment() {

        fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        if (currentFragment != null) {
            transaction.replace(R.id.fl_fragment_container, currentFragment, TAGS);
        }
        transaction.commitAllowingStateLoss();
    }
}
