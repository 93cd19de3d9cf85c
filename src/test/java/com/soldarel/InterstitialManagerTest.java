/*
 * Drives the shared InterstitialManager through Robolectric's main looper. setFillForTest decides
 * whether ad loads succeed, idling the looper delivers the load and close callbacks, and
 * setLastShownTime moves the start of the interval. The manager is a singleton shared by all
 * tests, so the @After step initialises it again with fill off.
 */
package com.soldarel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private boolean closed;

    @After
    public void noFill() {
        InterstitialAd.setFillForTest(false);
        InterstitialManager.getInstance().initDefault(context);
        // Lets the loads started by initDefault run before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadedAdShowsOnlyAfterTheInterval() {
        InterstitialManager manager = InterstitialManager.getInstance();
        InterstitialAd.setFillForTest(true);
        manager.initDefault(context);
        shadowOf(Looper.getMainLooper()).idle();
        // Ads may show at most once every 20000 ms.
        manager.setIntervalMillis(20000);

        // Within the interval: nothing is shown and the callback runs at once.
        manager.setLastShownTime(System.currentTimeMillis());
        manager.showInterstitial(context, () -> closed = true);
        assertTrue(closed);

        // After the interval: the ad is shown and the callback waits for its close.
        closed = false;
        // A last showing at time 0 lies far beyond any interval.
        manager.setLastShownTime(0);
        manager.showInterstitial(context, () -> closed = true);
        assertFalse(closed);
        // Idling delivers the ad's close, and the close runs the callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed);

        // The close restarted the interval.
        closed = false;
        // No setLastShownTime this time, so this call falls inside the 20000 ms interval that the
        // close started, and the callback runs at once.
        shadowOf(Looper.getMainLooper()).idle();
        manager.showInterstitial(context, () -> closed = true);
        assertTrue(closed);
    }

    @Test
    public void fifthUnitIsShownWhenTheFirstFourFail() {
        InterstitialManager manager = InterstitialManager.getInstance();
        InterstitialAd.setFillForTest(false);
        manager.initDefault(context);
        // A to D fail in turn, each asking for the next unit; E is then filled.
        for (int i = 0; i < 4; i++) {
            // One task per step, so exactly four load results are handled with fill off; idle here
            // would also run E's load with fill still off.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Fill is turned on before E's load runs, so idling lets E load.
        InterstitialAd.setFillForTest(true);
        shadowOf(Looper.getMainLooper()).idle();

        manager.setLastShownTime(0);
        manager.showInterstitial(context, () -> closed = true);
        assertFalse(closed);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed);
    }
}
