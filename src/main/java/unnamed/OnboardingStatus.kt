package unnamed

/** Whether the onboarding login goes on to the showcase: as OnboardingState decides it. */
object OnboardingStatus {
    fun isShowcaseNeeded(): Boolean = OnboardingState.shouldShowShowcase()
}
