/*
 * Holds the ad settings that InterstitialManager and MyBannerViewEcpm read: a global switch that
 * both check before setting up ads, plus unit ids arranged as five-step fallback chains for
 * interstitial, banner and rewarded ads.
 */
package com.soldarel;

public class AdUnitIds {
    /**
     * Mutable at runtime; when true, initWithUnitIds and the banner view's init return early, and
     * showInterstitial calls its callback without showing anything.
     */
    public static boolean isAdsDisabled = false;

    public static final String appId = "YOUR_ADMOB_APP_ID";

    public static final String interstitialUnitA1 = "YOUR_INTERSTITIAL_UNIT_ID_1";
    public static final String interstitialUnitA2 = "YOUR_INTERSTITIAL_UNIT_ID_1";

    public static final String interstitialUnitB1 = "YOUR_INTERSTITIAL_UNIT_ID_2";
    /**
     * B2 and B3 take B1's value, so the later steps of a chain request the same unit again.
     */
    public static final String interstitialUnitB2 = interstitialUnitB1;
    public static final String interstitialUnitB3 = interstitialUnitB1;

    public static final String placeholderB = "";
    public static final String placeholderC = "";

    public static final String bannerUnitA1 = "YOUR_BANNER_UNIT_ID_1";
    public static final String bannerUnitA2 = bannerUnitA1;

    public static final String bannerUnitB1 = "YOUR_BANNER_UNIT_ID_2";
    public static final String bannerUnitB2 = bannerUnitB1;
    public static final String bannerUnitB3 = bannerUnitB1;

    public static final String rewardUnitA1 = "YOUR_REWARDED_UNIT_ID_1";
    public static final String rewardUnitA2 = "YOUR_REWARDED_UNIT_ID_1";

    public static final String rewardUnitB1 = "YOUR_REWARDED_UNIT_ID_2";
    public static final String rewardUnitB2 = rewardUnitB1;
    public static final String rewardUnitB3 = rewardUnitB1;
}
