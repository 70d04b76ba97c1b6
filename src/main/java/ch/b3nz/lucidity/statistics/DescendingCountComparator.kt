/*
 * Sorts ThemeCountItem values by count, largest first, by swapping the compareValues arguments.
 */
package ch.b3nz.lucidity.statistics

import unnamed.ThemeCountItem

class DescendingCountComparator : Comparator<ThemeCountItem> {
    override fun compare(o1: ThemeCountItem, o2: ThemeCountItem): Int = compareValues(o2.count, o1.count)
}
