// Stand-in for RadioRealButton (co.ceryle:RadioRealButton, package co.ceryle.radiorealbutton): a row of RadioRealButtons of which one is selected; a click selects it and tells the listener, without the sliding animation.
package co.ceryle.radiorealbutton

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class RadioRealButtonGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    fun interface OnClickedButtonListener {
        fun onClickedButton(button: RadioRealButton?, position: Int)
    }

    private var listener: OnClickedButtonListener? = null
    private val buttons = ArrayList<RadioRealButton>()

    var position = -1
        private set

    fun setOnClickedButtonListener(listener: OnClickedButtonListener?) {
        this.listener = listener
    }

    /**
     * withAnimation is ignored here; the library's group animates its selector to the new button
     * when it is true.
     */
    fun setPosition(position: Int, withAnimation: Boolean) {
        this.position = position
        buttons.forEachIndexed { index, button -> button.isSelected = index == position }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child is RadioRealButton) {
            buttons.add(child)
            child.setOnClickListener {
                val clicked = buttons.indexOf(child)
                setPosition(clicked, true)
                listener?.onClickedButton(child, clicked)
            }
        }
    }
}
