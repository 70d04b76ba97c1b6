/*
 * Builds a screen with one row per symbol category, each showing an icon, the category's name and
 * how many symbols it has, followed by a divider. Tapping a row opens the edit screen for that
 * category by passing its enum name. onCreateView binds the toolbar and container. onViewCreated
 * sets the title, then in a coroutine loads every symbol, counts them per category and appends the
 * rows in Symbol.Category.all order.
 */
package ch.b3nz.lucidity.managelabels

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import ch.b3nz.lucidity.BaseFragment
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.ui.SettingsItem
import ch.b3nz.lucidity.utils.findNavControllerForFragment
import kotlinx.coroutines.launch
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import unnamed.DensityUtils
import unnamed.RepoProvider

class ManageSymbolsFragment : BaseFragment() {

  companion object;

  override fun getScreenTitle(): String =
    "Manage Symbols"

  // Views
  private lateinit var toolbar: Toolbar
  private lateinit var symbolsContainer: LinearLayoutCompat

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    super.onCreateView(inflater, container, savedInstanceState)
    val view = inflater.inflate(R.layout.manage_symbols_fragment, container, false)

    toolbar = view.findViewById(R.id.toolbar)
    symbolsContainer = view.findViewById(R.id.manage_labels_symbol_container)

    return view
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)
    // Set up the toolbar
    val screenTitle =
      getString(
        R.string.edit_labels_fragment_screen_title
      )
    setupToolbar(toolbar, screenTitle)

    // Build the list
    lifecycleScope.launch {
      val repo = RepoProvider.instance
      val symbols = repo.getSymbols()

      // Count the symbols in each category in a map
      val groupedSymbols =
        symbols.groupingBy {
          it.category
        }.eachCount()

      for (category in Symbol.Category.all) {
        // Categories with no symbols are missing from the map and count as 0.
        val totalSymbols = groupedSymbols[category.name] ?: 0

        val symbolSettingsItem = SettingsItem(requireContext(), null)
        // Get the icon
        val drawable = AppCompatResources.getDrawable(symbolSettingsItem.context, category.iconRes)
        // A missing icon resource makes the non-null assertion throw; the tint is applied to the
        // drawable before it is set on the row.
        drawable!!.setTint(ContextCompat.getColor(symbolSettingsItem.context, R.color.grey_800))
        // Set the item height
        val dimension40 = DensityUtils.dpToPx(requireContext(), 40f)
        symbolSettingsItem.setItemHeight(dimension40.toInt())
        symbolSettingsItem.setIconDrawable(drawable)
        symbolSettingsItem.title = "${category.getDescription(requireContext())} ($totalSymbols)"
        val dimension55 = DensityUtils.dpToPx(requireContext(), 55f)
        // This later call leaves the row at 55dp.
        symbolSettingsItem.setItemHeight(dimension55.toInt())
        // The enum name is passed, matching the comparisons EditSymbolsFragment makes against
        // Symbol.Category names.
        symbolSettingsItem.setOnClickListener { navigateToEditSymbols(category.name) }

        // Hide the Emotion category when it has no symbols
        symbolSettingsItem.visibility =
          if (totalSymbols != 0 || category != Symbol.Category.EMOTION
          ) {
            View.VISIBLE
          } else {
            View.GONE
          }
        symbolsContainer.addView(symbolSettingsItem)

        // Add divider
        val dividerView =
          layoutInflater.inflate(
            R.layout.item_settings_divider,
            symbolsContainer,
            false
          )
        // A divider is added after every category, including a hidden Emotion row.
        symbolsContainer.addView(dividerView)
      }
    }
  }

  private fun navigateToEditSymbols(category: String) {
    val direction = ManageLabelsFragmentDirections.actionManageLabelsFragmentToEditSymbolsFragment(category)
    // If no nav controller is found, the null-safe call skips navigation silently.
    findNavControllerForFragment(R.id.manageSymbolsFragment)?.navigate(direction)
  }
}
