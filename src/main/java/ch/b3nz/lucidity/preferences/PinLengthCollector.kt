/*
 * Mirrors the current PIN's length onto the indicator dots, so "123" fills three dots.
 */
package ch.b3nz.lucidity.preferences

import kotlinx.coroutines.flow.FlowCollector

class PinLengthCollector(private val view: PinView) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        updateDots(value)
    }

    private fun updateDots(value: String) {
        view.mIndicatorDots.setFilledCount(value.length)
    }
}
