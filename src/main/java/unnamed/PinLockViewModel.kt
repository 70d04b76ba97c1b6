package unnamed

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The digits typed on the PIN lock screen, at most four.
 */
open class PinLockViewModel : ViewModel() {

    private val mutablePin = MutableStateFlow("")
    val pin: StateFlow<String> = mutablePin

    fun appendDigit(digit: Int) {
        if (mutablePin.value.length < 4) mutablePin.value += digit
    }

    fun removeLastDigit() {
        mutablePin.value = mutablePin.value.dropLast(1)
    }

    fun resetPin() {
        mutablePin.value = ""
    }
}
