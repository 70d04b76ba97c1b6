/*
 * Base activity that recreates itself when a LocaleChangedEvent arrives on the default EventBus,
 * so that the new locale's resources are loaded. It registers in onCreate and unregisters in
 * onDestroy. An event that arrives while the activity is paused only sets recreatePending, and the
 * recreate happens on the next onResume.
 */
package ch.b3nz.lucidity.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.LocaleChangedEvent;
import de.greenrobot.event.EventBus;

public class LocalizedActivity extends AppCompatActivity {
    public boolean recreatePending;
    public boolean resumed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEvent(LocaleChangedEvent event) {
        if (resumed) {
            recreate();
        } else {
            recreatePending = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // The new instance built by recreate starts with this flag false.
        if (recreatePending) {
            recreate();
        }
    }
}
