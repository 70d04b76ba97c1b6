package ch.b3nz.lucidity.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ch.b3nz.lucidity.R;

/**
 * One entry of {@link EditDreamBottomMenuView}: its label (android:text), and a gem at its end
 * while the entry needs an entitlement the user does not have.
 */
public final class EditDreamBottomMenuItemView extends AppCompatTextView {

    public interface OnMyClickListener {
        void onClick();
    }

    public EditDreamBottomMenuItemView(Context context) {
        this(context, null);
    }

    public EditDreamBottomMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnMyClickListener(OnMyClickListener listener) {
        setOnClickListener(view -> listener.onClick());
    }

    public final void showProGemIcon(boolean show) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, show ? R.drawable.ic_lucidity_premium : 0, 0);
    }
}
