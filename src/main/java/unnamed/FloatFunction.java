/*
 * Defines two single-method callbacks that compute a float from a chart canvas, a measure context,
 * a bounds rectangle and a trailing float, plus nested Constants holders with ready-made
 * implementations. AmountFunction.Constants only builds constant functions, while
 * ValueFunction.Constants also keeps shared ZERO and PASS_THROUGH instances created in its static
 * initializer. Every provided implementation passes its first three arguments to
 * NullChecks.checkParameter, then returns either a fixed value or the trailing float.
 */
package unnamed;

import android.graphics.RectF;

public interface FloatFunction {

    public interface AmountFunction extends FloatFunction {

        /**
         * Reading this field loads the nested Constants class, so AmountFunction.INSTANCE and
         * AmountFunction.Constants.INSTANCE are the same object.
         */
        public static final Constants INSTANCE = Constants.INSTANCE;

        float computeAmount(ChartCanvas chartCanvas, ChartMeasureContext chartMeasureContext, RectF rectF, float f);

        public final class Constants {
            public static final Constants INSTANCE = new Constants();

            /**
             * Each call returns a new lambda that captures value; constant(2f) returns 2f whatever
             * the bounds or trailing float are.
             */
            public final AmountFunction constant(float value) {
                return (canvas, context, bounds, width) -> {
                    return Constants.constantValue(value, canvas, context, bounds, width);
                };
            }

            public static final float constantValue(float f, ChartCanvas chartCanvas, ChartMeasureContext chartMeasureContext, RectF rectF, float f2) {
                NullChecks.checkParameter(chartCanvas, "<anonymous parameter 0>");
                NullChecks.checkParameter(chartMeasureContext, "<anonymous parameter 1>");
                NullChecks.checkParameter(rectF, "<anonymous parameter 2>");
                return f;
            }
        }

    }

    public interface ValueFunction extends FloatFunction {

        public static final Constants INSTANCE = Constants.INSTANCE;

        float computeFraction(ChartCanvas chartCanvas, ChartMeasureContext chartMeasureContext, RectF rectF, float f);

        public final class Constants {

            public static final Constants INSTANCE;
            public static final ValueFunction PASS_THROUGH;
            public static final ValueFunction ZERO;

            /**
             * Backs ZERO; the trailing float is ignored and 0.0f is returned.
             */
            public static final float zeroValue(ChartCanvas chartCanvas, ChartMeasureContext chartMeasureContext, RectF rectF, float f) {
                NullChecks.checkParameter(chartCanvas, "<anonymous parameter 0>");
                NullChecks.checkParameter(chartMeasureContext, "<anonymous parameter 1>");
                NullChecks.checkParameter(rectF, "<anonymous parameter 2>");
                return 0.0f;
            }

            /**
             * Returns the trailing float unchanged, so PASS_THROUGH given 0.4f yields 0.4f.
             */
            public static final float passThroughValue(ChartCanvas chartCanvas, ChartMeasureContext chartMeasureContext, RectF rectF, float f) {
                NullChecks.checkParameter(chartCanvas, "<anonymous parameter 0>");
                NullChecks.checkParameter(chartMeasureContext, "<anonymous parameter 1>");
                NullChecks.checkParameter(rectF, "<anonymous parameter 2>");
                return f;
            }

            static {
                // ZERO and PASS_THROUGH are created once here and shared, whereas constant()
                // builds a new lambda on every call.
                Constants special = new Constants();
                INSTANCE = special;
                ZERO = (canvas, context, bounds, width) -> {
                    return Constants.zeroValue(canvas, context, bounds, width);
                };
                PASS_THROUGH = (canvas, context, bounds, width) -> {
                    return Constants.passThroughValue(canvas, context, bounds, width);
                };
            }

            public final ValueFunction getZero() {
                return ZERO;
            }

            public final ValueFunction constant(float value) {
                return (canvas, context, bounds, width) -> {
                    return Constants.constantValue(value, canvas, context, bounds, width);
                };
            }

            /**
             * Same as AmountFunction's constantValue: the trailing float f2 is ignored.
             */
            public static final float constantValue(float f, ChartCanvas chartCanvas, ChartMeasureContext chartMeasureContext, RectF rectF, float f2) {
                NullChecks.checkParameter(chartCanvas, "<anonymous parameter 0>");
                NullChecks.checkParameter(chartMeasureContext, "<anonymous parameter 1>");
                NullChecks.checkParameter(rectF, "<anonymous parameter 2>");
                return f;
            }
        }

    }
}
