/*
 * Lays out a 3-column grid of text keys: 1–9 in three rows, then the forgot key, 0 and the back
 * key. Each key's click launches its action in the scope given to setup, so no press is handled
 * before setup is called. setBackIconState sets both the label and the action of the back key, and
 * applyOptions shows or hides the forgot key. digitFlow and inputFlow expose the same shared flow.
 */
package ch.b3nz.lucidity.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.GridLayout
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import unnamed.NumpadOptions

/**
 * Numpad of a PIN: digits 1-9 and 0, a back key (or the fingerprint key) and, when the options
 * ask for it, a "forgot" key. Presses are emitted as InputType on digitFlow.
 */
class PinNumpadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GridLayout(context, attrs, defStyleAttr) {

    enum class InputType(val digit: Int?) {
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5), SIX(6), SEVEN(7), EIGHT(8), NINE(9), ZERO(0),
        BACK(null), FINGERPRINT(null), FORGOT(null);

        val digitValue: Int?
            get() = digit

        /**
         * The JvmName keeps this getter from clashing on the JVM with the isDigit() function
         * below, which gives the same answer.
         */
        val isDigit: Boolean
            @JvmName("hasDigit") get() = digit != null

        fun isDigit(): Boolean = digit != null
    }

    enum class BackIconState { BACK, FINGERPRINT, NONE }

    /**
     * No replay and no buffer: a value emitted while nothing collects is dropped, and an emit
     * waits until every current collector has taken it.
     */
    private val inputs = MutableSharedFlow<InputType>()
    private var scope: CoroutineScope? = null
    private var backIconState = BackIconState.BACK

    val digitFlow: SharedFlow<InputType>
        get() = inputs

    /**
     * Both keys are built here, before init runs, so init can add them to their grid slots.
     */
    private val forgotKey = key("?") { emitForgot() }
    private val backKey = key("⌫") {
        when (backIconState) {
            BackIconState.BACK -> emitInput(InputType.BACK)
            BackIconState.FINGERPRINT -> emitInput(InputType.FINGERPRINT)
            // In NONE the key stays in the grid with an empty label, and its clicks do nothing.
            BackIconState.NONE -> {}
        }
    }

    init {
        columnCount = 3
        val digits = listOf(
            InputType.ONE, InputType.TWO, InputType.THREE,
            InputType.FOUR, InputType.FIVE, InputType.SIX,
            InputType.SEVEN, InputType.EIGHT, InputType.NINE
        )
        digits.forEach { input -> addView(key(input.digit.toString()) { emitInput(input) }) }
        addView(forgotKey)
        addView(key("0") { emitZero() })
        addView(backKey)
        // INVISIBLE rather than GONE keeps the key's space in the grid.
        forgotKey.visibility = INVISIBLE
    }

    fun inputFlow(): MutableSharedFlow<InputType> = inputs

    /**
     * Presses are emitted in this scope, so they stop with it.
     */
    fun setup(scope: CoroutineScope) {
        this.scope = scope
    }

    fun applyOptions(options: NumpadOptions) {
        forgotKey.visibility = if (options.showForgotKey) VISIBLE else INVISIBLE
    }

    fun setBackIconState(state: BackIconState) {
        backIconState = state
        backKey.text = when (state) {
            BackIconState.BACK -> "⌫"
            BackIconState.FINGERPRINT -> "☝"
            BackIconState.NONE -> ""
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disables each key as well, since the clicks are handled by the children, not by the
        // grid.
        for (i in 0 until childCount) getChildAt(i).isEnabled = enabled
    }

    private fun key(label: String, onPress: suspend PinNumpadView.() -> Unit) = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        textSize = 28f
        minHeight = (64 * resources.displayMetrics.density).toInt()
        // Weight 1 on both axes lets the keys share the grid's width and height evenly.
        layoutParams = LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f))
        setOnClickListener { scope?.launch { onPress() } }
    }
}
