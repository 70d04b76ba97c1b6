/*
 * Maps a ThemesAndDreamId to a Sequence over its themes, ignoring the dream id.
 */
package ch.b3nz.lucidity.statistics

import ch.b3nz.lucidity.data.database.Repo

internal object ThemeFlowMapper : (Repo.ThemesAndDreamId) -> Sequence<*> {
    override fun invoke(it: Repo.ThemesAndDreamId): Sequence<*> {
        return it.themes.asSequence()
    }
}
