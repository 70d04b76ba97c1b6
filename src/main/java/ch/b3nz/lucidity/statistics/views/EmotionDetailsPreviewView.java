/*
 * Lays out one tappable cell per emotion in a four-column grid and reports taps to a listener. The
 * constructor inflates the container and builds a cell for each emotion that
 * EmotionColors.createEmotions returns, showing its icon and label. Each cell gets a click handler
 * that passes its emotion to onEmotionClicked. A listener set through setOnEmotionClickListener
 * receives those emotions, and until one is set, taps are ignored.
 */
package ch.b3nz.lucidity.statistics.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.Emotion;
import unnamed.EmotionColors;
import kotlin.jvm.internal.Intrinsics;

public final class EmotionDetailsPreviewView extends LinearLayout {
    public final GridLayout grid;
    /**
     * Stays null until setOnEmotionClickListener is called.
     */
    public OnEmotionClickListener emotionListener;

    public EmotionDetailsPreviewView(Context context) {
        this(context, null, 0, 6, null);
    }

    public EmotionDetailsPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public EmotionDetailsPreviewView(Context context, AttributeSet attrs, int defStyleAttr, int $mask, DefaultConstructorMarker $constructor_marker) {
        this(context, (((($mask & 2) != 0) ? null : attrs)), (((($mask & 4) != 0) ? 0 : defStyleAttr)));
    }

    public EmotionDetailsPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater.from(context).inflate(2131558491, this, true);
        View view = findViewById(2131362413);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        this.grid = (GridLayout) view;
        this.grid.setColumnCount(4);
        // Counts the cells, so i is each cell's position in the grid.
        int index = 0;
        for (Object element$iv : EmotionColors.INSTANCE.createEmotions(context)) {
            int i = index;
            index++;
            Emotion emotion = (Emotion) element$iv;
            View emojiView = LayoutInflater.from(context).inflate(2131558492, this.grid, false);
            AppCompatImageView emojiImage = emojiView.findViewById(2131362422);
            TextView emojiTitle = emojiView.findViewById(2131362424);
            emojiImage.setImageResource(emotion.getIconRes());
            emojiTitle.setText(emotion.getLabel());
            emojiView.setOnClickListener((v) -> onEmotionClicked(this, emotion, v));
            // The margins keep the outer edges flush: column 0 gets no left margin and column 3 no
            // right margin, inner sides get 16, and every cell gets 16 above and below. For i = 6
            // the column is 2, so left and right are both 16; for i = 7 the column is 3, so right
            // is 0.
            int margin = 16;
            int col = i % 4;
            int left = col == 0 ? 0 : margin;
            int top = margin;
            int right = col == 3 ? 0 : margin;
            int bottom = margin;
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            // Width 0 together with a column weight of 1.0 splits the row into four equal
            // columns.
            layoutParams.height = GridLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = 0;
            layoutParams.setMargins(left, top, right, bottom);
            // Integer.MIN_VALUE is GridLayout.UNDEFINED, so the grid itself places the cell in the
            // next free column.
            layoutParams.columnSpec = GridLayout.spec(Integer.MIN_VALUE, 1.0f);
            emojiView.setLayoutParams(layoutParams);
            this.grid.addView(emojiView);
        }
    }

    public final void setOnEmotionClickListener(OnEmotionClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.emotionListener = listener;
    }

    /**
     * Looks up the listener at click time, so a listener set after construction still receives the
     * taps; with no listener the tap is dropped.
     */
    public static final void onEmotionClicked(EmotionDetailsPreviewView $this, Emotion emotion, View it) {
        Intrinsics.checkNotNullParameter(emotion, "$emotion");
        OnEmotionClickListener emotionListener = $this.emotionListener;
        if (emotionListener != null) {
            emotionListener.onEmotionClick(emotion);
        }
    }

    public interface OnEmotionClickListener {
        void onEmotionClick(Emotion emotion);
    }
}
