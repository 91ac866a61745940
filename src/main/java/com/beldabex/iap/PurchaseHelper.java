/*
 * Static front for the mm.purchasesdk billing SDK. init must run once with the activity before
 * startOrder, because it creates the shared PurchaseListener and Purchase instance that startOrder
 * uses. Results of an order come back through PurchaseListener, which routes them through
 * ProgressHandler to the activity.
 */
package com.beldabex.iap;

import android.util.Log;

import com.beldabex.bear3.AppConfig;
import com.beldabex.bear3.runrunbear3;

import mm.purchasesdk.Purchase;

public final class PurchaseHelper
{
    private static runrunbear3 activity = null;

    private static PurchaseListener listener = null;

    private static boolean initialized = false;

    private static String lastPaycode = null;

    public static Purchase purchase = null;

    public static void init(runrunbear3 activity)
    {
        PurchaseHelper.activity = activity;

        ProgressHandler handler = new ProgressHandler(activity);
        listener = new PurchaseListener(activity, handler);

        PurchaseHelper.purchase = Purchase.getInstance();
        try
        {
            // Each step catches its own exception, so init still runs even if setAppInfo fails.
            PurchaseHelper.purchase.setAppInfo(AppConfig.appId,
            								   AppConfig.appKey,
                                               1);
            
            Log.i("IAPMM", String.valueOf(AppConfig.appId));
        }
        catch (Exception localException1)
        {
            localException1.printStackTrace();
        }

        try
        {
            PurchaseHelper.purchase.init(activity, listener);
        }
        catch (Exception localException2)
        {
            localException2.printStackTrace();
        }
    }

    /**
     * needHandler sets the message's arg1 to 2 when true and 1 when false, and iapID travels in
     * arg2 of the billing-finish message. If startOrder is called before init, the null listener
     * throws and the exception is only printed.
     */
    public static void startOrder(String paycode,
            String deliverid, int iapID, boolean needHandler)
    {
        try
        {
            if (!needHandler)
            {
                listener.setMessageArgs(iapID, 1);
            }
            else
            {
                listener.setMessageArgs(iapID, 2);
            }

            // A non-null deliverid selects the overload that passes it; the quantity is 1 in both
            // branches.
            if (deliverid != null)
            {
                PurchaseHelper.purchase.order(activity, paycode,
                        1, deliverid, false, listener);
            }
            else
            {
                PurchaseHelper.purchase.order(activity, paycode,
                        1, false, listener);
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
