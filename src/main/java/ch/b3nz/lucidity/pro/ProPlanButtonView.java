/*
 * A plan-choice button that inflates its own layout into this LinearLayout and looks up five child
 * views once, in the constructor. Callers fill the title, subtitle and label texts and show or
 * hide the label. They also switch between a loading look, where the texts are cleared and a
 * shimmer runs over the background, and a loaded look with a plain background and a visible badge.
 * The selected state recolors the title and the subtitle.
 */
package ch.b3nz.lucidity.pro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerDrawable;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProPlanButtonView extends LinearLayout {
    /**
     * Hidden at construction; only setLabelVisible(true) shows it again.
     */
    public final TextView labelView;

    public final TextView titleView;
    /**
     * Receives the background that setIsLoading swaps between the layered shimmer and the plain
     * drawable.
     */
    public final View shimmerView;

    public final View badgeView;

    public final TextView subtitleView;

    public final void setButtonSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public final void setButtonTitle(String title) {
        titleView.setText(title);
    }

    public final void setLabelVisible(boolean visible) {
        if (visible) {
            labelView.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a hidden label takes up no space.
            labelView.setVisibility(GONE);
        }
    }

    public final void clearTexts() {
        titleView.setText("");
        subtitleView.setText("");
        labelView.setText("");
    }

    @Override
    public void setSelected(boolean selected) {
        // The superclass call keeps the view's own selected state. Only the title and subtitle are
        // recolored; the label keeps its color.
        super.setSelected(selected);

        if (selected) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), 2131099727));
            subtitleView.setTextColor(ContextCompat.getColor(getContext(), 2131099727));
        } else {
            titleView.setTextColor(ContextCompat.getColor(getContext(), 2131099731));
            subtitleView.setTextColor(ContextCompat.getColor(getContext(), 2131099731));
        }
    }

    public final void setIsLoading(Context context, boolean isLoading) {
        // Loading hides the label and empties all three texts so no stale text shows under the
        // shimmer. The badge's visibility is not changed here.
        if (isLoading) {
            setLabelVisible(false);
            clearTexts();
            // Both colors come from the context passed in, and the sweep lasts one second.
            // setAutoStart(true) lets the drawable start animating without a separate start call.
            com.facebook.shimmer.Shimmer shimmer = new com.facebook.shimmer.Shimmer.ColorHighlightBuilder()
                    .setBaseColor(ContextCompat.getColor(context, 2131099703))
                    .setBaseAlpha(0.9f)
                    .setHighlightAlpha(0.9f)
                    .setHighlightColor(ContextCompat.getColor(context, 2131099704))
                    .setDuration(1000L)
                    .setDirection(0)
                    .setAutoStart(true)
                    .build();
            ShimmerDrawable shimmerDrawable = new ShimmerDrawable();
            shimmerDrawable.setShimmer(shimmer);

            Drawable background = ContextCompat.getDrawable(context, 2131230933);
            // The shimmer is layered on top of the background, so the base shape stays visible
            // under the moving highlight.
            shimmerView.setBackground(new LayerDrawable(new Drawable[]{background, shimmerDrawable}));
        } else {
            // Replaces the whole layered background, which drops the shimmer drawable, and then
            // shows the badge.
            shimmerView.setBackground(ContextCompat.getDrawable(context, 2131230935));
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    public final void setLabelText(String label) {
        labelView.setText(label);
    }

    public final void setLabelTextSavePercent(int savePercent) {
        // The percentage is a format argument of the string resource, so the resource text decides
        // where the number appears.
        labelView.setText(getContext().getString(2132020368, savePercent));
    }

    public ProPlanButtonView(Context context) {
        // Mask 6 sets bits 2 and 4, so the attribute set becomes null and the style becomes 0.
        this(context, null, 0, 6, null);
    }

    public ProPlanButtonView(Context context, AttributeSet attrSet) {
        this(context, attrSet, 0, 4, null);
    }

    public ProPlanButtonView(Context context, AttributeSet attributeSet, int defStyleAttrs, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask replaces the attribute set with null and bit 4 replaces the style with 0.
        // The marker is never read.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttrs);
    }

    public ProPlanButtonView(Context context, AttributeSet attrSet, int defStyleAttrs) {
        super(context, attrSet, defStyleAttrs);
        // Attaching the inflated layout to this view lets the lookups below use this view's own
        // findViewById.
        LayoutInflater.from(context).inflate(2131558720, this, true);

        View findViewById = findViewById(2131362901);
        this.titleView = (TextView) findViewById;
        View findViewById2 = findViewById(2131362900);
        this.subtitleView = (TextView) findViewById2;

        View findViewById3 = findViewById(2131362899);
        this.labelView = (TextView) findViewById3;
        View findViewById4 = findViewById(2131362550);
        this.shimmerView = findViewById4;
        View findViewById5 = findViewById(2131362551);
        this.badgeView = findViewById5;

        setLabelVisible(false);
    }
}
