/*
 * Binds one calendar day cell from a CalendarViewModel. bindDayView first applies the default day
 * background, then stops unless the month-visibility check passes. For a bound day it writes the
 * day number and looks up that date's score for the selected emotion in the model's emotion-score
 * map. The cell background blends that emotion's color with dark gray by the score, dots are added
 * in the chosen text color, today overrides text, dots and background, and an animation is
 * scheduled last. Most helpers delegate to CalendarDayBinder.DefaultImpls.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import ch.b3nz.lucidity.R;

import ch.b3nz.lucidity.calendar.CalendarViewModel;
import ch.b3nz.lucidity.data.models.EmotionType;

import com.kizitonwose.calendar.core.CalendarDay;

import java.util.Map;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * ViewBinder for calendar day cells, backed by a CalendarViewModel.
 * It binds the day number, a background tinted by the selected emotion's score
 * and the emotion dots of the day.
 */
public final class DayViewBinder implements CalendarDayBinder {
    public final CalendarViewModel viewModel;
    /**
     * Shared instance through which createBackground reaches blendColors.
     */
    public static final Companion companion = new Companion(null);

    public DayViewBinder(CalendarViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public int getDayViewResource() {
        return 2131558449;
    }

    @Override
    public void bindDayView(View view, CalendarDay data) {
        // Runs before the visibility check, so the default background is set even on cells that
        // return early.
        bindDayContent(data, viewModel, view);

        // Only continue for days that should be bound here
        if (!shouldBind(data, view)) {
            return;
        }

        // Find views using direct IDs
        TextView dayText = view.findViewById(R.id.calendarDayText);
        LinearLayout moodDotsContainer = view.findViewById(R.id.mood_dots_container);

        dayText.setText(String.valueOf(data.getDate().getDayOfMonth()));

        // Integer key of this day's date
        int date = DateUtils.INSTANCE.intDateOf(DateUtils.INSTANCE.fromLocalDate(data.getDate()));

        // Get emotions and scores
        EmotionType userEmotion = viewModel.getSelectedEmotion();
        // A null map, a missing date or a missing emotion entry all give a null score and take the
        // plain-background branch below.
        Map<Integer, Map<EmotionType, Integer>> allScores =
                (Map<Integer, Map<EmotionType, Integer>>) viewModel.getEmotionScores().getValue();
        Map<EmotionType, Integer> scores = allScores != null ? allScores.get(date) : null;
        Integer score = scores != null ? scores.get(userEmotion) : null;

        // Get color for the user's selected emotion
        Context context = view.getContext();
        Emotion[] emotions = EmotionColors.INSTANCE.createEmotions(context);
        // Stays 0 if no created emotion matches the selected type, so the blend then mixes in a
        // zero color.
        int userEmotionColor = 0;
        for (Emotion emotion : emotions) {
            if (emotion.getType() == userEmotion) {
                userEmotionColor = emotion.getColor();
                break;
            }
        }

        if (score != null) {
            Context viewContext = view.getContext();
            view.setBackground(createBackground(viewContext, userEmotionColor, score));

            // Gold only when both hold: a JOY score of 80 gets gold, while 79, or 80 for any other
            // emotion, gets white.
            int textColor = (score >= 80 && userEmotion == EmotionType.JOY) ?
                    ContextCompat.getColor(view.getContext(), R.color.cal_gold) :
                    ContextCompat.getColor(view.getContext(), R.color.cal_white);
            dayText.setTextColor(textColor);

            // Show the emotions of the day
            Context emotionContext = view.getContext();
            CalendarDayBinder.DefaultImpls.addDots(this, emotionContext, viewModel, date, moodDotsContainer, textColor, false);
        } else {
            // Use simple background for days without a score
            view.setBackground(ResourcesCompat.getDrawable(view.getResources(), R.drawable.day_cell_background, null));
            int defaultTextColor = ContextCompat.getColor(view.getContext(), R.color.cal_white);
            Context noEmotionContext = view.getContext();
            CalendarDayBinder.DefaultImpls.addDots(this, noEmotionContext, viewModel, date, moodDotsContainer, defaultTextColor, false);
        }

        // Special day overrides (today)
        if (Objects.equals(data.getDate(), viewModel.getToday())) {
            // Set text color for today's date
            dayText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.cal_white));

            // Show the emotions again in today's text color
            Context todayContext = view.getContext();
            // Dots are added a second time, now in white, after the branch above already added
            // them.
            CalendarDayBinder.DefaultImpls.addDots(this, todayContext, viewModel, date,
                    moodDotsContainer, ContextCompat.getColor(view.getContext(), R.color.cal_white), false);
            // Replaces any background set above, including the score-tinted drawable.
            view.setBackgroundResource(R.drawable.today_background);
        }

        // Reached only for cells that passed shouldBind, after every background and color choice.
        bindDayStyle(view, viewModel, data);
    }

    @Override
    public void addDots(Context context, CalendarViewModel model, int date, LinearLayout layout, Integer textColor, boolean highlight) {
        CalendarDayBinder.DefaultImpls.addDots(this, context, model, date, layout, textColor, highlight);
    }

    public void bindDayStyle(View view, CalendarViewModel model, CalendarDay day) {
        CalendarDayBinder.DefaultImpls.scheduleDayAnimation(this, view, model, day);
    }

    /**
     * The blend ratio is score / 100, so 75 gives 75% emotion color and 25% dark gray, and 0 gives
     * plain dark gray. Each call builds a new drawable.
     */
    public final GradientDrawable createBackground(Context context, int emotionColor, int score) {
        // 1. Get the background color
        int backgroundColor = ContextCompat.getColor(context, R.color.cal_dark_gray);

        // 2. Blend the emotion color with the background by the score
        int finalColor = companion.blendColors(emotionColor, backgroundColor, (score / 100f * 100 + 0) / 100f);

        // 3. Create the GradientDrawable
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        // The 8 dp radius is converted to pixels for the view's display density.
        background.setCornerRadius(DensityUtils.dpToPx(context, 8f));
        background.setColor(finalColor);

        return background;
    }

    public void bindDayContent(CalendarDay day, CalendarViewModel model, View view) {
        CalendarDayBinder.DefaultImpls.setDayBackground(this, day, model, view);
    }

    public boolean shouldBind(CalendarDay day, View view) {
        return CalendarDayBinder.DefaultImpls.applyMonthVisibility(this, day, view);
    }

    /**
     * Holds only blendColors; the constructor taking the marker just calls the no-arg one.
     */
    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        // Helper function to blend two colors
        public final int blendColors(int color1, int color2, float ratio) {
            // Each ARGB channel is weighted by ratio for color1 and by 1 - ratio for color2, then
            // truncated. Red 200 and 100 at ratio 0.75 give 150 + 25 = 175.
            final float inverseRatio = 1.0f - ratio;
            final float r = Color.red(color1) * ratio + Color.red(color2) * inverseRatio;
            final float g = Color.green(color1) * ratio + Color.green(color2) * inverseRatio;
            final float b = Color.blue(color1) * ratio + Color.blue(color2) * inverseRatio;
            final float a = Color.alpha(color1) * ratio + Color.alpha(color2) * inverseRatio;
            return Color.argb((int) a, (int) r, (int) g, (int) b);
        }
    }
}
