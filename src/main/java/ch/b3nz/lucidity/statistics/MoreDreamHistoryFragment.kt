/*
 * Shows how often each dream color occurs. onCreateView inflates the layout, binds the toolbar and
 * color distribution view, and sets up the toolbar; onViewCreated then loads all dreams in a
 * coroutine and passes the per-color counts to the view.
 */
package ch.b3nz.lucidity.statistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.statistics.views.ColorDistributionView
import kotlinx.coroutines.launch
import unnamed.RepoProvider

class MoreDreamHistoryFragment : BaseFragment() {

    lateinit var toolbar: Toolbar
    lateinit var colorDistributionView: ColorDistributionView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.fragment_dream_history_more, container, false)

        toolbar = view.findViewById(R.id.toolbar)
        colorDistributionView = view.findViewById(R.id.colorDistributionView)

        setUpToolbar(toolbar)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after onCreateView has bound the views, so the lateinit fields are set before the
        // suspend load uses them.
        lifecycleScope.launch {
            colorDistributionView.setColorCounts(getColorCountMap())
        }
    }

    private suspend fun getColorCountMap(): Map<Int, Int> {
        val list = RepoProvider.instance.retrieveAllDreams().map { it.color }

        // Groups equal colors and counts each group, so colors [1, 2, 1] give {1=2, 2=1}, and no
        // dreams give an empty map.
        return list.groupBy { it }.mapValues {
            it.value.size
        }
    }
}
