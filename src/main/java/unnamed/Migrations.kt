package unnamed

import ch.b3nz.lucidity.preferences.AppPreferences

/**
 * Steps MigrationActivity runs for a user updating from an older app version, keyed by the version
 * that brought them.
 */
object Migrations {

    /**
     * The onboarding screens came and changed with these versions. A user updating from an older
     * version has used the app already, so the onboarding counts as done for them.
     */
    object Onboarding {

        private fun markOnboardingDone() {
            AppPreferences.getInstance().setShowedAppShowcaseScreens(true)
        }

        object OnboardingMigration41 {
            fun migrate() = markOnboardingDone()
        }

        object OnboardingMigration {
            fun migration47() = markOnboardingDone()
        }

        object OnboardingMigration50 {
            fun migrate() = markOnboardingDone()
        }

        object OnboardingMigration62 {
            fun migration62() = markOnboardingDone()
        }

        object OnboardingMigration78 {
            fun migration78() = markOnboardingDone()
        }

        object OnboardingMigration85 {
            fun migration85() = markOnboardingDone()
        }

        object OnboardingMigration90 {
            fun migrate() = markOnboardingDone()
        }
    }
}
