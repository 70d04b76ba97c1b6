/*
 * Row of three dot views whose backgrounds show a level, inflated from a layout resource into this
 * LinearLayoutCompat. setLevel compares the level with each dot's position and gives every dot one
 * of two background resources.
 */
package ch.b3nz.lucidity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import ch.b3nz.lucidity.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LucidityLevelDisplayView extends LinearLayoutCompat {

    public final View levelDot1;
    public final View levelDot2;
    public final View levelDot3;

    public LucidityLevelDisplayView(Context context) {
        this(context, null, 0, 6, null);
    }

    public LucidityLevelDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public LucidityLevelDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final int layout = 2131558567;
        LayoutInflater.from(context).inflate(layout, this, true);

        View view = findViewById(R.id.level_dot_1);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.levelDot1 = view;
        view = findViewById(R.id.level_dot_2);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.levelDot2 = view;
        view = findViewById(R.id.level_dot_3);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.levelDot3 = view;
    }

    /**
     * Dot n gets resource 2131231235 when level >= n and 2131231234 otherwise. For example,
     * setLevel(2) gives dots 1 and 2 the first resource and dot 3 the second. Zero or a negative
     * level sets all three to 2131231234, and any level above 3 looks the same as 3.
     */
    public final void setLevel(int level) {
        if (level >= 1) {
            this.levelDot1.setBackgroundResource(2131231235);
        } else {
            this.levelDot1.setBackgroundResource(2131231234);
        }
        if (level >= 2) {
            this.levelDot2.setBackgroundResource(2131231235);
        } else {
            this.levelDot2.setBackgroundResource(2131231234);
        }
        if (level >= 3) {
            this.levelDot3.setBackgroundResource(2131231235);
        } else {
            this.levelDot3.setBackgroundResource(2131231234);
        }
    }

    // Falls back to the default for every argument whose bit is set in mask
    public LucidityLevelDisplayView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Mask 6 maps to (context, null, 0) and mask 4 to (context, attrs, 0).
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }
}
