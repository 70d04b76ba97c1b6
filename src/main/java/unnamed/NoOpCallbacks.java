/*
 * Empty implementation of zzbhy: zzb returns null for any string, and each other override,
 * including the synchronized zzdy, returns without doing anything.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbhs;
import com.google.android.gms.internal.ads.zzbhy;

public final class NoOpCallbacks extends zzbhy {

    @Override
    public final AdItem zzb(String str) {
        // Returns null whatever string is passed.
        return null;
    }

    @Override
    public final void zzc() {}

    @Override
    public final synchronized void zzdy(AdItem item) {}

    @Override
    public final void zzdz(AdItem item) {}

    @Override
    public final void zzd(AdItem item) {}

    @Override
    public final void zze(AdItem item, int value) {}

    @Override
    public final void zzdw(AdItem item) {}

    @Override
    public final void zzdv(String str, AdItem item) {}

    @Override
    public final void zzdx(zzbhs callback) {}
}
