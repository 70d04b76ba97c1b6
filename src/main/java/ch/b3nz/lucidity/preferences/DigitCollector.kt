/*
 * Turns numpad input events into edits of the PIN held by the view's PinViewModel: digits are
 * appended and BACK removes the last one.
 */
package ch.b3nz.lucidity.preferences

import ch.b3nz.lucidity.ui.PinNumpadView.InputType
import kotlinx.coroutines.flow.FlowCollector

class DigitCollector(
    private val view: PinView,
) : FlowCollector<InputType> {

    override suspend fun emit(value: InputType) {
        handleInput(value)
    }

    private fun handleInput(value: InputType) {
        when {
            // Any digit input must carry a non-null digitValue, or the !! throws.
            value.isDigit -> view.viewModel.addDigit(value.digitValue!!)
            value == InputType.BACK -> view.viewModel.removeLastDigit()
            value == InputType.FINGERPRINT -> throw NotImplementedError()
            else -> throw IllegalArgumentException("Invalid input type")
        }
    }
}
