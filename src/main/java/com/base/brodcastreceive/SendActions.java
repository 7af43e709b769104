/*
 * Broadcasts a copy of one intent per action through LocalBroadcastManager, attaching a
 * Serializable bean under "bean".
 */
package com.base.brodcastreceive;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;

public class SendActions{
    public static void sendActs(Context context, Object bean, String... broadCastActions) {
        Intent intent = new Intent();
        // Each action is sent in its own broadcast below. With no actions, the intent has
        // none.
        for (String broadCastAction : broadCastActions) {
            intent.setAction(broadCastAction);
        }
        if (bean != null) {
            // A bean that is not Serializable is left out without error.
            if (bean instanceof Serializable) {
                intent.putExtra("bean", (Serializable) bean);
            }
        }
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        for (String broadCastAction : broadCastActions) {
            // Every copy carries the same extras; for actions {"a","b"} two intents go out, one
            // with each action.
            manager.sendBroadcast(new Intent(intent).setAction(broadCastAction));
        }
        if (broadCastActions.length == 0) {
            manager.sendBroadcast(intent);
        }
    }
}
