/*
 * Hosts a SettingsFragment as the whole content area of a preference screen. The action bar's home
 * button navigates up to the parent activity.
 */
package ch.b3nz.lucidity.colorpicker;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import androidx.core.app.NavUtils;
import unnamed.SettingsFragment;

public class SettingsPickerActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Display the fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here; any other item falls through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
