/*
 * Turns the first occurrence of a given substring in a TextView's text into a link that runs a
 * callback when tapped and is drawn with a dashed underline. It copies the current text into a
 * SpannableString and attaches a click span and a drawing span over the same range. It then writes
 * the result back and sets a link movement method.
 */
package ch.b3nz.lucidity.dreamjournal;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class TextViewLinksKt {
   public static final void applyDashedClickableSpan(final TextView textView, String clickableText, final int colorRes, final Function0 onClick) {
      Intrinsics.checkNotNullParameter(textView, "<this>");
      Intrinsics.checkNotNullParameter(clickableText, "clickableText");
      Intrinsics.checkNotNullParameter(onClick, "onClick");
      final SpannableString spannable = new SpannableString(textView.getText());
      CharSequence text = textView.getText();
      Intrinsics.checkNotNullExpressionValue(text, "getText(...)");
      // Case-sensitive search starting at index 0. If the substring is absent, no spans are added,
      // but the text is still reset and the movement method is still set.
      int startIndex = StringsKt.indexOf(text, clickableText, 0, false);
      if (startIndex != -1) {
         final int endIndex = startIndex + clickableText.length();
         // Text typed at either edge is not absorbed into the link.
         spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
               Intrinsics.checkNotNullParameter(widget, "widget");
               onClick.invoke();
            }
         }, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         // Draws the text unchanged and underlines it with a dashed line in the given color.
         spannable.setSpan(new ReplacementSpan() {
            @Override
            public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
               Intrinsics.checkNotNullParameter(paint, "paint");
               // Reports the plain text width, so the replacement takes the same horizontal space
               // as the original characters.
               return (int)paint.measureText(text, start, end);
            }

            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
               Intrinsics.checkNotNullParameter(canvas, "canvas");
               Intrinsics.checkNotNullParameter(text, "text");
               Intrinsics.checkNotNullParameter(paint, "paint");
               canvas.drawText(text, start, end, x, (float)y, paint);
               Paint strokePaint = new Paint(paint);
               strokePaint.setColor(ContextCompat.getColor(textView.getContext(), colorRes));
               strokePaint.setStyle(Paint.Style.STROKE);
               // Line thickness scales with the font: 40 px text gives a 4 px line, drawn as 10 px
               // dashes with 10 px gaps.
               strokePaint.setStrokeWidth(paint.getTextSize() / 10);
               strokePaint.setPathEffect(new DashPathEffect(new float[]{10.0F, 10.0F}, 0.0F));
               float width = paint.measureText(text, start, end);
               // Drawn at the bottom coordinate of the line, across the measured width of the
               // linked text.
               canvas.drawLine(x, (float)bottom, x + width, (float)bottom, strokePaint);
            }
         }, startIndex, endIndex, 0);
      }

      textView.setText((CharSequence)spannable);
      // Without this movement method the ClickableSpan would receive no taps.
      textView.setMovementMethod(LinkMovementMethod.getInstance());
   }
}
