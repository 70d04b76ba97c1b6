package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.material.progressindicator.CircularProgressIndicatorSpec;

/**
 * A {@link IndicatorDrawingDelegate} that draws the circular progress indicator.
 */
public final class CircularProgressDrawingDelegate extends IndicatorDrawingDelegate {

  public float fractionScale;

  public float strokeWidth;
  public boolean roundCaps;
  public float capRadius;
  public float trackRadius;

  public CircularProgressDrawingDelegate(CircularProgressIndicatorSpec spec) {
    super(spec);
  }

  @Override
  public int getIntrinsicWidth() {
    return getSize();
  }

  @Override
  public int getIntrinsicHeight() {
    return getSize();
  }

  @Override
  public void drawIndicator(
      Canvas canvas,
      Rect bounds,
      float trackThickness,
      boolean useStrokeCap,
      boolean withinTrack) {
    // Scale factors map the intrinsic size onto the bounds; an intrinsic size of 48 drawn into
    // 96-pixel-wide bounds gives scaleX 2.
    float scaleX = (float) bounds.width() / getIntrinsicWidth();
    float scaleY = (float) bounds.height() / getIntrinsicHeight();
    // This is half of getSize(), so the translation below puts the origin at the centre of the
    // bounds.
    float paddedTrackRadius =
        ((CircularProgressIndicatorSpec) spec).h / 2f + ((CircularProgressIndicatorSpec) spec).i;
    canvas.translate(
        bounds.left + paddedTrackRadius * scaleX, bounds.top + paddedTrackRadius * scaleY);
    // After this rotation, angle 0 points up. Positive angles then run clockwise.
    canvas.rotate(-90);
    // The scale comes after the translation, so the translation is in bound pixels and everything
    // drawn later is in intrinsic units.
    canvas.scale(scaleX, scaleY);
    // Invert over y axis if the direction is not the default one.
    if (((CircularProgressIndicatorSpec) spec).j != 0) {
      canvas.scale(1, -1);
    }

    // Clip to ensure the indicator will not be drawn outside the track.
    canvas.clipRect(-paddedTrackRadius, -paddedTrackRadius, paddedTrackRadius, paddedTrackRadius);

    // When spec.b is at least half of spec.a, the stroke's own round cap is used. Otherwise the
    // caps are drawn separately in drawArcSegment.
    roundCaps =
        ((CircularProgressIndicatorSpec) spec).a / 2 <= ((CircularProgressIndicatorSpec) spec).b;
    strokeWidth = ((CircularProgressIndicatorSpec) spec).a * trackThickness;
    // The cap radius is limited to half of the track thickness.
    capRadius =
        Math.min(((CircularProgressIndicatorSpec) spec).a / 2, ((CircularProgressIndicatorSpec) spec).b)
            * trackThickness;
    // Radius of the arc along which the indicator is drawn.
    trackRadius =
        (((CircularProgressIndicatorSpec) spec).h - ((CircularProgressIndicatorSpec) spec).a) / 2f;
    // Shift the track radius outward or inward depending on the spec's modes.
    if (useStrokeCap || withinTrack) {
      // The radius moves by half of the thickness that is lost. With spec.a 10 and trackThickness
      // 0.6, it shifts by 2.
      if ((useStrokeCap && ((CircularProgressIndicatorSpec) spec).e == 2)
          || (withinTrack && ((CircularProgressIndicatorSpec) spec).f == 1)) {
        trackRadius += ((1f - trackThickness) * ((CircularProgressIndicatorSpec) spec).a / 2f);
      } else if ((useStrokeCap && ((CircularProgressIndicatorSpec) spec).e == 1)
          || (withinTrack && ((CircularProgressIndicatorSpec) spec).f == 2)) {
        trackRadius -= ((1f - trackThickness) * ((CircularProgressIndicatorSpec) spec).a / 2f);
      }
    }
    // Fractions are only scaled by the thickness in this mode.
    if (withinTrack && ((CircularProgressIndicatorSpec) spec).f == 3) {
      // fractionScale below 1 makes drawArcSegment squeeze fractions into the last part of the
      // circle and split arcs that cross 1.
      fractionScale = trackThickness;
    } else {
      fractionScale = 1;
    }
  }

  /**
   * Draws nothing; only segments are drawn by this delegate.
   */
  @Override
  public void drawTrack(Canvas canvas, Paint paint, int color, int alpha) { }

  @Override
  public void drawSegment(
      Canvas canvas,
      Paint paint,
      Segment segment,
      int alpha) {
    final int color = ColorPalette.withAlpha(segment.color, alpha);
    drawArcSegment(
        canvas,
        paint,
        segment.startFraction,
        segment.endFraction,
        color,
        segment.gap,
        segment.gap);
  }

  @Override
  public void drawStrokedSegment(
      Canvas canvas,
      Paint paint,
      float ratioStart,
      float ratioEnd,
      int color,
      int alpha,
      int drawingOffsetForGap) {
    drawArcSegment(
        canvas,
        paint,
        ratioStart,
        ratioEnd,
        ColorPalette.withAlpha(color, alpha),
        drawingOffsetForGap,
        drawingOffsetForGap);
  }

  /**
   * Draws an arc segment from {@code ratioStart} to {@code ratioEnd} on the arc, with the
   * specified size and gap offset.
   */
  public final void drawArcSegment(
      Canvas canvas,
      Paint paint,
      float ratioStart,
      float ratioEnd,
      int color,
      int startGapSize,
      int endGapSize) {
    // An end before the start wraps past 1. For example, start 0.9 and end 0.1 give a fraction of
    // 0.2.
    final float fraction =
        ratioEnd >= ratioStart ? ratioEnd - ratioStart : ratioEnd + 1 - ratioStart;
    ratioStart %= 1f;

    // A wrapping arc is split at 1 so each half is scaled on its own. The inner gap sizes are 0,
    // so no gap appears at the seam.
    if (fractionScale < 1 && ratioStart + fraction > 1) {
      float mark = 1;
      drawArcSegment(canvas, paint, ratioStart, mark, color, startGapSize, 0);
      ratioEnd = ratioStart + fraction;
      ratioStart = mark;
      drawArcSegment(canvas, paint, ratioStart, ratioEnd, color, 0, endGapSize);
      return;
    }

    // Angles below are in degrees; the gap sizes are converted to angles along the arc.
    float capAngle = (float) Math.toDegrees(capRadius / trackRadius);
    float normalizedFraction = fraction;
    // Near-full arcs grow by up to two cap angles. With capAngle 5, a fraction of 1.0 becomes
    // about 1.028, so the caps meet at a full circle.
    if (ratioStart == 0f && fraction >= 0.99f) {
      normalizedFraction =
          normalizedFraction + (normalizedFraction - 0.99f) * (capAngle * 2 / 360) / 0.01f;
    }
    // Scale the start and end fraction proportionally.
    ratioStart = MathUtils2.lerp(1 - fractionScale, 1, ratioStart);
    normalizedFraction = MathUtils2.lerp(0, fractionScale, normalizedFraction);
    // The gap length is turned into an angle as arc length over radius, in radians, then converted
    // to degrees.
    float gapAngleStart = (float) Math.toDegrees(startGapSize / trackRadius);
    float gapAngleEnd = (float) Math.toDegrees(endGapSize / trackRadius);
    float sweep = 360f * normalizedFraction - gapAngleStart - gapAngleEnd;
    float sAngle = 360f * ratioStart + gapAngleStart;

    if (sweep <= 0f) {
      // No need to draw anything if not even there's a visible sweep.
      return;
    }
    paint.setAntiAlias(true);
    paint.setColor(color);
    paint.setStrokeWidth(strokeWidth);
    if (sweep < (capAngle * 2)) {
      // The sweep is shorter than both caps: draw a single cap scaled by the sweep.
      final float adjustedArcSweep = sweep / (2 * capAngle);
      paint.setStyle(Style.FILL);
      drawRoundedCap(
          canvas, paint, sAngle + (capAngle * adjustedArcSweep), capRadius * 2f, strokeWidth, adjustedArcSweep);
    } else {
      RectF arcBounds = new RectF(
          -trackRadius,
          -trackRadius,
          trackRadius,
          trackRadius);
      paint.setStyle(Style.STROKE);
      paint.setStrokeCap(roundCaps ? Cap.ROUND : Cap.BUTT);
      // The arc runs between the two cap centres, so it is shortened by capAngle at each end.
      canvas.drawArc(arcBounds, sAngle + capAngle, sweep - (2 * capAngle), /* useCenter= */ false, paint);
      // With butt stroke ends, rounded rectangles are drawn as caps at both ends of the arc.
      if (!roundCaps && capRadius > 0) {
        paint.setStyle(Style.FILL);
        drawCap(canvas, paint, sAngle + capAngle, capRadius * 2f, strokeWidth);
        drawCap(canvas, paint, sAngle + sweep - capAngle, capRadius * 2f, strokeWidth);
      }
    }
  }

  public final void drawCap(Canvas canvas, Paint paint, float atAngle, float capSize, float arcWidth) {
    drawRoundedCap(canvas, paint, atAngle, capSize, arcWidth, 1f);
  }

  public final void drawRoundedCap(Canvas canvas, Paint paint, float atAngle, float capSize, float arcWidth, float scale) {
    // The cap corner radius shrinks in proportion when the cap is narrower than the stroke.
    arcWidth = Math.min(arcWidth, strokeWidth);
    float scaledCapRadius = capRadius * arcWidth / strokeWidth;
    // The corner radius never exceeds half the cap size.
    float radius = Math.min(capSize / 2f, scaledCapRadius);
    RectF capRect = new RectF(-arcWidth / 2f, -capSize / 2f, arcWidth / 2f, capSize / 2f);
    // save and restore keep this cap's translate, rotate and scale from leaking into later
    // drawing.
    canvas.save();
    canvas.translate(
        (float) (trackRadius * Math.cos(Math.toRadians(atAngle))),
        (float) (trackRadius * Math.sin(Math.toRadians(atAngle))));
    canvas.rotate(atAngle);
    canvas.scale(scale, scale);
    canvas.drawRoundRect(capRect, radius, radius, paint);
    canvas.restore();
  }

  /**
   * For example, spec.h 40 and spec.i 4 give 48.
   */
  public final int getSize() {
    return ((CircularProgressIndicatorSpec) spec).h + (((CircularProgressIndicatorSpec) spec).i * 2);
  }
}
