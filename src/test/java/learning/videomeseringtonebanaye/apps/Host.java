/*
 * Helpers shared by the tests: newProcess clears FileProvider's static cache by reflection, and
 * await runs the main looper until a condition holds or 20 seconds pass.
 */
package learning.videomeseringtonebanaye.apps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The test host's side: waiting for the app's background threads, a new process's FileProvider. */
final class Host {
    /**
     * FileProvider keeps the storage roots of the first test that shared a file, and each test has
     * other roots: forget them, as a new process would.
     */
    static void newProcess() throws ReflectiveOperationException {
        // The private static field is looked up by name; if FileProvider has no field of that
        // name, this throws NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds; the app's threads post their answers there. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, so one that already holds returns without idling;
        // otherwise each round asserts the 20000 ms deadline, runs the looper, then sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs every task posted to the main looper so far, which is where background
            // work hands back its answers.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
