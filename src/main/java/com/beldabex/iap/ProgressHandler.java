/*
 * Handler that passes purchase callbacks to the activity. Message 10000 closes the progress
 * display.
 */
package com.beldabex.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.beldabex.bear3.runrunbear3;

public final class ProgressHandler extends Handler
{
    private runrunbear3 activity;

    public ProgressHandler(Activity activity)
    {
        this.activity = (runrunbear3)activity;
    }

    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        switch (msg.what)
        {
        case 10000:
            activity.closeProgress();
            break;
        case 10001:
            // Message 10001 is copied into a new message with what set to 5, keeping arg1, arg2
            // and obj, and is sent to the activity's handler; other codes are ignored.
            Message m = new Message();

            m.what = 5;

            m.arg1 = msg.arg1;

            m.arg2 = msg.arg2;

            m.obj = msg.obj;

            activity.getHandler().sendMessage(m);
        }
    }
}
