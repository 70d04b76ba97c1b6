/*
 * Singleton holding shared shape presets: a pill shape with all four corners rounded at 50, and an
 * edge treatment that draws a closed rectangle. createShape builds a ShapeAppearanceModel from
 * four rounded corner values in clockwise order from top left, and uniformShape repeats one value
 * for all four.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Path;

public final class ShapeDefaults {
    public static final ShapeDefaults INSTANCE;
    public static final ShapeAppearanceModel PILL_SHAPE;
    public static final EdgeTreatment RECTANGLE_EDGE;

    static {
        ShapeDefaults instance = new ShapeDefaults();
        INSTANCE = instance;
        // INSTANCE must be assigned before this line, since uniformShape is called on it during
        // static initialization.
        PILL_SHAPE = ShapeDefaults.INSTANCE.uniformShape(50);
        RECTANGLE_EDGE = new EdgeTreatment() {
            @Override
            public void drawEdge(DrawContext2 context, Paint paint, Path path, float left, float top, float right, float bottom) {
                // Points run clockwise from the top-left corner; close joins the last one back to
                // the first.
                path.moveTo(left, top);
                path.lineTo(right, top);
                path.lineTo(right, bottom);
                path.lineTo(left, bottom);
                path.close();
                // The path is drawn on the context's canvas with the caller's paint.
                context.canvas().drawPath(path, paint);
            }
        };
    }

    public final ShapeAppearanceModel getPILL_SHAPE() {
        return PILL_SHAPE;
    }

    public final EdgeTreatment getRECTANGLE_EDGE() {
        return RECTANGLE_EDGE;
    }

    public final ShapeAppearanceModel uniformShape(int value) {
        return this.createShape(value, value, value, value);
    }

    public final ShapeAppearanceModel createShape(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // Every corner uses CornerFamily.ROUNDED; only the sizes vary.
        Corners.CornerTreatment cornerTreatmentTopLeft = new Corners.CornerTreatment(topLeft, CornerFamily.ROUNDED);
        Corners.CornerTreatment cornerTreatmentTopRight = new Corners.CornerTreatment(topRight, CornerFamily.ROUNDED);
        Corners.CornerTreatment cornerTreatmentBottomRight = new Corners.CornerTreatment(bottomRight, CornerFamily.ROUNDED);
        Corners.CornerTreatment cornerTreatmentBottomLeft = new Corners.CornerTreatment(bottomLeft, CornerFamily.ROUNDED);
        return new ShapeAppearanceModel(cornerTreatmentTopLeft, cornerTreatmentTopRight, cornerTreatmentBottomRight, cornerTreatmentBottomLeft);
    }
}
