package ch.b3nz.lucidity.toolbox.notifications.realitycheck

import androidx.lifecycle.ViewModel
import ch.b3nz.lucidity.preferences.AppPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * The reality-check settings; each setter stores its value in AppPreferences before the new state
 * is published, so whoever reacts to the state (the scheduler) reads the new settings.
 */
class RealityCheckViewModel : ViewModel() {

    data class State(
        val enabled: Boolean,
        val frequencyPosition: Int,
        val startTime: Int,
        val endTime: Int,
        val customText: String,
        val ringtoneName: String,
        val vibrate: Boolean
    )

    private val prefs = AppPreferences.getInstance()

    private val mutableState = MutableStateFlow(
        State(prefs.rcEnabled, prefs.rcFrequency, prefs.rcTimeStart, prefs.rcTimeEnd, prefs.rcCustomText, "", prefs.rcVibrate)
    )
    val state: StateFlow<State> = mutableState

    fun setEnabled(enabled: Boolean) {
        prefs.rcEnabled = enabled
        mutableState.update { it.copy(enabled = enabled) }
    }

    fun setFrequency(position: Int) {
        prefs.rcFrequency = position
        mutableState.update { it.copy(frequencyPosition = position) }
    }

    fun setStartTime(time: Int) {
        prefs.rcTimeStart = time
        mutableState.update { it.copy(startTime = time) }
    }

    fun setEndTime(time: Int) {
        prefs.rcTimeEnd = time
        mutableState.update { it.copy(endTime = time) }
    }

    fun setCustomText(text: String) {
        prefs.rcCustomText = text
        mutableState.update { it.copy(customText = text) }
    }

    fun setVibrateEnabled(vibrate: Boolean) {
        prefs.rcVibrate = vibrate
        mutableState.update { it.copy(vibrate = vibrate) }
    }

    /** Only shown; the tone itself belongs to the notification channel. */
    fun setRingtoneName(name: String) {
        mutableState.update { it.copy(ringtoneName = name) }
    }
}
