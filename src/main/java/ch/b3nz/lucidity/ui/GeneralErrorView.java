/*
 * Error panel with a title, subtitle and try-again button, inflated from a layout resource into
 * this LinearLayout. Unlike the empty view it reads no styled attributes, so title and subtitle
 * are set through their setters after construction. Taps on the button go to
 * dispatchTryAgainClick, which calls the TryAgainListener if one was set. An ErrorCode can also be
 * stored on the view.
 */
package ch.b3nz.lucidity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.b3nz.lucidity.R;
import ch.b3nz.lucidity.network.api.ErrorCode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GeneralErrorView extends LinearLayout {
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView tryAgainButton;
    /**
     * Null until setOnTryAgainClickListener is called; taps before that are ignored.
     */
    public TryAgainListener tryAgainListener;
    /**
     * Null until setErrorCode supplies a value; setErrorCode rejects null, so once set it stays
     * non-null.
     */
    public ErrorCode errorCode;

    public GeneralErrorView(Context context) {
        this(context, null, 0, 6, null);
    }

    public GeneralErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public GeneralErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final int layout = 2131558558;
        LayoutInflater.from(context).inflate(layout, this, true);

        View view = findViewById(R.id.error_title_view);
        // Fails fast with an exception if the layout lacks this id.
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.titleView = (TextView) view;
        view = findViewById(R.id.error_subtitle_view);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.subtitleView = (TextView) view;
        view = findViewById(R.id.error_try_again_button);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.tryAgainButton = (TextView) view;

        // Registered once in the constructor; the listener it forwards to is looked up on each
        // tap, so it may be set later.
        this.tryAgainButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View it) {
                dispatchTryAgainClick(GeneralErrorView.this, it);
            }
        });
    }

    public final void setErrorCode(ErrorCode errorCode) {
        Intrinsics.checkNotNullParameter(errorCode, "errorCode");
        this.errorCode = errorCode;
    }

    public final void setOnTryAgainClickListener(TryAgainListener onItemClickListener) {
        Intrinsics.checkNotNullParameter(onItemClickListener, "onItemClickListener");
        this.tryAgainListener = onItemClickListener;
    }

    public final void setErrorTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        titleView.setText(title);
    }

    public final void setErrorSubtitle(String subtitle) {
        Intrinsics.checkNotNullParameter(subtitle, "subtitle");
        subtitleView.setText(subtitle);
    }

    public final void setTryAgainVisible(boolean show) {
        // GONE removes the button from the layout entirely; true restores it as VISIBLE.
        tryAgainButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static final void dispatchTryAgainClick(GeneralErrorView errorView, View it) {
        Intrinsics.checkNotNullParameter(errorView, "this$0");
        TryAgainListener listener = errorView.tryAgainListener;
        if (listener != null) {
            listener.onTryAgain();
        }
    }

    // Falls back to the default for every argument whose bit is set in mask
    public GeneralErrorView(Context context, AttributeSet attrs, int defStyle, int mask, DefaultConstructorMarker marker) {
        // Mask 6 maps to (context, null, 0) and mask 4 to (context, attrs, 0).
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyle);
    }

    public interface TryAgainListener {
        void onTryAgain();
    }
}
