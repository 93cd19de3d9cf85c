/*
 * Keeps one shared set of five interstitial ads and decides, on each request, whether one may be
 * shown. initWithUnitIds builds the ads, wires their listeners and starts loading the first; a
 * failed load moves down the chain, and each close reloads A and stamps the time. showInterstitial
 * checks for a loaded ad and the time since the last close, then either shows the first ready ad
 * or calls the caller's callback at once. In both cases the caller resumes through CloseCallback,
 * and until an init method runs all five ads are null.
 */
package com.soldarel;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Process-wide holder for five interstitials. A failed load moves down the chain A→B→C→D→E.
 * Showing picks the first loaded of A–E and is throttled by intervalMillis.
 */
public class InterstitialManager {
    private static final String TAG = "InterstitialManager";
    /**
     * Created on the first getInstance call and kept in a static field from then on.
     */
    private static InterstitialManager instance;
    /**
     * Told with true whenever any of the five ads finishes loading; when null, nobody is told.
     */
    AdLoadListener loadListener;
    /**
     * Epoch milliseconds of the last ad close; starting at 0 lets the first throttle check pass,
     * since now minus 0 is far larger than the interval.
     */
    private long lastShownTime = 0;
    /**
     * Minimum time after a close before another ad may show; the test is strict, so a gap of
     * exactly 20000 still blocks.
     */
    private long intervalMillis = 20000;
    /**
     * How long runAfterDelay keeps the loading dialog up; 0 skips the dialog and runs the callback
     * at once.
     */
    private long delayMillis = 2000;
    /**
     * Set by each showInterstitial call that passes the throttle; all five close listeners call
     * it, so a newer call replaces the older one.
     */
    private CloseCallback closeCallback;
    private boolean suppressed = false;

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setLastShownTime(long lastShownTime) {
        this.lastShownTime = lastShownTime;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public void setLoadListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * Every call after the first returns the same object, so settings made through the setters
     * apply to all callers.
     */
    public static InterstitialManager getInstance() {
        if (instance == null) {
            instance = new InterstitialManager();
        }
        return instance;
    }


    /**
     * Passes the interstitial ids in chain order: A1, A2, B1, B2 and B3 become ads A through E.
     */
    public void initDefault(Context context) {
        initWithUnitIds(context,
                AdUnitIds.interstitialUnitA1,
                AdUnitIds.interstitialUnitA2,
                AdUnitIds.interstitialUnitB1,
                AdUnitIds.interstitialUnitB2,
                AdUnitIds.interstitialUnitB3
        );
    }


    private InterstitialAd interstitialA;
    private InterstitialAd interstitialB;
    private InterstitialAd interstitialC;
    private InterstitialAd interstitialD;
    private InterstitialAd interstitialE;

    /**
     * Starts the mobile ads SDK and Audience Network and sets Audience Network options; it does
     * not check AdUnitIds.isAdsDisabled, and initWithUnitIds does not call it.
     */
    public void initSdks(Context context) {
        MobileAds.initialize(context, "ca-app-pub-3940256099942544~3347511713");
        AudienceNetworkAds.initialize(context.getApplicationContext());
        AudienceNetworkAds.isInAdsProcess(context);

        AdSettings.addTestDevice("");
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
        AdSettings.setVideoAutoplay(true);
        AdSettings.setTestMode(false);
        AdSettings.setDebugBuild(false);
        AdSettings.setVisibleAnimation(false);
    }

    /**
     * Each call replaces all five ads with new ones; their listeners share closeCallback,
     * loadListener and lastShownTime through this instance.
     */
    public void initWithUnitIds(Context context,
                                String unitA1, String unitA2,
                                String unitB1, String unitB2, String unitB3
    ) {

        // Nothing is built or loaded here; hasLoadedInterstitial also checks the switch, so every
        // showInterstitial call goes straight to the callback.
        if (AdUnitIds.isAdsDisabled) {
            return;
        }
        Log.d(TAG, "init: " + AdUnitIds.isAdsDisabled);
        suppressed = false;

        // Each interstitial that fails to load triggers loading of the next one in the chain.
        interstitialA = new InterstitialAd(context);
        interstitialA.setAdUnitId(unitA1);
        // The listeners of B to E share this shape and differ only in which ad they load when a
        // load fails.
        interstitialA.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "admob1 onAdLoaded: ");
                // All five ads report readiness the same way, passing true, so the listener cannot
                // tell which ad loaded.
                if (loadListener != null)
                    loadListener.onAdReady(true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "admob1 onAdFailedToLoad: " + errorCode);
                // Because each later listener links onward the same way, one call to
                // loadInterstitialA can walk the chain down to E.
                loadInterstitialB();
            }

            @Override
            public void onAdClosed() {
                // The caller's continuation runs first, before the reload and the time stamp.
                if (closeCallback != null) {
                    closeCallback.onClosed();
                }
                // Whichever ad was shown, the close reloads A, so the chain restarts at the top.
                loadInterstitialA();
                // The interval counts from the close, not the show: with intervalMillis 20000, an
                // ad closed at time t blocks further shows until just after t plus 20000.
                lastShownTime = System.currentTimeMillis();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });

        interstitialB = new InterstitialAd(context);
        interstitialB.setAdUnitId(unitA2);
        interstitialB.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "admob2 onAdLoaded: ");
                if (loadListener != null)
                    loadListener.onAdReady(true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "admob2 onAdFailedToLoad: " + errorCode);
                loadInterstitialC();
            }

            @Override
            public void onAdClosed() {
                if (closeCallback != null) {
                    closeCallback.onClosed();
                }
                // B's close reloads A rather than B, so B stays empty after it is shown unless A
                // fails again.
                loadInterstitialA();
                lastShownTime = System.currentTimeMillis();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });

        interstitialC = new InterstitialAd(context);
        interstitialC.setAdUnitId(unitB1);
        interstitialC.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "admob3 onAdLoaded: ");
                if (loadListener != null)
                    loadListener.onAdReady(true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "admob3 onAdFailedToLoad: " + errorCode);
                loadInterstitialD();
            }

            @Override
            public void onAdClosed() {
                if (closeCallback != null) {
                    closeCallback.onClosed();
                }
                loadInterstitialA();
                lastShownTime = System.currentTimeMillis();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });

        interstitialD = new InterstitialAd(context);
        interstitialD.setAdUnitId(unitB2);
        interstitialD.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "admob4 onAdLoaded: ");
                if (loadListener != null)
                    loadListener.onAdReady(true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "admob4 onAdFailedToLoad: " + errorCode);
                loadInterstitialE();
            }

            @Override
            public void onAdClosed() {
                if (closeCallback != null) {
                    closeCallback.onClosed();
                }
                loadInterstitialA();
                lastShownTime = System.currentTimeMillis();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });

        interstitialE = new InterstitialAd(context);
        interstitialE.setAdUnitId(unitB3);
        interstitialE.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "admob5 onAdLoaded: ");
                if (loadListener != null)
                    loadListener.onAdReady(true);
            }

            // E ends the chain: its failure loads nothing, so no request is pending until
            // showInterstitial finds nothing loaded and calls loadInterstitialA.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d(TAG, "admob5 onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdClosed() {
                if (closeCallback != null) {
                    closeCallback.onClosed();
                }
                loadInterstitialA();
                lastShownTime = System.currentTimeMillis();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
        // Only A is requested at the start; B to E load only through the failure chain.
        loadInterstitialA();
    }

    private void loadInterstitialA() {
        // The null check covers calls made before init, and the isLoading check stops a second
        // request on an ad that is still loading.
        if (interstitialA != null && !interstitialA.isLoading()) {
            Log.d(TAG, "loadAdmob: 1");
            interstitialA.loadAd(new AdRequest.Builder()
                    .addTestDevice("")
                    .build());
        }
        Log.d(TAG, "loadAdmob:12 ");
    }

    private void loadInterstitialB() {
        if (interstitialB != null && !interstitialB.isLoading()) {
            Log.d(TAG, "loadAdmob: 2");
            interstitialB.loadAd(new AdRequest.Builder()
                    .addTestDevice("")
                    .build());
        }
        Log.d(TAG, "loadAdmob:22 ");
    }

    private void loadInterstitialC() {
        if (interstitialC != null && !interstitialC.isLoading()) {
            Log.d(TAG, "loadAdmob: 3");
            interstitialC.loadAd(new AdRequest.Builder()
                    .addTestDevice("")
                    .build());
        }
        Log.d(TAG, "loadAdmob:32 ");
    }

    private void loadInterstitialD() {
        if (interstitialD != null && !interstitialD.isLoading()) {
            Log.d(TAG, "loadAdmob: 4");
            interstitialD.loadAd(new AdRequest.Builder()
                    .addTestDevice("")
                    .build());
        }
        Log.d(TAG, "loadAdmob:42 ");
    }

    private void loadInterstitialE() {
        if (interstitialE != null && !interstitialE.isLoading()) {
            Log.d(TAG, "loadAdmob: 5");
            interstitialE.loadAd(new AdRequest.Builder()
                    .addTestDevice("")
                    .build());
        }
        Log.d(TAG, "loadAdmob:52");
    }

    // Shows a loading dialog for delayMillis before running the callback.
    private void runAfterDelay(Context context, DelayCallback callback) {
        // With zero delay there is no dialog, and the callback runs on the caller's thread before
        // this method returns.
        if (delayMillis == 0) {
            callback.onDone();
            return;
        }
        final LoadingDialog loading = new LoadingDialog(context);
        // If showing the dialog throws, the callback runs at once instead of waiting for the
        // delay.
        try {
            loading.show();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onDone();
            return;
        }
        // Handler() binds to the calling thread's looper, so this must run on a thread that has
        // one; the callback later runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hiding is best effort; the callback runs even if dismiss throws.
                try {
                    loading.hide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onDone();
            }
        }, delayMillis);
    }

    /**
     * The callback runs at once when nothing is loaded, when the interval has not passed, or when
     * no ad is ready at the final check; only an actual show defers it until that ad closes.
     */
    public void showInterstitial(Context context, final CloseCallback closeCallback) {
        if (hasLoadedInterstitial()) {
            long currentTimeMillis = System.currentTimeMillis();
            Log.d(TAG, "showInterstitialAd: " + currentTimeMillis);
            // Example: intervalMillis 20000, last close at 100000, call at 115000: the gap of
            // 15000 is not greater than 20000, so nothing is shown.
            if ((currentTimeMillis - lastShownTime) > intervalMillis) {
                Log.d(TAG, "showInterstitialAd:1 ");
                // Stored before show() so that the shown ad's close listener can reach it.
                this.closeCallback = closeCallback;
                // Same order as hasLoadedInterstitial: the first loaded ad from A to E is shown.
                if (interstitialA != null && interstitialA.isLoaded()) {
                    interstitialA.show();
                } else if (interstitialB != null && interstitialB.isLoaded()) {
                    interstitialB.show();
                } else if (interstitialC != null && interstitialC.isLoaded()) {
                    interstitialC.show();
                } else if (interstitialD != null && interstitialD.isLoaded()) {
                    interstitialD.show();
                } else if (interstitialE != null && interstitialE.isLoaded()) {
                    interstitialE.show();
                } else {
                    // Reached only if every ad stopped being loaded between hasLoadedInterstitial
                    // and this point.
                    Log.d(TAG, "showInterstitialAd: onAdClosed");
                    closeCallback.onClosed();
                }

            } else {
                Log.d(TAG, "showInterstitialAd:2 ");
                closeCallback.onClosed();
            }
        } else {
            Log.d(TAG, "showInterstitialAd:3 ");
            // The callback runs before the reload, so the caller is not held up; reloading from A
            // also restarts a chain that ended at E.
            closeCallback.onClosed();
            if (!AdUnitIds.isAdsDisabled) {
                loadInterstitialA();
            }
        }

    }

    /**
     * The disabled switch overrides loaded ads, so setting it at runtime stops further shows.
     */
    private boolean hasLoadedInterstitial() {
        if (AdUnitIds.isAdsDisabled) {
            return false;
        }
        if (interstitialA != null && interstitialA.isLoaded()) {
            return true;
        } else if (interstitialB != null && interstitialB.isLoaded()) {
            return true;
        } else if (interstitialC != null && interstitialC.isLoaded()) {
            return true;
        } else if (interstitialD != null && interstitialD.isLoaded()) {
            return true;
        } else if (interstitialE != null && interstitialE.isLoaded()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * For callers that want to know when an interstitial becomes ready; the listeners here only
     * ever pass true.
     */
    public interface AdLoadListener {
        void onAdReady(boolean isLoaded);
    }

    /**
     * Continuation for showInterstitial: it runs right away, or from the shown ad's close
     * listener.
     */
    public interface CloseCallback {
        void onClosed();
    }

    /**
     * Used by runAfterDelay to run work after the dialog delay has passed.
     */
    interface DelayCallback {
        void onDone();
    }
}
