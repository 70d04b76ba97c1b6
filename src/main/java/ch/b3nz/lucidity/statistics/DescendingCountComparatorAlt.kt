/*
 * Sorts ThemeCountItem values so that larger counts come first.
 */
package ch.b3nz.lucidity.statistics

import unnamed.ThemeCountItem

class DescendingCountComparatorAlt: Comparator<ThemeCountItem> {
    override fun compare(o1: ThemeCountItem, o2: ThemeCountItem): Int {
        // Passing o2 before o1 reverses the ascending order.
        return compareValues(o2.count, o1.count)
    }
}
