package aked.checkers;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The application. Billing writes the purchase state it finds into isPro, and initialiseStuff
 * stores it under "isPro", which First and MainActivity read.
 */
public class GlobalClass extends Application {

    public boolean isPro = false;
    private SharedPreferences appPreferences;

    /**
     * The store's licence key for billing. None is made here, so the setting is empty.
     */
    public String getApplicationKey() {
        return getString(R.string.billing_key);
    }

    /**
     * The product that removes the ads.
     */
    public String getNoAdsId() {
        return getString(R.string.no_ads_id);
    }

    public void setAppPreference(SharedPreferences appPreferences) {
        this.appPreferences = appPreferences;
    }

    public void initialiseStuff() {
        SharedPreferences.Editor spe = appPreferences.edit();
        spe.putBoolean("isPro", isPro);
        spe.commit();
    }
}
