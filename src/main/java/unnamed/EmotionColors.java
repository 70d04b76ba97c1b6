/*
 * Builds the eight Emotion entries with localized names and palette colors, picks a translucent
 * display color for an emotion, and marks which types count as positive. EMOTION_COLORS is read by
 * position, so createEmotions and the palette must stay in the same order. Because isColorEnabled
 * returns false, getEmotionColor currently yields gray for every emotion.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;

import ch.b3nz.lucidity.data.models.EmotionType;

public final class EmotionColors {
    public static final EmotionColors INSTANCE;
    public static final Integer[] EMOTION_COLORS;

    static {
        EmotionColors instance = new EmotionColors();
        INSTANCE = instance;
        // Eight entries, one per emotion, read by index 0 to 7 in createEmotions.
        EMOTION_COLORS = new Integer[]{-10496, -9728477, -14513374, -7876885, -14774017, -9807155, -47872, -29696};
    }

    public final boolean isColorEnabled() {
        return false;
    }

    public final Emotion[] createEmotions(Context context) {
        EmotionType type = EmotionType.JOY;
        String name = context.getString(2132020355);
        int joyColor = EMOTION_COLORS[0];
        // Each entry starts with 0.0F as its third argument and takes the palette color at its own
        // index.
        Emotion joy = new Emotion(type, name, 0.0F, joyColor, 2131231107);
        type = EmotionType.TRUST;
        name = context.getString(2132020358);
        Emotion trust = new Emotion(type, name, 0.0F, EMOTION_COLORS[1], 2131231115);
        type = EmotionType.FEAR;
        name = context.getString(2132020354);
        Emotion fear = new Emotion(type, name, 0.0F, EMOTION_COLORS[2], 2131231104);
        type = EmotionType.SURPRISE;
        name = context.getString(2132020357);
        Emotion surprise = new Emotion(type, name, 0.0F, EMOTION_COLORS[3], 2131231113);
        type = EmotionType.SADNESS;
        name = context.getString(2132020356);
        Emotion sadness = new Emotion(type, name, 0.0F, EMOTION_COLORS[4], 2131231110);
        type = EmotionType.DISGUST;
        name = context.getString(2132020353);
        Emotion disgust = new Emotion(type, name, 0.0F, EMOTION_COLORS[5], 2131231101);
        type = EmotionType.ANGER;
        name = context.getString(2132020351);
        Emotion anger = new Emotion(type, name, 0.0F, EMOTION_COLORS[6], 2131231096);
        type = EmotionType.ANTICIPATION;
        name = context.getString(2132020352);
        Emotion anticipation = new Emotion(type, name, 0.0F, EMOTION_COLORS[7], 2131231098);
        // The array order matches the palette order, joy first and anticipation last.
        return new Emotion[]{joy, trust, fear, surprise, sadness, disgust, anger, anticipation};
    }

    public final int getEmotionColor(Emotion emotion, boolean isSelected2) {
        // Selected gives (int)(255 * 0.7F) = 178 and unselected (int)(255 * 0.2F) = 51; the cast
        // truncates.
        int alpha = (int) (255 * (isSelected2 ? 0.7F : 0.2F));
        // With color disabled only the alpha differs, over a mid gray of 128 in each channel.
        return this.isColorEnabled() ? Color.argb(alpha, Color.red(emotion.getColor()), Color.green(emotion.getColor()), Color.blue(emotion.getColor())) : Color.argb(alpha, 128, 128, 128);
    }

    // Bit 2 of the mask means the selection flag was omitted and defaults to selected.
    public static int getEmotionColor$default(EmotionColors colors, Emotion emotion, boolean isSelected2, int mask, Object marker) {
        if ((mask & 2) != 0) {
            isSelected2 = true;
        }

        return colors.getEmotionColor(emotion, isSelected2);
    }

    public final boolean isPositive(Emotion emotion) {
        EmotionType type = emotion.getType();
        // Only joy and anticipation count as positive; every other type returns false.
        return type == EmotionType.JOY || type == EmotionType.ANTICIPATION;
    }
}
