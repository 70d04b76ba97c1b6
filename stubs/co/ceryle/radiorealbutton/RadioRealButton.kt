// Stand-in for RadioRealButton (co.ceryle:RadioRealButton, package co.ceryle.radiorealbutton): one selectable button of a RadioRealButtonGroup.
package co.ceryle.radiorealbutton

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class RadioRealButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr)
