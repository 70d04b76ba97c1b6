package ch.b3nz.lucidity.ui

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.checkbox.MaterialCheckBox

/** A dream type (nightmare, recurring, ...) that a tap checks or unchecks; the label is its text. */
class CheckableDreamTypeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialCheckBox(context, attrs)
