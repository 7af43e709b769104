/*
 * Holds one receiver built from a RecvCallBack and moves it between a LocalBroadcastManager
 * registration and a system registration for media scanner events. attach creates the receiver
 * once and by default registers it locally for the "scan" action. scanRegister swaps that
 * registration for the scanner filter, and unregister removes the receiver from both places. Each
 * method returns this so calls can be chained.
 */
package com.base.brodcastreceive;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Wraps one receiver on LocalBroadcastManager, so it only sees intents sent through that manager
 * in this process, plus the system media scanner broadcasts after scanRegister.
 */
public class BroadcastTaskImpl implements BrocastTask,Actions {
    IBroadcastRecvHandler mBroadcastReceiv;
    Context mContext;

    public static BroadcastTaskImpl of(Context context, RecvCallBack back) {
        return of(context, back, true);
    }

    public static BroadcastTaskImpl of(Context context, RecvCallBack back, boolean autoRegister) {
        return new BroadcastTaskImpl().attach(context, back, autoRegister);
    }

    public BroadcastTaskImpl attach(Context context, RecvCallBack back, boolean autoRegister) {
        // Only the first attach takes effect; later calls keep the original context and callback.
        if (mBroadcastReceiv == null) {
            this.mContext = context;
            mBroadcastReceiv = new IBroadcastRecvHandler(back);
            if (autoRegister) {
                register();
            }
        }
        return this;
    }

    @Override
    public BroadcastTaskImpl attach(Context context, RecvCallBack back) {
        return attach(context, back, true);
    }

    public BroadcastTaskImpl scanRegister() {
        try {
            if (mBroadcastReceiv != null) {
                // Drops the local registration first, so afterwards the receiver hears only the
                // scanner broadcasts registered below.
                unregister();
                IntentFilter intentFilters = new IntentFilter();
                intentFilters.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
                intentFilters.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
                // With a data scheme in the filter, only intents whose data uses the file scheme
                // match.
                intentFilters.addDataScheme(DATA_SCHEME);
                mContext.registerReceiver(mBroadcastReceiv, intentFilters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
    public static final String DATA_SCHEME = "file";

    public BroadcastTaskImpl sendScanActs() {
        if (mBroadcastReceiv != null) {
            // Sent through LocalBroadcastManager, so only receivers in this process registered
            // locally for ACTION_MEDIA_MOUNTED get it, not the system media scanner.
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(DATA_SCHEME + "://" + Environment.getExternalStorageDirectory().getAbsolutePath()));
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        return this;
    }

    private BroadcastTaskImpl register() {
        return register("scan");
    }

    public BroadcastTaskImpl register(String... actions) {
        try {
            if (mBroadcastReceiv != null) {
                IntentFilter intentFilters = new IntentFilter();
                // With no actions given, the filter matches nothing.
                for (String action : actions) {
                    intentFilters.addAction(action);
                }
                LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiv, intentFilters);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BroadcastTaskImpl unregister() {
        try {
            if (mBroadcastReceiv != null) {
                //注销本地广播接收
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiv);
                // The receiver may never have been registered with the context, which throws
                // IllegalArgumentException; that case is ignored.
                try {
                    mContext.unregisterReceiver(mBroadcastReceiv);
                } catch (IllegalArgumentException ignored) {
                    // not registered with the context
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
