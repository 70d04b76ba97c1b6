/*
 * Binder-side base for an orientation listener. Its asInterface method turns an IBinder into a
 * DeviceOrientationListener.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.location.zzb;

public abstract class DeviceOrientationListenerStub extends zzb implements DeviceOrientationListener {
  protected DeviceOrientationListenerStub() {
    super(null);
  }

  public static DeviceOrientationListener asInterface(IBinder binder) {
    // A binder in the same process returns its local object, which is used directly. Otherwise
    // calls go through a proxy that wraps the binder.
    IInterface iface = binder.queryLocalInterface("com.google.android.gms.location.IDeviceOrientationListener");
    if (iface instanceof DeviceOrientationListener) {
      return (DeviceOrientationListener) iface;
    } else {
      return new DeviceOrientationListenerProxy(binder);
    }
  }

  @Override
  public final boolean zza(int code, Parcel data, Parcel reply, int flags) {
    throw null;
  }
}
