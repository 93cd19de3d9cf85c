/*
 * Splash screen that starts ad setup, waits about five seconds, then shows an interstitial before
 * moving to MainActivity. A background thread counts a shared progress value from 0 to 100,
 * sleeping 50 ms per step, and posts a check to the main thread after each increment. The posted
 * check opens the main screen when it reads 100 and the activity is not destroyed.
 */
package com.zenlezo.shareallfilestransfer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.soldarel.InterstitialManager;
import com.superfree.sharefiles.transferapp.data.R;

public class SplashActivity extends BaseActivity{

    private static final String TAG = "SplashActivity";
    private static final int SPLASH_DURATION = 5000;
    int progress;
    /**
     * Built in the constructor, so it is tied to the thread that creates the activity, the main
     * thread, and runs posted work there.
     */
    Handler handler;

    public SplashActivity() {
        super();
        progress = 0;
        handler = new Handler();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        InterstitialManager.getInstance().initDefault(getApplicationContext());

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 100 steps of 50 ms each give roughly 5 seconds before the last check is posted.
                while (progress < 100) {
                    progress++;
                    // UI work must run on the main thread, so each step posts back through the
                    // handler. A splash already destroyed (e.g. recreated) opens nothing.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progress == 100 && !isDestroyed()) {
                                startMainActivity();
                            }
                        }
                    });
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Empty, so back does nothing while the splash runs.
     */
    @Override
    public void onBackPressed() {
    }

    private void startMainActivity() {
        final Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with NEW_TASK clears any activities above an existing MainActivity; the splash
        // finishes itself only after the interstitial closes and MainActivity has been started.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        InterstitialManager.getInstance().showInterstitial(this, new InterstitialManager.CloseCallback() {
            @Override
            public void onClosed() {
                startActivity(intent);
                finish();
            }
        });
    }
}
