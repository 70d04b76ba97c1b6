/*
 * Frame layout for one calendar month that, at construction, reads a dimension resource and
 * applies it as equal left and right padding, keeping the top and bottom padding it already has.
 */
package ch.b3nz.lucidity.calendar;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import unnamed.DensityUtils;

/** Представление месяца в календаре с одинаковыми горизонтальными отступами **/
public final class CalendarMonthView extends FrameLayout {

    public CalendarMonthView(@NonNull Context context) {
        super(context);
        int xPadding;
        xPadding = (int) getContext().getResources().getDimension(2131165321);
        setPadding(xPadding, getPaddingTop(), xPadding, getPaddingBottom());
    }
}
