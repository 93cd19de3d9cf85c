// Stand-in for the second ad SDK (an ad service, not rebuilt): its settings, which change nothing.
package com.facebook.ads;

public class AdSettings {
    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CRASH_DEBUG_MODE,
        INTEGRATION_ERROR_CALLBACK_MODE
    }

    public static void addTestDevice(String deviceIdHash) {
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
    }

    public static void setVideoAutoplay(boolean autoplay) {
    }

    public static void setTestMode(boolean testMode) {
    }

    public static void setDebugBuild(boolean debugBuild) {
    }

    public static void setVisibleAnimation(boolean visibleAnimation) {
    }
}
