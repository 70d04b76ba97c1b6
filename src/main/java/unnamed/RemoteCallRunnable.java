/*
 * Runnable that calls zze(1) on a held zzbzh listener when run, doing nothing if the listener is
 * null.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbzh;

public final class RemoteCallRunnable implements Runnable {

    public final zzbzh listener;

    public RemoteCallRunnable(zzbzh listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        zzbzh listener = this.listener;
        if (listener != null) {
            try {
                // A RemoteException is logged, not rethrown.
                listener.zze(1);
            } catch (RemoteException e) {
                Log2.info("#007 Could not call remote method.", e);
            }
        }
    }
}
