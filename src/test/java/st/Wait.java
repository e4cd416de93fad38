/*
 * Polls from the test thread, sleeping 25 ms and then draining the paused main looper each round,
 * and fails through assertTrue after 400 rounds without the condition.
 */
package st;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until what other threads hand it brings the condition about (10 s at most). */
public class Wait {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
