/*
 * Holds the all-day awareness toggle as a StateFlow, seeded from AppPreferences when the view
 * model is built.
 */
package ch.b3nz.lucidity.toolbox.notifications.ada

import androidx.lifecycle.ViewModel
import ch.b3nz.lucidity.preferences.AppPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The all-day awareness switch, stored in AppPreferences before the new state is published.
 */
class AllDayAwarenessViewModel : ViewModel() {

    data class State(val isEnabled: Boolean)

    private val mutableStates = MutableStateFlow(State(AppPreferences.getInstance().adaNotifEnabled))
    val states: StateFlow<State> = mutableStates

    fun setEnabled(enabled: Boolean) {
        // The preference is written before the value is published, so readers of either one agree.
        AppPreferences.getInstance().adaNotifEnabled = enabled
        mutableStates.value = State(enabled)
    }
}
