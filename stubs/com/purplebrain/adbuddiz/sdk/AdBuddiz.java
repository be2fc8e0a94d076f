/*
 * Stand-in for the interstitial ad service's entry point (ad services are not rebuilt here): the
 * game only names the type.
 */
package com.purplebrain.adbuddiz.sdk;

public class AdBuddiz {
}
