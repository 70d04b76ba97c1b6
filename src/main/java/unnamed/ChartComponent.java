/*
 * Base for chart parts that draw themselves clipped to their bounds widened by padding. draw
 * resets the padding, passes it to measure, widens the bounds by it, then runs the subclass's
 * drawContent between a canvas save and restore, so the clip does not reach later drawing. The
 * remaining element methods forward to the ChartElement defaults, and drawScaledRing draws an arc
 * whose phase follows the chart's offset.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;
import kotlin.jvm.internal.Intrinsics;

public abstract class ChartComponent implements ChartElement, Renderable {
  public final ChartInsets padding = new ChartInsets(0.0F, 0.0F, 0.0F, 0.0F, 15, null);
  public final RectF bounds = new RectF();
  public ChartStyle style = ChartStyle.Companion.getDefault();

  public abstract void drawContent(DrawContext context, ChartModel model);

  @Override
  public RectF getBounds() {
    return this.bounds;
  }

  public final ChartStyle getStyle() {
    return this.style;
  }

  public final void setStyle(ChartStyle style) {
    Intrinsics.checkNotNullParameter(style, "<set-?>");
    this.style = style;
  }

  @Override
  public void draw(DrawContext context, ChartModel model) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(model, "model");
    // The padding object is a field reused on every draw, so it is reset before measure receives
    // it.
    this.padding.reset();
    this.measure(context, this.padding, context.getMeasureContext());
    Canvas canvas = context.getCanvas();
    // Start and end insets take the density while top and bottom do not. With bounds from 10 to
    // 110, start 4 and end 6, the clip runs from 6 to 116.
    float left = this.getBounds().left - this.padding.start(context.getDensity());
    float top = this.getBounds().top - this.padding.top();
    float right = this.getBounds().right + this.padding.end(context.getDensity());
    float bottom = this.getBounds().bottom + this.padding.bottom();
    // restoreToCount with the saved count removes the clip even if drawContent leaves its own
    // saves unrestored.
    int saveCount = canvas.save();
    canvas.clipRect(left, top, right, bottom);
    this.drawContent(context, model);
    canvas.restoreToCount(saveCount);
  }

  public final void drawScaledRing(DrawScope scope, float length, ChartValues chartValues) {
    Intrinsics.checkNotNullParameter(scope, "<this>");
    Intrinsics.checkNotNullParameter(chartValues, "chartValues");
    // With offset 25 and length 100, the phase is ((-0.25 - 0.5) % 1 + 1) % 1 = 0.25 of length.
    // The added 1 and second % are needed because Java's % keeps the sign of a negative dividend.
    float offset = -chartValues.getOffset();
    float range = chartValues.getLength();
    float halfLength = length / 2.0F;
    // The phase is the offset's fraction of the range, wrapped into [0, 1) and scaled by length.
    DrawScope.drawArc(scope, length, halfLength, ((offset / range - 0.5F) % 1.0F + 1.0F) % 1.0F * length, 0.0F, 0.0F, 24, null);
  }

  @Override
  public void update(Number first, Number second, Number third, Number fourth) {
    ChartElement.DefaultImpls.update(this, first, second, third, fourth);
  }

  @Override
  public void drawBackground(ChartCanvas canvas, float value, ChartSpacing spacing) {
    ChartElement.DefaultImpls.drawBackground(this, canvas, value, spacing);
  }

  @Override
  public void measure(ChartCanvas canvas, ChartInsets insets, ChartMeasureContext measureContext) {
    ChartElement.DefaultImpls.measure(this, canvas, insets, measureContext);
  }
}
