/*
 * Receives mm.purchasesdk callbacks and turns billing and init results into messages on
 * ProgressHandler: billing finish is sent as 10001 with a status triple and the order arguments,
 * and init finish is sent as 10000. Query and unsubscribe results are only built into text and
 * printed. setMessageArgs should be called before each order so the billing message carries the
 * right iapID and mode.
 */
package com.beldabex.iap;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.beldabex.bear3.runrunbear3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public final class PurchaseListener
        implements OnPurchaseListener
{
    private final String tag = "IAPListener";

    private ProgressHandler handler;

    private runrunbear3 activity;

    /**
     * Defaults used when no order has set them; setMessageArgs swaps the order, so arg2 holds the
     * iapID and arg1 holds the mode.
     */
    private int arg1 = 1;
    private int arg2 = 2;

    public PurchaseListener(Context context, ProgressHandler h)
    {
        activity = ((runrunbear3)context);

        handler = h;
    }

    public final void setMessageArgs(int paramInt1, int paramInt2)
    {
        arg2 = paramInt1;
        arg1 = paramInt2;
    }

    public final void onAfterApply()
    {
    }

    public final void onAfterDownload()
    {
    }

    public final void onBeforeApply()
    {
    }

    public final void onBeforeDownload()
    {
    }

    /**
     * Status codes 102, 104 and 1001 count as success. msg.obj always ends up as a three-element
     * array: "success" with pay code and trade id, or "fail" with two empty strings.
     */
    public final void onBillingFinish(int statusCode, HashMap announcementInfo)
    {
        Log.d("IAPListener", "billing finish, status code = " + statusCode);

        String str = null;

        Message msg = handler.obtainMessage(10001);

        if ((statusCode == 102) || (104 == statusCode) || (1001 == statusCode))
            if (announcementInfo != null)
            {
                String s = (String)announcementInfo.get("Paycode");

                // A blank pay code is sent as the literal text "null".
                if ((s == null) || (s.trim().length() == 0))
                {
                    str = "订购结果：订购成功";
                    s = "null";
                }
                else
                {
                    str = "订购结果：订购成功" + ",Paycode:" + s;
                }

                String s2 = (String)announcementInfo.get("TradeID");

                // A blank trade id is replaced by the current local time in yyyyMMddHHmmss form.
                if ((s2 == null) || (s2.trim().length() == 0))
                    s2 = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                else
                    str = str + ",tradeid:" + s2;

                msg.obj = new String[] { "success", s, s2 };
            }
            else
            {
                // A success code with no announcement map is forwarded as "fail" with empty
                // fields.
                msg.obj = new String[] { "fail", "", "" };

                str = "订购结果：订购成功";
            }
        else
        {
            str = "订购结果：" + Purchase.getReason(statusCode);

            msg.obj = new String[] { "fail", "", "" };
        }

        // Closes the progress directly before queuing the message; arg1 and arg2 come from the
        // last setMessageArgs call.
        activity.closeProgress();

        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.sendToTarget();

        System.out.println(str);
    }

    public final void onInitFinish(int statusCode)
    {
        Log.d("IAPListener", "Init finish, status code = " + statusCode);

        // The reason text goes into msg.obj, but ProgressHandler's 10000 case only closes the
        // progress and does not read it.
        Message msg = handler.obtainMessage(10000);

        String str = "初始化结果：" + Purchase.getReason(statusCode);

        msg.obj = str;

        msg.sendToTarget();
    }

    public final void onQueryFinish(int statusCode, HashMap result)
    {
        Log.d("IAPListener", "license finish, status code = " + statusCode);

        String str = null;

        // Only code 101 builds detail from LeftDay, OrderId and Paycode; this 10002 message is
        // obtained but never sent, so the result is only printed.
        Message msg = handler.obtainMessage(10002);

        if (101 == statusCode)
        {
            str = "查询成功,该商品已购买";

            String s = (String)result.get("LeftDay");

            if ((s != null) && (s.trim().length() != 0))
                str = str + ",剩余时间 ： " + s;

            s = (String)result.get("OrderId");

            if ((s != null) && (s.trim().length() != 0))
                str = str + ",OrderID ： " + s;

            s = (String)result.get("Paycode");

            if ((s != null) && (s.trim().length() != 0))
                str = str + ",Paycode:" + s;
            
        }
        else
        {
            str = "查询结果：" + Purchase.getReason(statusCode);
        }

        System.out.println(str);
    }

    public final void onUnsubscribeFinish(int statusCode)
    {
        // Only prints the reason and closes the progress; no handler message is sent.
        String str = "退订结果：" + Purchase.getReason(statusCode);

        System.out.println(str);

        activity.closeProgress();
    }
}
