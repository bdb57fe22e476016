package com.vellalia;

import com.evnetra.sdk.LcaoSDK;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/**
 * Starts MainActivity as a new process of the game does: the statics live on in the one sandbox,
 * so LcaoSDK's singleton is cleared first and its init runs for this activity.
 */
class Game {

    static MainActivity start() throws Exception {
        Field sdk = LcaoSDK.class.getDeclaredField("mLcaoSDK");
        sdk.setAccessible(true);
        sdk.set(null, null);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
