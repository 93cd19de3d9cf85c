/*
 * A banner view that tries up to five ad units in turn and shows the first that loads, with a
 * shimmer placeholder until then. init reads the size attribute, inflates the layout, builds five
 * AdViews with a width-based size and makes each failure load the next one. Only the first is
 * requested during construction. A later ad that loads replaces whatever is in the container, and
 * if the fifth also fails the whole view is hidden.
 */
package com.soldarel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

import com.facebook.ads.AdSettings;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MyBannerViewEcpm extends FrameLayout {

    private ShimmerFrameLayout shimmerView;
    /**
     * Read from the my_banner_size attribute, default 50; the ad size itself comes from getAdSize.
     */
    private int bannerSize = 50;
    private FrameLayout adContainer;

    AdView primaryAd;
    AdView secondaryAd;
    AdView tertiaryAd;
    AdView quaternaryAd;
    AdView quinaryAd;

    private static final String TAG = MyBannerViewEcpm.class.getSimpleName();

    public MyBannerViewEcpm(Context context) {
        super(context);
        init(null/* attrs */);
    }

    public MyBannerViewEcpm(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MyBannerViewEcpm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet set) {

        // The view is hidden before inflation, so the shimmer, container and AdViews stay null and
        // nothing loads.
        if (AdUnitIds.isAdsDisabled) {
            setVisibility(GONE);
            return;
        }

        if (set != null) {
            // Runs only when the view is built with attributes; the one-argument constructor
            // passes null and keeps the default.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(set, R.styleable.MyBannerView, 0, 0);

            try {
                bannerSize = a.getInteger(R.styleable.MyBannerView_my_banner_size, 50);
            } finally {
                // Recycling in finally releases the TypedArray even if reading the attribute
                // throws.
                a.recycle();
            }
        }

        inflate(getContext(), R.layout.layout_my_banner, this);

        shimmerView = findViewById(R.id.shimmer);
        adContainer = findViewById(R.id.adsContent);

        AdSettings.addTestDevice("");

        primaryAd = new AdView(getContext());
        secondaryAd = new AdView(getContext());
        tertiaryAd = new AdView(getContext());
        quaternaryAd = new AdView(getContext());
        quinaryAd = new AdView(getContext());

        // getAdSize runs once for each ad, and all five get the same size from the screen width.
        primaryAd.setAdSize(getAdSize());
        primaryAd.setAdUnitId(AdUnitIds.bannerUnitA1);
        secondaryAd.setAdSize(getAdSize());
        secondaryAd.setAdUnitId(AdUnitIds.bannerUnitA2);
        tertiaryAd.setAdSize(getAdSize());
        tertiaryAd.setAdUnitId(AdUnitIds.bannerUnitB1);
        quaternaryAd.setAdSize(getAdSize());
        quaternaryAd.setAdUnitId(AdUnitIds.bannerUnitB2);
        quinaryAd.setAdSize(getAdSize());
        quinaryAd.setAdUnitId(AdUnitIds.bannerUnitB3);

        // Each banner that fails to load falls back to the next one; the last failure hides the view.
        adContainer.addView(primaryAd);
        primaryAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The primary ad is already in the container, so a successful load only needs to
                // hide the shimmer.
                shimmerView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadSecondAd();
            }
        });

        secondaryAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                shimmerView.setVisibility(INVISIBLE);
                // Clearing the container removes the failed ad before the fallback goes in, so
                // only one banner is attached at a time.
                adContainer.removeAllViews();
                adContainer.addView(secondaryAd);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadThirdAd();
            }
        });

        tertiaryAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                shimmerView.setVisibility(INVISIBLE);
                adContainer.removeAllViews();
                adContainer.addView(tertiaryAd);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadFourthAd();
            }
        });

        quaternaryAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                shimmerView.setVisibility(INVISIBLE);
                adContainer.removeAllViews();
                adContainer.addView(quaternaryAd);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadFifthAd();
            }
        });

        quinaryAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                shimmerView.setVisibility(INVISIBLE);
                adContainer.removeAllViews();
                adContainer.addView(quinaryAd);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The last fallback failed, so the whole view, shimmer included, is hidden instead
                // of leaving an empty slot.
                setVisibility(GONE);
            }
        });

        // Starts the chain; each later ad loads only when the one before it fails.
        loadFirstAd();
    }

    private void loadFirstAd() {
        Log.d(TAG, "loadAdmob1: ");
        // Each load builds its own request; the five load methods differ only in which AdView they
        // target.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("")
                .build();

        primaryAd.loadAd(adRequest);
    }

    private void loadSecondAd() {
        Log.d(TAG, "loadAdmob2: ");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("")
                .build();

        secondaryAd.loadAd(adRequest);
    }

    private void loadThirdAd() {
        Log.d(TAG, "loadAdmob3: ");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("")
                .build();

        tertiaryAd.loadAd(adRequest);
    }

    private void loadFourthAd() {
        Log.d(TAG, "loadAdmob4: ");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("")
                .build();

        quaternaryAd.loadAd(adRequest);
    }

    private void loadFifthAd() {
        Log.d(TAG, "loadAdmob5: ");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("")
                .build();

        quinaryAd.loadAd(adRequest);
    }


    private AdSize getAdSize() {
        try {
            DisplayMetrics outMetrics = getContext().getResources().getDisplayMetrics();

            // Converts pixels to dp: a screen 1080 px wide at density 3.0 gives 360, the width the
            // adaptive size call takes.
            int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
        } catch (Exception e) {
            e.printStackTrace();
            return AdSize.BANNER;
        }
    }
}
