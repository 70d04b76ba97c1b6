/*
 * Image view whose onMeasure hands the width measure spec to the base class for both dimensions,
 * so its height always follows its width. The three constructors forward to AppCompatImageView and
 * throw if the context is null.
 */
package ch.b3nz.lucidity.displaydreams;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.Intrinsics;

public final class SquashedSquareDrawingImageView extends AppCompatImageView {
    // The width spec is used for both dimensions.
    @Override // android.view.View
    public void onMeasure(int i, int i2) {
        // i2 is never read, so a parent's height constraint, including a fixed height, is ignored.
        super.onMeasure(i, i);
    }

    public SquashedSquareDrawingImageView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public SquashedSquareDrawingImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public SquashedSquareDrawingImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
