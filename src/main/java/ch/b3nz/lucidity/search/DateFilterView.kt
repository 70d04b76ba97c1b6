package ch.b3nz.lucidity.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton
import ch.b3nz.lucidity.R
import unnamed.DateUtils

/**
 * Date range of the search: a from and a to button showing the chosen days, "all time" and
 * "clear". Clicks go to the listener; the range shown is set from outside with setDateRange.
 */
class DateFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    interface OnDateClickListener {
        fun onAllTimeClick()
        fun onClearClick()
        fun onDateToClick()
        fun onDateFromClick()
    }

    private val fromButton: MaterialButton
    private val toButton: MaterialButton
    private var listener: OnDateClickListener? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_filter_date, this, true)
        fromButton = findViewById(R.id.dateFromButton)
        toButton = findViewById(R.id.dateToButton)
        fromButton.setOnClickListener { listener?.onDateFromClick() }
        toButton.setOnClickListener { listener?.onDateToClick() }
        findViewById<MaterialButton>(R.id.dateAllTimeButton).setOnClickListener { listener?.onAllTimeClick() }
        findViewById<MaterialButton>(R.id.dateClearButton).setOnClickListener { listener?.onClearClick() }
        setDateRange(0L, 0L)
    }

    fun setOnDateClickListener(listener: OnDateClickListener) {
        this.listener = listener
    }

    /** 0 shows the button's plain label, any other value the day it stands for. */
    fun setDateRange(fromDate: Long, toDate: Long) {
        fromButton.text = if (fromDate == 0L) context.getString(R.string.filter_date_from) else DateUtils.INSTANCE.formatSlashDate(fromDate)
        toButton.text = if (toDate == 0L) context.getString(R.string.filter_date_to) else DateUtils.INSTANCE.formatSlashDate(toDate)
    }
}
