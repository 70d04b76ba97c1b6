/*
 * Provides the single navigation action from the backup screen to the subscription screen, which
 * carries no arguments.
 */
package ch.b3nz.lucidity.settings.backup;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ch.b3nz.lucidity.R;

public class BackupFragmentDirections {
  private BackupFragmentDirections() {
  }

  public static NavDirections actionBackupFragmentToSubscriptionFragment() {
    return new ActionOnlyNavDirections(R.id.action_backupFragment_to_subscriptionFragment);
  }
}
