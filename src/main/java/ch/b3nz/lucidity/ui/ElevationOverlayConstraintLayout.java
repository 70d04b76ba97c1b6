package ch.b3nz.lucidity.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import unnamed.hm2;
import unnamed.im2;
import unnamed.Intrinsics;
import unnamed.s04;

public final class ElevationOverlayConstraintLayout extends ConstraintLayout {

    public ElevationOverlayConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same dimension value is passed to both builder calls.
        s04 shapeModel = (new s04()).v().C(0, this.getResources().getDimension(2131165298))
                .H(0, this.getResources().getDimension(2131165298)).m();
        Intrinsics.checkNotNullExpressionValue(shapeModel, "build(...)");
        // Elevation is read only once, here, so the background starts from whatever elevation
        // construction and attrs have set.
        hm2 drawable = hm2.m(context, getElevation());
        Intrinsics.checkNotNullExpressionValue(drawable, "createWithElevationOverlay(...)");
        drawable.setShapeAppearanceModel(shapeModel);
        this.setBackground(drawable);
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        // Each later elevation change is also handed to im2.d along with this view.
        im2.d(this, elevation);
    }
}
