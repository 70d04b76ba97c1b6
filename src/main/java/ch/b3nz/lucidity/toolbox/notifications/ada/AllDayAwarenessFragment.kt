/*
 * Fills the shared notification-tool screen with this tool's icon, texts, transition name and tool
 * name, and links its switch to a view model. Flipping the switch sends the new value to the view
 * model and updates the thumb icon at once. Each state the view model emits then updates the card
 * and refreshes notifications. The view model is obtained in onViewCreated, so the listener and
 * collector are set up only after that.
 */
package ch.b3nz.lucidity.toolbox.notifications.ada

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.toolbox.notifications.ToolNotificationBaseFragment
import kotlinx.coroutines.launch
import androidx.core.content.ContextCompat
import unnamed.NotificationRefresher

class AllDayAwarenessFragment : ToolNotificationBaseFragment() {
    private lateinit var viewModel: AllDayAwarenessViewModel
    override val notificationIcon: Drawable
        get() = ContextCompat.getDrawable(requireContext(), R.drawable.ic_magnify)!!
    override val imageTransitionName: String
        get() = "adaImage"
    override val cardSubtitleText: String
        get() = getString(R.string.all_day_awareness_card_subtitle)
    override val subtitleText: String
        get() = getString(R.string.all_day_awareness_subtitle)
    override val titleText: String
        get() = getString(R.string.all_day_awareness_title)

    override val toolName: String
        get() = "All Day Awareness Tool"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ViewModelProvider scopes the state holder to the fragment.
        viewModel = ViewModelProvider(this)[AllDayAwarenessViewModel::class.java]

        switch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setEnabled(isChecked)
            updateSwitchThumbIcon(isChecked)
        }

        // Collect from the view model state flow and reflect the value into the card visuals.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.states.collect { state ->
                updateCardState(state.isEnabled)
                // Refresh notifications after applying the state.
                NotificationRefresher.refresh(requireContext())
            }
        }
    }

}
