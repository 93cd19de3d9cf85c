/*
 * Checks that the splash screen, run on Robolectric's main looper, hands over to MainActivity once
 * its progress ends.
 */
package com.zenlezo.shareallfilestransfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenlezo.shareallfilestransfer.activities.MainActivity;
import com.zenlezo.shareallfilestransfer.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Lets the splash's 5-second progress run out; returns the activity it then started. */
    static Intent runSplash(SplashActivity splash) throws InterruptedException {
        // 20 s of real time covers the 5 s progress with room to spare; if nothing starts, null is
        // returned and the caller's getComponent call throws.
        long deadline = System.currentTimeMillis() + 20000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < deadline) {
            // Each round waits 20 ms, runs the tasks queued on the main looper and then checks
            // whether an activity was started.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void splashOpensMainActivity() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = runSplash(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
