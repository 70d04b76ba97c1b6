/*
 * Empty-state panel of an image, title, subtitle and action button, inflated from a layout
 * resource into this LinearLayout. The three-argument constructor binds those views by id and
 * fills them from the GeneralEmptyView styleable attributes. It also wires the button to
 * dispatchActionClick, which calls the ActionClickListener if one was set. Setters let callers
 * change the button's visibility and the image after construction.
 */
package ch.b3nz.lucidity.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import ch.b3nz.lucidity.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GeneralEmptyView extends LinearLayout {

    public final AppCompatImageView imageView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView actionButton;
    /**
     * Null until setOnActionBtnClickListener is called; button taps before that do nothing.
     */
    public ActionClickListener listener;

    public GeneralEmptyView(Context context) {
        this(context, null, 0, 6, null);
    }

    public GeneralEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public GeneralEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final int layout = 2131558557;
        LayoutInflater.from(context).inflate(layout, this, true);

        View view = findViewById(R.id.empty_image_view);
        // Throws if the inflated layout has no view with this id, so the final fields are never
        // null.
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.imageView = (AppCompatImageView) view;
        view = findViewById(R.id.empty_title_view);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.titleView = (TextView) view;
        view = findViewById(R.id.empty_subtitle_view);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.subtitleView = (TextView) view;
        view = findViewById(R.id.empty_action_button);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.actionButton = (TextView) view;
        // Theme-resolved attributes with no default style; index 4 is the title, 3 the subtitle, 0
        // the button text, 2 the button visibility and 1 the image resource, as read below.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GeneralEmptyView, 0, 0);

        try {
            TextView textView = titleView;
            String text = array.getString(4);

            // A missing attribute gives null, which is replaced by an empty string so each text
            // view is explicitly set to empty text.
            if (text == null) {
                text = "";
            }
            textView.setText(text);
            textView = subtitleView;
            text = array.getString(3);
            if (text == null) {
                text = "";
            }
            textView.setText(text);
            textView = actionButton;
            text = array.getString(0);
            if (text == null) {
                text = "";
            }
            textView.setText(text);
            // Defaults to true, so without the attribute the button is VISIBLE; false makes it
            // GONE, taking no space.
            actionButton.setVisibility(array.getBoolean(2, true) ? View.VISIBLE : View.GONE);
            int resourceId = array.getResourceId(1, 0);
            // Resource id 0 means no image was given, so the layout's own image is kept.
            if (resourceId != 0) {
                imageView.setImageResource(resourceId);
            }
        } finally {
            // The finally block recycles the TypedArray even if one of the setters above throws.
            array.recycle();
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View it) {
                dispatchActionClick(GeneralEmptyView.this, it);
            }
        });
    }

    public final void setOnActionBtnClickListener(ActionClickListener onItemClickListener) {
        Intrinsics.checkNotNullParameter(onItemClickListener, "onItemClickListener");
        listener = onItemClickListener;
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden button frees its space in the layout.
     */
    public final void setActionButtonVisible(boolean show) {
        actionButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void setImageDrawable(Drawable drawable) {
        Intrinsics.checkNotNullParameter(drawable, "drawable");
        imageView.setImageDrawable(drawable);
    }

    /**
     * Reads the listener at tap time, so replacing it later takes effect on the next tap; the
     * clicked view argument is not used.
     */
    public static final void dispatchActionClick(GeneralEmptyView emptyView, View it) {
        Intrinsics.checkNotNullParameter(emptyView, "this$0");

        ActionClickListener listener = emptyView.listener;
        if (listener != null) {
            listener.onClick();
        }
    }

    // Falls back to the default for every argument whose bit is set in mask
    public GeneralEmptyView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // For instance, mask 6 gives (context, null, 0) and mask 4 gives (context, attrs, 0).
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public interface ActionClickListener {
        void onClick();
    }
}
