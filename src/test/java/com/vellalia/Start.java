/*
 * The pay server's address is set in DKSingleSDKSettings before MainActivity is built, so the
 * activity's code sees it. The run then prints the application class and each visible view with
 * its id name and text, indented two spaces per level.
 */
package com.vellalia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.platform.single.setting.DKSingleSDKSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import payserver.PayServer;
import support.Wait;

/**
 * The start (README), not a test: the pay server stand-in on 127.0.0.1, the platform pointed at
 * it, MainActivity launched through the manifest; prints what the screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        PayServer server = new PayServer();
        DKSingleSDKSettings.PAY_SERVER_URL = server.start();
        System.out.println("pay server: " + DKSingleSDKSettings.PAY_SERVER_URL);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition is already true, so this only idles the main looper once, running work
        // that the launch posted.
        Wait.until("the start", () -> true);
        System.out.println("application: " + activity.getApplication().getClass().getName());
        print(activity.getWindow().getDecorView(), "");
        server.stop();
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print no name, since NO_ID has no resource entry.
        String name = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + name + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
