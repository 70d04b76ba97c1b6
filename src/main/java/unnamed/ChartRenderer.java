/*
 * Base for chart renderers. It holds the animator and the shared paints, each preset with
 * defaults, and declares the buffer setup and drawing steps that subclasses implement for data,
 * values, extras and highlights.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;

public abstract class ChartRenderer extends BaseRenderer {

    public ChartAnimator animator;

    public Paint bitmapPaint;

    public Paint valuePaint;

    public Paint borderPaint;

    public Paint fillPaint;

    public ChartRenderer(ChartAnimator animator,
                             ViewPortInfo viewPortHandler) {
        super(viewPortHandler);
        this.animator = animator;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(Color.rgb(63, 63, 63));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        // The 9 is converted from density-independent units, so value text keeps its visual size
        // across screen densities until applyValueStyle overrides it.
        valuePaint.setTextSize(DisplayUnits.dpToPx(9f));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
        borderPaint.setColor(Color.rgb(255, 187, 115));
    }

    /**
     * Replaces the default typeface and text size of value labels with those supplied by the style
     * source.
     */
    public void applyValueStyle(ValueStyleSource style) {
        this.valuePaint.setTypeface(style.getValueTypeface());
        this.valuePaint.setTextSize(style.getValueTextSize());
    }

    public abstract void initBuffers();

    public abstract void drawData(Canvas c);

    public abstract void drawValues(Canvas c);

    public abstract void drawExtras(Canvas c);

    public abstract void drawHighlighted(Canvas c, HighlightRef[] indices);

    /**
     * The limit grows with horizontal zoom: with a max visible count of 100 and scaleX 2 the
     * threshold is 200, so 150 entries pass while exactly 200 do not, because the comparison is
     * strict.
     */
    public boolean isWithinMaxVisibleCount(ChartDataProvider chart) {
        return chart.getData().getEntryCount() < chart.getMaxVisibleCount() * viewPortHandler.getScaleX();
    }
}
