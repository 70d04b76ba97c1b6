/*
 * Intent service whose only work, for each intent it handles, is to set the was-in-background flag
 * in AppSettings to true on its worker thread. PinLockSwitchPreference resets the same flag when
 * it enables the lock.
 */
package ch.b3nz.lucidity.security;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import unnamed.AppSettings;

public class SetWasInBackgroundService extends IntentService {

  public SetWasInBackgroundService() {
    super("SetWasInBackgroundService");
  }

  @Override protected void onHandleIntent(Intent intent) {
    Log.i("LucidityMaterial", "SetWasInBackgroundService onHandleIntent()");
    AppSettings.getInstance().setWasInBackground(true);
  }
}
