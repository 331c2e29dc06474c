/*
 * Runs each optional step the class comment lists in order, and lets the device run for a while
 * after each one. run works the main looper in 100 ms slices, fires the alarms that are due and
 * creates each newly started service. RUNNING lasts across calls, so each service class is created
 * only once per test.
 */
package com.galvanor.stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import com.galvanor.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.List;

/**
 * STAND-IN host's start: starts the program the way the tablet does, under Robolectric, with the
 * stand-in server running. By default it resolves the HOME activity and starts it; -Dactivity=
 * names any other declared activity instead (the way `am start -n` would). -Dlogin=user:password
 * logs in on the launcher's login page, -Dtap=label then taps the app tile with that label, and
 * -Dfragment=class shows that page in LoginTransactionActivity (the fragment host), and
 * -Dinstall=package:label installs an app as the package installer would, and -Dsteps= runs
 * "type <id> <text>", "click <id>" and "wait <seconds>" steps, separated by ';', on the screen.
 * The microphone hears a steady voice. Screens that the program
 * itself starts are then opened, and its services run with their alarms, as on the device. It lets the program run (-Dseconds=, 5 by default),
 * prints what the screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        StubServer.shared();
        Host.prepareDevice();
        Host.installTabletApps();
        Host.microphone(8000);
        long millis = 1000L * Integer.getInteger("seconds", 5);
        Intent intent = startIntent(System.getProperty("activity", ""));
        System.out.println("== starting " + intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric
                .buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup();
        run(millis);
        String login = System.getProperty("login", "");
        if (login.contains(":")) {
            Activity activity = controller.get();
            ((EditText) activity.findViewById(R.id.et_account_value)).setText(login.substring(0, login.indexOf(':')));
            ((EditText) activity.findViewById(R.id.et_password_value)).setText(login.substring(login.indexOf(':') + 1));
            View button = activity.findViewById(R.id.btn_login);
            button.performClick();
            run(millis);
        }
        String tap = System.getProperty("tap", "");
        if (!tap.isEmpty()) {
            System.out.println("== tapping " + tap + ": " + Host.tap(controller.get().getWindow().getDecorView(), tap));
            run(millis);
        }
        String fragment = System.getProperty("fragment", "");
        if (!fragment.isEmpty()) {
            ((com.galvanor.launcher.activity.LoginTransactionActivity) controller.get())
                    .setPageFragment((android.support.v4.app.Fragment) Class.forName(fragment).newInstance());
            run(millis);
        }
        String install = System.getProperty("install", "");
        if (install.contains(":")) {
            String pkg = install.substring(0, install.indexOf(':'));
            Host.installApp(pkg, "1.0", pkg + ".MainActivity", install.substring(install.indexOf(':') + 1), true);
            Host.sendPackageBroadcast(Intent.ACTION_PACKAGE_ADDED, pkg);
            run(millis);
        }
        Activity front = controller.get();
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            int id = front.getResources().getIdentifier(words.length > 1 ? words[1] : "", "id", front.getPackageName());
            if (words[0].equals("type") && id != 0) {
                ((android.widget.TextView) front.findViewById(id)).setText(words.length > 2 ? words[2] : "");
            } else if (words[0].equals("click") && id != 0) {
                front.findViewById(id).performClick();
                run(500);
            } else if (words[0].equals("wait")) {
                run(1000L * Integer.parseInt(words[1]));
            }
        }
        if (front.isFinishing() && org.robolectric.Shadows.shadowOf(front).getResultIntent() != null) {
            System.out.println("== result: " + org.robolectric.Shadows.shadowOf(front).getResultIntent().getExtras());
        }
        Intent started;
        while ((started = org.robolectric.Shadows.shadowOf(front.getApplication()).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && front.getPackageName().equals(started.getComponent().getPackageName())) {
                System.out.println("== the program started " + started.getComponent().getClassName());
                front = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
                run(millis);
            }
        }
        Host.printScreen(front);
        File shot = new File("target/start.png");
        Host.screenshot(front, shot);
        System.out.println("== screenshot " + shot.getAbsolutePath());
    }

    /**
     * Runs the device: the main looper with its alarms, and each service the program starts.
     */
    private static void run(long millis) throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Host.run(100);
            ShadowAlarmManager alarms = org.robolectric.Shadows.shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
            for (ShadowAlarmManager.ScheduledAlarm alarm : new java.util.ArrayList<>(alarms.getScheduledAlarms())) {
                if (alarm.triggerAtTime <= System.currentTimeMillis()) {
                    alarms.fireAlarm(alarm);
                }
            }
            Intent service;
            while ((service = org.robolectric.Shadows.shadowOf(app).getNextStartedService()) != null) {
                // A service class is created and started only the first time it is requested, and
                // later starts get no onStartCommand. Android, by contrast, calls onStartCommand
                // again on a service that is already running.
                if (service.getComponent() != null && !RUNNING.contains(service.getComponent().getClassName())) {
                    System.out.println("== the program started the service " + service.getComponent().getClassName());
                    RUNNING.add(service.getComponent().getClassName());
                    Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                            .create().startCommand(0, 1);
                }
            }
        }
    }

    private static final java.util.Set<String> RUNNING = new java.util.HashSet<>();

    private static Intent startIntent(String activity) {
        Intent intent;
        if (activity.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> homes = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            // Takes the first HOME activity the package manager returns, whereas a device with
            // several and no default set would ask the user to choose.
            intent.setClassName(homes.get(0).activityInfo.packageName, homes.get(0).activityInfo.name);
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.galvanor.launcher", activity.startsWith(".") ? "com.galvanor.launcher" + activity : activity);
        }
        return intent;
    }
}
