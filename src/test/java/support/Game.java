package support;

import com.evnetra.sdk.LcaoSDK;
import com.evnetra.sdk.ad.yos.YosAd;
import com.vellalia.MainActivity;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MainActivity as a new process of the game does: the statics live on in the one sandbox,
 * so LcaoSDK's and YosAd's singletons are let go first and their init runs for this activity.
 */
public class Game {

    public static ActivityController<MainActivity> start() throws Exception {
        // The names must match the private statics; getDeclaredField throws NoSuchFieldException
        // if one is renamed.
        setStatic(LcaoSDK.class, "mLcaoSDK", null);
        setStatic(YosAd.class, "mYosAd", null);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // Needed to write a private field.
        field.setAccessible(true);
        field.set(null, value);
    }
}
