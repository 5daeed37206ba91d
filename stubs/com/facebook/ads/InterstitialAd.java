// Stand-in for Facebook Audience Network's interstitial (not served here): it never fills and
// never calls its listener on its own.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialLoadAdConfig.Builder buildLoadAdConfig() {
        return new InterstitialLoadAdConfig.Builder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }

    public static class InterstitialLoadAdConfig {
        public static class Builder {
            public Builder withAdListener(InterstitialAdListener listener) {
                return this;
            }

            public InterstitialLoadAdConfig build() {
                return new InterstitialLoadAdConfig();
            }
        }
    }
}
