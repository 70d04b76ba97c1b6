package ch.b3nz.lucidity.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText

/** A multi-line text field whose text is read and set as a plain string. */
class TextInputView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet) {

    val editText = AppCompatEditText(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }

    fun setText(text: String) = editText.setText(text)

    fun getText(): String = editText.text?.toString() ?: ""
}
