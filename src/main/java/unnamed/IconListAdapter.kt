package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * Rows of a dialog list: label i with icon i; tapping row i runs action i. The dialog is given no
 * click listener of its own, so the rows handle their taps.
 */
class IconListAdapter(
    context: Context,
    items: Array<String>,
    private val icons: IntArray,
    private val actions: List<() -> Unit>,
) : ArrayAdapter<String>(context, android.R.layout.select_dialog_item, android.R.id.text1, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val textView = view.findViewById<TextView>(android.R.id.text1)
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(icons[position], 0, 0, 0)
        textView.compoundDrawablePadding = (16 * context.resources.displayMetrics.density).toInt()
        view.setOnClickListener { actions[position]() }
        return view
    }
}
