/*
 * Stand-in for the phone's launcher, part of the host and not of the app: under Robolectric it
 * starts the launcher activity that AndroidManifest.xml names, as a phone does after install,
 * answers the app's permission request as a user who grants them all, and prints what the screen
 * then shows. It is no test and asserts nothing; JUnit only boots Robolectric's sandbox, and the
 * test command does not run it (README: Start).
 */
package com.bradaro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneLauncher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(PhoneLauncher.class, "launch"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // A phone's shared storage is mounted; the map reads its tiles from there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            System.out.println("Permissions asked (code " + request.requestCode + "): " + String.join(", ", request.requestedPermissions));
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // PackageManager.PERMISSION_GRANTED is 0, so a new array grants every permission.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        }
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            System.out.println("Toolbar title: '" + ((AppCompatActivity) activity).getSupportActionBar().getTitle() + "'");
        }
        printShown(activity.getWindow().getDecorView());
    }

    private static void printShown(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof MapView) {
            MapView map = (MapView) view;
            int markers = 0;
            for (Overlay overlay : map.getOverlays()) {
                if (overlay instanceof ItemizedIconOverlay) {
                    markers += ((ItemizedIconOverlay<?>) overlay).size();
                }
            }
            System.out.println("Map: zoom " + map.getZoomLevel() + ", centre " + map.getMapCenter() + ", " + markers + " markers");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printShown(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
