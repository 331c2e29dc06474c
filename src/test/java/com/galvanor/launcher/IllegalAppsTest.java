/*
 * Checks how the launcher reacts to newly installed packages. Each package broadcast is sent
 * straight to IllegalPkgWarningActivity.PkgInstalledReceiver, and the activity it starts, if any,
 * is built from that intent and inspected. Installing a package that is not allowed yields a
 * warning that lists it, and its row button asks the system to uninstall it. Handing the removal
 * broadcast to the running warning through onNewIntent finishes it. Allowed packages and system
 * apps start nothing, and a caught package is still listed after the warning is destroyed and a
 * reboot broadcast arrives.
 */
package com.galvanor.launcher;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.galvanor.launcher.activity.IllegalPkgWarningActivity;
import com.galvanor.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IllegalAppsTest extends LauncherTestBase {
    private Application app;

    @Before
    public void tablet() {
        // JUnit runs the base class's @Before first, so the tablet apps are installed on a freshly
        // prepared device before any package a test adds.
        app = RuntimeEnvironment.getApplication();
        Host.installTabletApps();
    }

    /** Delivers a package broadcast to the watch (PkgInstalledReceiver); the warning it starts, or null. */
    private Intent packageChanged(String action, String pkg) {
        // setClass makes the broadcast explicit so only the receiver gets it, and the package name
        // travels in a package: URI.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)).setClass(app, IllegalPkgWarningActivity.PkgInstalledReceiver.class));
        Host.run(100);
        // getNextStartedActivity also takes the intent off the queue, so each call sees only
        // activities started since the previous call.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent install(String pkg, String label) {
        Host.installApp(pkg, "1.0", pkg + ".MainActivity", label, true);
        return packageChanged(Intent.ACTION_PACKAGE_ADDED, pkg);
    }

    private View firstRow(IllegalPkgWarningActivity warning) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) warning.findViewById(R.id.listviewApp);
        // Rows appear only after the list lays out; reading child 0 without waiting could give
        // null.
        assertTrue(Host.waitFor(() -> list.getChildCount() > 0));
        return list.getChildAt(0);
    }

    @Test
    public void aNonAllowedAppIsCaughtAndItsRemovalEndsTheWarning() {
        Intent started = install("com.game.tetris", "俄罗斯方块");
        SpannableString styled = new SpannableString("俄罗斯方块");
        // A bold span over the first three characters is put on the package manager's label, so
        // the assert below checks that the row shows the label's plain characters.
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.game.tetris").applicationInfo.nonLocalizedLabel = styled;
        // setup runs create, start and resume on exactly the intent the receiver started.
        ActivityController<IllegalPkgWarningActivity> warning = Robolectric.buildActivity(IllegalPkgWarningActivity.class, started).setup();
        View row = firstRow(warning.get());
        assertEquals("俄罗斯方块", ((TextView) row.findViewById(R.id.tvAppLabel)).getText().toString());
        row.findViewById(R.id.button).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.game.tetris", uninstall.getDataString());
        // The package is deleted from the package manager before the removal intent reaches the
        // warning, whose only listed app is then gone.
        shadowOf(app.getPackageManager()).deletePackage("com.game.tetris");
        warning.newIntent(packageChanged(Intent.ACTION_PACKAGE_REMOVED, "com.game.tetris"));
        assertTrue(warning.get().isFinishing());
    }

    @Test
    public void allowedAppsPassTheWatch() {
        assertNull(install("com.mediatek.fmradio", "收音机"));
        assertNull(install("com.galvanor.pointsmarket", "积分商城"));
        assertNull(install("com.kk.dict", "词典"));
        Host.installApp("com.android.calendar", "1.0", "com.android.calendar.Main", "日历", true);
        // FLAG_SYSTEM is set after installing, so the ADDED broadcast is sent by hand rather than
        // through install().
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.android.calendar").applicationInfo.flags
                |= android.content.pm.ApplicationInfo.FLAG_SYSTEM;
        assertNull(packageChanged(Intent.ACTION_PACKAGE_ADDED, "com.android.calendar"));
    }

    @Test
    public void theCaughtAppIsStillListedAfterARestart() {
        Intent started = install("com.game.tetris", "俄罗斯方块");
        // The first warning is fully destroyed, so the list in the one started after the reboot
        // broadcast cannot come from the first instance's views.
        Robolectric.buildActivity(IllegalPkgWarningActivity.class, started).setup().pause().stop().destroy();
        app.sendBroadcast(new Intent("broadcast.reboot.IllegalPkgWarning"));
        Host.run(100);
        IllegalPkgWarningActivity again = Robolectric.buildActivity(IllegalPkgWarningActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertFalse(again.isFinishing());
        assertEquals("俄罗斯方块", ((TextView) firstRow(again).findViewById(R.id.tvAppLabel)).getText().toString());
    }
}
