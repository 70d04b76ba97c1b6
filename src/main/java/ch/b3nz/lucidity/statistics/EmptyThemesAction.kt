/*
 * Turns on the empty-themes action button of YourThemesFragment; tapping it navigates to the
 * display screen showing just the latest dream.
 */
package ch.b3nz.lucidity.statistics

import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.displaydreams.DisplayDreamsFragmentArgs
import ch.b3nz.lucidity.utils.findNavControllerForFragment

fun showEmptyActionButton(
    fragment: YourThemesFragment,
    latestDream: Dream
) {
    fragment.emptyThemesLayout.setActionButtonVisible(true)
    fragment.emptyThemesLayout.setOnActionBtnClickListener { openDreamDisplay(latestDream, fragment) }
}

private fun openDreamDisplay(dream: Dream, fragment: YourThemesFragment) {
    // Builds arguments for a one-dream list: that single id, position 0 and an empty search query.
    val args = DisplayDreamsFragmentArgs.Builder()
        .setDreamIds(arrayOf(dream.id), )
        .setInitialPos(0)
        .setSearchQuery("")
        .build()
        .toBundle()
    // When no NavController is found for the container, the safe call skips navigation.
    findNavControllerForFragment(
        fragment,
        R.id.dreamFragmentContainer
    )?.navigate(
        R.id.displayFragment,
        args
    )
}
