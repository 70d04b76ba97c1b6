/*
 * ConstraintLayout whose background is a Material shape drawable with an elevation overlay, with
 * its two top corners set from one dimension resource. setElevation keeps that drawable's
 * elevation in step with the view's, so the overlay tint follows later elevation changes.
 */
package ch.b3nz.lucidity.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.MaterialShapeUtils;
import com.google.android.material.shape.ShapeAppearanceModel;

import kotlin.jvm.internal.Intrinsics;

public final class ElevationOverlayConstraintLayout extends ConstraintLayout {

    public ElevationOverlayConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeAppearanceModel shapeModel = (new ShapeAppearanceModel()).toBuilder().setTopLeftCorner(0, this.getResources().getDimension(2131165298))
                .setTopRightCorner(0, this.getResources().getDimension(2131165298)).build();
        Intrinsics.checkNotNullExpressionValue(shapeModel, "build(...)");
        // getElevation() here is whatever elevation super has already applied; later changes reach
        // the drawable through setElevation below.
        MaterialShapeDrawable drawable = MaterialShapeDrawable.createWithElevationOverlay(context, getElevation());
        Intrinsics.checkNotNullExpressionValue(drawable, "createWithElevationOverlay(...)");
        drawable.setShapeAppearanceModel(shapeModel);
        this.setBackground(drawable);
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        // Forwards the new value to the background when it is a MaterialShapeDrawable, so its
        // overlay colour is recomputed for that elevation.
        MaterialShapeUtils.setElevation(this, elevation);
    }
}
