/*
 * Starts whichever activity the package's launch intent names, runs its pending main-looper work,
 * and prints four class and URL facts. These are the application class, the activity class, the
 * URL the web page last loaded, and the class bound as the "android" JavaScript interface. It
 * finds the page the same way GameShellTest does.
 */
package com.garmevex.openapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app's launcher activity in Robolectric and prints what its screen holds (see README). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the package's launcher entry, so the run follows whatever activity the
        // manifest names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of the content view's first child must be the X5 WebView for these casts
        // to hold.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView page = shadowOf((android.webkit.WebView) ((WebView) root.getChildAt(0)).getView());
        System.out.println("application: " + app.getClass().getName());
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("loaded URL: " + page.getLastLoadedUrl());
        System.out.println("interface android: " + page.getJavascriptInterface("android").getClass().getName());
    }
}
