/*
 * Sets up in-app billing once per instance and, when setup succeeds, asks for the owned purchases
 * and records on globalClass whether the no-ads item is owned. Both steps run through asynchronous
 * callbacks: initialiseBilling starts setup, the setup listener starts the inventory query, and
 * the inventory listener updates globalClass. Their results therefore arrive after the call that
 * started them has returned.
 */
package aked.checkers;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class Billing
{
    public boolean mBillingServiceReady;
    Context context;
    public IabHelper mHelper;
    private GlobalClass globalClass;

    public Billing(Context context, GlobalClass globalClass)
    {
        this.context = context;
        this.globalClass = globalClass;
    }

    public void initialiseBilling()
    {
        // The null check makes repeated calls do nothing once a helper exists.
        if (mHelper == null)
        {
            mHelper = new IabHelper(context, globalClass.getApplicationKey());
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
            {
                @Override
                public void onIabSetupFinished(IabResult result)
                {
                    // If mHelper has been set to null before setup finishes, the result is
                    // dropped.
                    if (mHelper != null)
                    {
                        if (!result.isSuccess())
                        {
                            String message = "Problem setting up in-app billin1g: "
                                    + result.getMessage();
                            Toast.makeText(context.getApplicationContext(), message,
                                    Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            mHelper.queryInventoryAsync(iabInventoryListener());
                            // Set as soon as the query is started, before the inventory listener
                            // has run.
                            mBillingServiceReady = true;
                        }
                    }
                }
            });
        }
    }

    private IabHelper.QueryInventoryFinishedListener iabInventoryListener()
    {
        return new IabHelper.QueryInventoryFinishedListener()
        {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory)
            {
                if (mHelper != null)
                {
                    if (result.isSuccess())
                    {
                        Purchase purchasePro = inventory.getPurchase(globalClass
                                .getNoAdsId());
                        // isPro is true only when the inventory holds a purchase for the no-ads
                        // id.
                        globalClass.isPro = (purchasePro != null);

                        globalClass.setAppPreference(PreferenceManager
                                .getDefaultSharedPreferences(context));

                        globalClass.initialiseStuff();
                    }
                }
            }
        };
    }
}
