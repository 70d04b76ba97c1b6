/*
 * Sorts ThemeCountItem values by name in ascending order using compareValues.
 */
package ch.b3nz.lucidity.statistics

import unnamed.ThemeCountItem

class AscendingNameComparator : Comparator<ThemeCountItem> {
    override fun compare(o1: ThemeCountItem, o2: ThemeCountItem): Int =
        compareValues(o1.name, o2.name)
}
