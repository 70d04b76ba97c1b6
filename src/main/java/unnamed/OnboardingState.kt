package unnamed

import ch.b3nz.lucidity.preferences.AppPreferences

/** Which onboarding screen a first start shows: the login for a user not signed in, then the showcase. */
object OnboardingState {
    fun shouldShowLogin(): Boolean = !AuthManager.isLoggedIn()

    fun shouldShowShowcase(): Boolean = !AppPreferences.getInstance().showedAppShowcaseScreens
}
