/*
 * Turns a raw binder into an AdLoaderBuilderCreatorProxy, preferring a local interface registered
 * under the descriptor string.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public final class AdLoaderBuilderCreatorConverter implements BinderConverter {
    @Override
    public final Object convert(Object binder) {
        // A null binder yields null rather than a proxy.
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = ((IBinder) binder).queryLocalInterface("com.google.android.gms.ads.internal.client.IAdLoaderBuilderCreator");
        // An existing proxy found locally is returned as is; otherwise a new proxy wraps the
        // binder.
        return queryLocalInterface instanceof AdLoaderBuilderCreatorProxy ? (AdLoaderBuilderCreatorProxy) queryLocalInterface : new AdLoaderBuilderCreatorProxy((IBinder) binder);
    }
}
