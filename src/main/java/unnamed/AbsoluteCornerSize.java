/*
 * Fixed corner radius that never exceeds half of the shape's shorter side, with value equality on
 * the stored size.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class AbsoluteCornerSize implements CornerSize {
    public final float size;

    public AbsoluteCornerSize(float size) {
        this.size = size;
    }

    @Override
    public float getCornerSize(RectF bounds) {
        // Clamping keeps opposite corners from overlapping: size 30 on a 100 by 40 rect gives
        // min(30, 20) = 20.
        return Math.min(this.size, halfShortestSide(bounds));
    }

    public static AbsoluteCornerSize create(Dimensions value) {
        return new AbsoluteCornerSize(value.getValue());
    }

    public static float halfShortestSide(RectF bounds) {
        return Math.min(bounds.width() / 2.0F, bounds.height() / 2.0F);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AbsoluteCornerSize)) {
            return false;
        }
        AbsoluteCornerSize that = (AbsoluteCornerSize) other;
        // Two instances are equal when their float sizes compare equal with ==.
        return this.size == that.size;
    }

    @Override
    public int hashCode() {
        Object[] values = new Object[]{Float.valueOf(this.size)};
        return Arrays.hashCode(values);
    }
}
