/*
 * Image view that always measures square. Its onMeasure passes the width measure spec in place of
 * the height, so the height follows the width. The three constructors forward to
 * AppCompatImageView and throw if the context is null.
 */
package ch.b3nz.lucidity.displaydreams;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.Intrinsics;

public final class SquareDrawingImageView extends AppCompatImageView {

    public SquareDrawingImageView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    // The width spec is used for both dimensions, keeping the view square.
    @Override // android.view.View
    public void onMeasure(int i, int i2) {
        // The height spec i2 is not read, so any height constraint from the parent has no effect.
        super.onMeasure(i, i);
    }

    public SquareDrawingImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public SquareDrawingImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
