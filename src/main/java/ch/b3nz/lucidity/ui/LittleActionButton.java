/*
 * Small action control of a title and an icon, inflated from a layout resource into this
 * LinearLayout and filled from the LittleActionButton styleable attributes. Unlike the other views
 * here, no click handler is attached in the constructor. setMyOnClickListener both stores the
 * listener and attaches a handler to the icon view. Only taps on the icon reach dispatchClick, and
 * only after that call.
 */
package ch.b3nz.lucidity.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import ch.b3nz.lucidity.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LittleActionButton extends LinearLayout {

    public final TextView titleView;
    public final AppCompatImageView iconView;
    /**
     * Null until setMyOnClickListener is called; dispatchClick checks it before calling.
     */
    public LittleActionButton.ActionClickListener listener;

    public LittleActionButton(Context context) {
        this(context, null, 0, 6, null);
    }

    public LittleActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public LittleActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final int layout = 2131558715;
        LayoutInflater.from(context).inflate(layout, this, true);

        View view = findViewById(R.id.little_action_title);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.titleView = (TextView) view;
        view = findViewById(R.id.little_action_icon);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.iconView = (AppCompatImageView) view;
        // Each attribute is applied only when present, so an absent one leaves the layout's own
        // title text or icon.
        TypedArray font = context.obtainStyledAttributes(attrs, R.styleable.LittleActionButton);

        Intrinsics.checkNotNullExpressionValue(font, "obtainStyledAttributes(...)");
        // index 1 holds the title, index 0 the icon
        if (font.hasValue(1)) {
            String title = font.getString(1);
            // Throws if the title attribute is present but getString yields null.
            Intrinsics.checkNotNull(title);
            setActionTitle(title);
        }
        if (font.hasValue(0)) {
            // The default 0 applies only if the value is not a resource reference; hasValue has
            // already confirmed that something was given.
            setIcon(font.getResourceId(0, 0));
        }
        // Recycled after both reads; the array must not be touched afterwards.
        font.recycle();
    }

    public final void setActionTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        titleView.setText(title);
    }

    /**
     * Takes a drawable resource id, either read from the icon attribute or passed by callers.
     */
    public final void setIcon(int iconDrawable) {
        iconView.setImageResource(iconDrawable);
    }

    public final void setMyOnClickListener(LittleActionButton.ActionClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
        // Each call attaches a fresh handler to the icon, replacing the previous one; the handler
        // reads the listener field at tap time.
        this.iconView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View it) {
                dispatchClick(LittleActionButton.this, it);
            }
        });
    }

    public static final void dispatchClick(LittleActionButton button, View it) {
        Intrinsics.checkNotNullParameter(button, "this$0");
        LittleActionButton.ActionClickListener listener = button.listener;
        if (listener != null) {
            listener.onClick();
        }
    }

    // Falls back to the default for every argument whose bit is set in mask
    public LittleActionButton(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // For example, mask 6 yields (context, null, 0) and mask 4 yields (context, attrs, 0).
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public interface ActionClickListener {
        void onClick();
    }
}
