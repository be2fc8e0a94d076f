/*
 * Stand-in for the ad service's ad request (ad services are not rebuilt here): it asks for nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
