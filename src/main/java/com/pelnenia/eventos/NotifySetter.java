/*
 * Broadcast receiver that, on any intent it receives, starts NotifyService with action ALL, the
 * same request EventosActivity sends when it is created.
 */
package com.pelnenia.eventos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifySetter extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Start notification service setting all notifications
    	Intent serviceIntent = new Intent(context, NotifyService.class);
    	serviceIntent.setAction("ALL");
        context.startService(serviceIntent);
    }
}
