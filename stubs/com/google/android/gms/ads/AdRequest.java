// Stand-in for the ad SDK (an ad service, not rebuilt): an ad request; it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /** The code that the stand-in reports for every request: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
