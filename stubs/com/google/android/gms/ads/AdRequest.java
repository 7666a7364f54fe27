package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in for AdMob's ad request: keeps the network extras that it was built with. */
public class AdRequest {

    public final Bundle extras;

    AdRequest(Bundle extras) {
        this.extras = extras;
    }

    public static class Builder {

        private Bundle extras;

        /** Adds an ad network's extras, such as "npa" for a non-personalized request. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            this.extras = networkExtras;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
