/*
 * Starts the first splash screen with an app list already cached in preferences and checks what it
 * shows and starts. The two cached apps appear as tiles, a tile opens its market link, and the
 * start button opens the main menu for a result whose OK finishes the launcher.
 */
package learning.videomeseringtonebanaye.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import config.AppConfig;
import learning.videomeseringtonebanaye.apps.SplashExit.activities.S_FirstSplashActivity;
import learning.videomeseringtonebanaye.apps.SplashExit.activities.S_SecondSplashActivity;

/** Starts the app: Robolectric launches the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * A cached list as the splash screens read it: the more-apps and privacy links, then one entry
     * per app with name, logo and link; MainMenuTest reuses it.
     */
    static final String SPLASH_JSON = "{\"ac_link\":\"https://example.org/more\",\"privacy_link\":\"https://example.org/privacy\",\"data\":["
            + "{\"name\":\"One\",\"logo\":\"\",\"link\":\"market://details?id=one\"},"
            + "{\"name\":\"Two\",\"logo\":\"\",\"link\":\"market://details?id=two\"}]}";

    @Test
    public void launcherShowsCachedAppsAndOpensTheMainMenu() {
        // The JSON is stored before the activity is built, since the list is expected on screen
        // right after setup.
        AppConfig.setPreference(RuntimeEnvironment.getApplication(), "splash_json", SPLASH_JSON);
        S_FirstSplashActivity launcher = Robolectric.buildActivity(S_FirstSplashActivity.class).setup().get();
        RecyclerView grid = launcher.findViewById(R.id.rv_splash_apps);
        // Two children, one per entry in the data array.
        assertEquals(2, grid.getChildCount());

        grid.getChildAt(1).performClick();
        Intent view = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=two", view.getDataString());

        launcher.findViewById(R.id.iv_start).performClick();
        ShadowActivity.IntentForResult menu = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(S_SecondSplashActivity.class.getName(), menu.intent.getComponent().getClassName());
        // Delivering RESULT_OK for the menu's intent is what the test expects to make the launcher
        // finish.
        shadowOf(launcher).receiveResult(menu.intent, Activity.RESULT_OK, null);
        assertTrue(launcher.isFinishing());
    }
}
