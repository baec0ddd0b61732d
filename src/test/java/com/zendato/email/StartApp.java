/*
 * Walks the app's start-up path under Robolectric and prints what each screen shows. The launcher
 * activity is resolved from the manifest and built through its full lifecycle. Its visible texts
 * are dumped by a recursive walk of the view tree. The next activity the app started then becomes
 * the next screen, until none is left, a step fails or the cap is reached.
 */
package com.zendato.email;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * Starts the app in Robolectric as Android's launcher does: the Application from the manifest, the
 * MAIN/LAUNCHER activity, then each screen it starts in turn, printing each screen's class and the
 * texts it shows. Run only on request:
 * {@code mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Caps the walk, so a screen that keeps starting another, or two screens that start each
     * other, stop after ten screens.
     */
    private static final int MAX_SCREENS = 10;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());

        // The launcher's own query, limited to this package so activities of other installed apps
        // are not picked.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            System.out.println("No MAIN/LAUNCHER activity in the manifest");
            return;
        }
        // Only the first match is used, and NEW_TASK is added so the start looks as it would
        // coming from outside any activity.
        Intent intent = new Intent(launch).setClassName(app, found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ShadowApplication shadowApp = Shadows.shadowOf(app);
        for (int i = 0; i < MAX_SCREENS && intent != null; i++) {
            // An intent with no explicit component has no class to build here, so the walk ends at
            // it.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (name == null) {
                System.out.println("Intent to another app: " + intent);
                break;
            }
            System.out.println("== Screen: " + name);
            Activity activity;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
                // setup() runs create, start, postCreate, resume and visible, so the layout exists
                // before its texts are read.
                activity = Robolectric.buildActivity(type, intent).setup().get();
            } catch (Throwable t) {
                // Throwable rather than Exception is caught, so errors while loading or building
                // the screen are printed too; the walk ends at the first failure.
                System.out.println("   failed to start: " + t);
                t.printStackTrace(System.out);
                break;
            }
            printTexts(activity.getWindow().getDecorView(), "   ");
            if (activity.isFinishing()) {
                System.out.println("   (finished)");
            }
            // Takes and removes the oldest activity start the app recorded since the last call;
            // null ends the loop.
            intent = shadowApp.getNextStartedActivity();
        }
    }

    /**
     * Depth first. A view that is not VISIBLE is skipped together with all its children, and empty
     * texts are not printed. The indent is passed down unchanged, so the output stays flat.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
