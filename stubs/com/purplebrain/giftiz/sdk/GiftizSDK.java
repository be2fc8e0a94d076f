/*
 * Stand-in for the rewards service (reward services are not rebuilt here): a finished mission is
 * reported to no one.
 */
package com.purplebrain.giftiz.sdk;

import android.app.Activity;

public class GiftizSDK {

    public static void missionComplete(Activity activity) {
    }
}
