package unnamed

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The digits typed into a PinView (setting or confirming a PIN), at most four.
 */
class PinViewModel : ViewModel() {

    private val mutablePinFlow = MutableStateFlow("")
    val pinFlow: StateFlow<String> = mutablePinFlow

    fun addDigit(digit: Int) {
        if (mutablePinFlow.value.length < 4) mutablePinFlow.value += digit
    }

    fun removeLastDigit() {
        mutablePinFlow.value = mutablePinFlow.value.dropLast(1)
    }
}
