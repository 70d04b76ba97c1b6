/*
 * Builds the NavDirections for leaving the onboarding login, one to the app showcase and one
 * straight to the dream journal; each wraps only an action id from R.id.
 */
package unnamed;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import ch.b3nz.lucidity.R;

/**
 * Navigation actions from the onboarding login screen; neither carries arguments.
 */
public class OnboardingLoginFragmentDirections {
    public static NavDirections actionOnboardingLoginFragmentToAppShowcaseFragment() {
        return new ActionOnlyNavDirections(R.id.action_onboardingLoginFragment_to_appShowcaseFragment);
    }

    public static NavDirections actionOnboardingLoginFragmentToDreamJournalFragment() {
        return new ActionOnlyNavDirections(R.id.action_onboardingLoginFragment_to_dreamJournalFragment);
    }
}
