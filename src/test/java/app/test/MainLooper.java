/*
 * Polls a condition while moving the Robolectric main looper forward. Work done on other threads
 * posts its answers to the main looper, so this lets those answers run and be seen.
 */
package app.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The tests' one wait: the back end and the stand-ins answer on other threads, and their answers
 * run on the main looper, which a test idles as time passes.
 */
public class MainLooper {
    /** Idles the main looper 10 ms at a time until done holds or about millis have passed; whether it holds. */
    public static boolean idleUntil(BooleanSupplier done, int millis) {
        // The loop runs millis / 10 steps, so 5000 gives 500 steps. Each step advances the
        // looper's clock by 10 ms and sleeps 10 ms of real time for the other threads.
        for (int i = 0; i < millis / 10 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than a silent early return.
                throw new AssertionError(e);
            }
        }
        return done.getAsBoolean();
    }

    /** Idles until done holds, and fails when it does not within five seconds. */
    public static void waitFor(BooleanSupplier done) {
        assertTrue(idleUntil(done, 5000));
    }
}
