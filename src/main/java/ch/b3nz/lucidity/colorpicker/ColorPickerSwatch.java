/*
 * Shows one clickable color square. The constructor inflates a layout holding a swatch image and a
 * checkmark, tints the swatch with the given color, and shows the checkmark only when checked. It
 * then registers itself as its own click handler, so a click hands the stored color to the
 * listener.
 */
package ch.b3nz.lucidity.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ch.b3nz.lucidity.R;

import unnamed.ColorOverlayDrawable;

public class ColorPickerSwatch extends FrameLayout implements View.OnClickListener {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private OnColorSelectedListener listener;
    private int color;
    private ImageView swatchView;
    private ImageView checkmarkView;

    public ColorPickerSwatch(Context context, int color, boolean checked,
                             OnColorSelectedListener listener) {
        super(context);
        this.color = color;
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.calendar_color_picker_swatch, this);
        swatchView = findViewById(R.id.color_picker_swatch);
        checkmarkView = findViewById(R.id.color_picker_checkmark);
        // These calls must follow inflation and the lookups above, because both use the found
        // views.
        setColor(color);
        setChecked(checked);

        setOnClickListener(this);
    }

    protected void setColor(int color) {
        Resources resources = getContext().getResources();
        // A new base drawable is loaded on every call and wrapped together with the color in a
        // ColorOverlayDrawable.
        Drawable[] colorDrawables = new Drawable[]{resources.getDrawable(R.drawable.calendar_color_picker_swatch)};
        ColorOverlayDrawable colorOverlay = new ColorOverlayDrawable(colorDrawables, color);
        swatchView.setImageDrawable(colorOverlay);
    }

    private void setChecked(boolean checked) {
        if (checked) {
            checkmarkView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden checkmark takes no layout space.
            checkmarkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // With a null listener, clicks are ignored.
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }
}
