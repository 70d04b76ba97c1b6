/*
 * Panel with a title, description and get-pro button, inflated from a layout resource into this
 * LinearLayout. Its constructor binds the three views by id, sets only the description from the
 * GetProAdView styleable attributes, and routes button taps to dispatchGetProClick. That method
 * calls the GetProClickListener stored by setOnGetProBtnClickListener, if one has been set.
 */
package ch.b3nz.lucidity.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.b3nz.lucidity.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GetProAdView extends LinearLayout {
    public final TextView titleView;
    public final TextView descriptionView;
    public final TextView getProButton;
    /**
     * Null until setOnGetProBtnClickListener is called; taps before that are dropped.
     */
    public GetProClickListener listener;

    public GetProAdView(Context context) {
        this(context, null, 0, 6, null);
    }

    public GetProAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public GetProAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final int layout = 2131558559;
        LayoutInflater.from(context).inflate(layout, this, true);

        View view = findViewById(R.id.title_view);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.titleView = (TextView) view;
        view = findViewById(R.id.description_view);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.descriptionView = (TextView) view;
        view = findViewById(R.id.get_pro_button);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.getProButton = (TextView) view;
        // Only index 0 is read; the title keeps whatever text the inflated layout gives it.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GetProAdView, 0, 0);

        try {
            TextView textView = this.descriptionView;
            String description = array.getString(0);
            // An absent attribute becomes an empty string, so the description view is always set
            // to some text.
            if (description == null) {
                description = "";
            }
            textView.setText(description);
        } finally {
            // Recycled in the finally block so the array is released even if setText throws.
            array.recycle();
        }
        this.getProButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View it) {
                dispatchGetProClick(GetProAdView.this, it);
            }
        });
    }

    public final void setOnGetProBtnClickListener(GetProClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    /**
     * Static dispatcher; the View argument is not used, and a null listener makes the tap a no-op.
     */
    public static final void dispatchGetProClick(GetProAdView adView, View it) {
        Intrinsics.checkNotNullParameter(adView, "this$0");

        GetProClickListener listener = adView.listener;
        if (listener != null) {
            listener.onClick();
        }
    }

    // Falls back to the default for every argument whose bit is set in mask
    public GetProAdView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Example: mask 6 gives (context, null, 0) and mask 4 gives (context, attrs, 0).
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public interface GetProClickListener {
        void onClick();
    }
}
