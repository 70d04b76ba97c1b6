/*
 * Passes every received broadcast on to an optional callback. When no listener is held, onReceive
 * does nothing.
 */
package ch.b3nz.lucidity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
    public interface OnReceiveListener {
        void onBroadcast();
    }

    private OnReceiveListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(listener != null) {
            listener.onBroadcast();
        }
    }
}
