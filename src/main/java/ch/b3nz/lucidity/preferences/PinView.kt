/*
 * Compound layout that inflates a numpad and indicator dots, then wires them to a PinViewModel
 * once setup is called. Numpad digits go through DigitCollector into the view model, and its
 * pinFlow comes back through PinLengthCollector to the dots.
 */
package ch.b3nz.lucidity.preferences

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.ui.PinIndicatorDots
import ch.b3nz.lucidity.ui.PinNumpadView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import unnamed.PinViewModel
import java.util.UUID
import kotlin.properties.Delegates

class PinView : RelativeLayout {

    /**
     * Each constructor body runs after the property initializers, so the notNull delegates exist
     * before initViews assigns through them.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle) {
        initViews()
    }

    /**
     * Assigned only in setup, so enteredPin and pinFlow throw if read before then.
     */
    lateinit var viewModel: PinViewModel

    val enteredPin: String
        get() = viewModel.pinFlow.value

    val pinFlow: StateFlow<String>
        get() = viewModel.pinFlow

    private fun initViews() {
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.prefs_fragment_pin, this, true)
        mPinLockView = findViewById(R.id.pin_lock_view)
        mIndicatorDots = findViewById(R.id.indicator_dots)
    }

    /**
     * Reading either view before initViews sets it throws IllegalStateException.
     */
    private val pinLockViewDelegate = Delegates.notNull<PinNumpadView>()
    private val indicatorDotsDelegate = Delegates.notNull<PinIndicatorDots>()

    var mPinLockView by pinLockViewDelegate
    var mIndicatorDots by indicatorDotsDelegate

    fun setup(lifecycleScope: CoroutineScope, viewModelStoreOwner: ViewModelStoreOwner) {
        val provider = ViewModelProvider(viewModelStoreOwner)
        // A fresh random key on each call puts a new PinViewModel into the owner's store instead
        // of reusing an existing one.
        val key = UUID.randomUUID().toString()
        viewModel = provider.get(key, PinViewModel::class.java)
        mPinLockView.setup(lifecycleScope)
        // Both collections run until lifecycleScope is cancelled; the pinFlow one never ends on
        // its own, because collecting a StateFlow does not complete.
        lifecycleScope.launch {
            mPinLockView.digitFlow.collect(DigitCollector(this@PinView))
        }
        lifecycleScope.launch {
            viewModel.pinFlow.collect(PinLengthCollector(this@PinView))
        }
    }
}
