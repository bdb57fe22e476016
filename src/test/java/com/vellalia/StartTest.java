/*
 * Checks what launching MainActivity through Game.start sets up: the application class, the SDK
 * constant, started ads, a connectivity receiver, the core service and the info panel's OK button.
 * A second test touches that button.
 */
package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;

import cn.google.app.OkInterface;

import com.bridetra.platform.single.addon.AddOnServices;
import com.evnetra.sdk.Constant;
import com.vellalia.khtj.baidu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Game;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theStartInitsTheSdkRegistersTheReceiverStartsTheServiceAndShowsTheInfoPanel() throws Exception {
        // adsStarted is static and may be left true by an earlier launch, so it is reset for this
        // check.
        AddOnServices.adsStarted = false;
        MainActivity activity = Game.start().get();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        assertNotNull(Constant.GetConstant());
        assertTrue(AddOnServices.adsStarted);
        boolean registered = false;
        // Receivers are found by the intent they answer, among those registered on the
        // application.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))) {
            registered |= receiver instanceof ConnChgReceiver;
        }
        assertTrue(registered);
        // This pops the first service started by the launch, which must be the core service.
        assertEquals(GameCoreService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNotNull(activity.findViewById(R.id.info_OK));
    }

    @Test
    public void touchingOkHandsTheTouchToOkInterfaceAndRemovesTheButton() throws Exception {
        MainActivity activity = Game.start().get();
        // A down event at (1,1); the test expects this very object to reach OkInterface.onTouch.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        activity.findViewById(R.id.info_OK).dispatchTouchEvent(down);
        assertSame(down, OkInterface.lastTouch);
        // After the touch the button is expected to be gone from the view tree.
        assertNull(activity.findViewById(R.id.info_OK));
    }
}
