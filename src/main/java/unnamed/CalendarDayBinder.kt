/*
 * Supplies default helpers that a calendar day binder calls while binding each CalendarDay:
 * picking the cell background from today or the selected date, hiding days outside the shown
 * month, drawing up to three coloured dots from the view model's per-day dream map, and blurring
 * older days when no entitlement is held. Each helper works only on the views it is given. The
 * blur helper casts the cell's parent to ViewGroup, so the cell must already be attached.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import ch.b3nz.lucidity.PremiumManager
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.calendar.CalendarViewModel
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import jp.wasabeef.blurry.Blurry

/**
 * Shared functionality for calendar day binders.
 */
interface CalendarDayBinder {

    /**
     * Bind a day view to its calendar day.
     */
    fun bindDayView(dayView: View, data: CalendarDay)

    val dayViewResource: Int
    
    /**
     * Blur or unblur the day view's container depending on the day's date.
     */
    fun scheduleDayAnimation(dayView: View, viewModel: CalendarViewModel, data: CalendarDay) {
        if (PremiumManager.hasAnyEntitlement()) {
            return // Skip for premium users
        }

        if (viewModel.isLockEnabled) {
            // The cut-off is the first day of the month two months before the reference month. A
            // reference date in May gives the first of March, so March to May stay clear and
            // February and earlier are blurred.
            val threeMonthsAgo = viewModel.referenceDate.withDayOfMonth(1).minusMonths(2)
            
            // Posting to the parent defers the change until the current bind returns. While the
            // lock is on, every day is set either way, so a reused cell does not keep its earlier
            // blur state.
            if (data.date.isBefore(threeMonthsAgo)) {
                ((dayView.parent) as ViewGroup).post { animateIn(dayView) }
            } else {
                ((dayView.parent) as ViewGroup).post { animateOut(dayView) }
            }
        }
    }

    /**
     * Blur the day view's container.
     */
    private fun animateIn(dayView: View) {
        // Only NullPointerException is caught and printed; any other failure from Blurry
        // propagates to the posted runnable.
        try {
            val anim = Blurry.with(dayView.context).radius(10).sampling(4)
            anim.onto(dayView.parent as ViewGroup)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Remove the blur from the day view's container.
     */
    private fun animateOut(dayView: View) {
        try {
            Blurry.delete(dayView.parent as ViewGroup)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Set day background based on date.
     */
    fun setDayBackground(data: CalendarDay, viewModel: CalendarViewModel, dayView: View) {
        val date = data.date
        // Today is matched first, so a day that is both today and selected gets the today
        // background.
        when (date) {
            viewModel.today -> 
                dayView.setBackgroundResource(R.drawable.day_background_today)
            
            viewModel.selectedDate ->
                dayView.setBackgroundResource(R.drawable.day_background_selected)
            
            else -> dayView.setBackgroundResource(R.drawable.day_background)
        }
    }

    /**
     * Apply month visibility.
     */
    fun applyMonthVisibility(data: CalendarDay, dayView: View): Boolean {
        // Only MonthDate days stay visible; in-date and out-date cells become INVISIBLE rather
        // than GONE, so they still take up their space in the grid.
        val visibility = when (data.position == DayPosition.MonthDate) {
            true -> View.VISIBLE
            else -> View.INVISIBLE
        }
        
        val shouldShowMask = when (visibility) {
            View.VISIBLE -> true
            else -> false
        }
        
        dayView.visibility = visibility
        
        return shouldShowMask
    }

    /**
     * Add dream color dots to day view.
     */
    fun addDots(
        ctx: Context,
        viewModel: CalendarViewModel, 
        date: Int, 
        dotContainer: LinearLayout, 
        tintOverride: Int? = null,
        overrideTapped: Boolean = false
    ) {
        // date is the integer key into dreamsByDay. A missing map or key hides the container,
        // while an empty list leaves it visible with no dots.
        val composition = viewModel.dreamsByDay.value
        val dreamsOnDate = composition?.get(date)

        when {
            composition != null && dreamsOnDate != null -> {
                dotContainer.visibility = View.VISIBLE
                dotContainer.removeAllViews()

                // Takes the last three entries of the day's list and draws them last-first, so a
                // day never shows more than three dots.
                dreamsOnDate.reversed().take(3).forEach { dream ->
                    val secondaryColor = when {
                        overrideTapped-> {
                            // With overrideTapped set, today's dots all use the tapped colour and
                            // other days fall through to the normal rule.
                            when (date) {
                                DateUtils.intDateOf(
                                    DateUtils.fromLocalDate(viewModel.today)
                                ) -> {
                                    ContextCompat.getColor(ctx, R.color.calendar_tapped_dot)
                                }
                                else -> {
                                    // tintOverride wins when given; otherwise colour index 0 uses
                                    // the plain dot colour and other indices are mapped through
                                    // ColorPalette2.
                                    tintOverride
                                        ?: if (dream.colorIndex == 0) {
                                            ContextCompat.getColor(ctx, R.color.calendar_dot_plain_color)
                                        } else {
                                            ColorPalette2.INSTANCE.toColor(dream.colorIndex)
                                        }
                                }
                            }
                        }
                        else -> {
                            tintOverride
                                ?: if (dream.colorIndex == 0) {
                                    ContextCompat.getColor(ctx, R.color.calendar_dot_plain_color)
                                } else {
                                    ColorPalette2.INSTANCE.toColor(dream.colorIndex)
                                }
                        }
                    }
                    val colorDot = createDotView(ctx)
                    // The cast relies on buildDotView giving each dot a mutated GradientDrawable,
                    // so setColor tints only this dot.
                    val drawable = colorDot.background as GradientDrawable
                    drawable.setColor(secondaryColor)
                    dotContainer.addView(colorDot)
                }
            } else -> {
                dotContainer.visibility = View.GONE
            }
        }
    }
}
