package ch.b3nz.lucidity.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import ch.b3nz.lucidity.R;

/**
 * A color picker custom view which creates an grid of color squares.  The number of squares per
 * row and the size of the squares are set through {@link #setup}.
 */
public class ColorPickerPalette extends TableLayout {

    public ColorPickerSwatch.OnColorSelectedListener listener;

    private int columnCount;
    private int swatchMargin;
    private int swatchSize;
    private String swatchDescription;
    private String selectedSwatchDescription;

    public ColorPickerPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerPalette(Context context) {
        super(context);
    }


    /**
     * Initialize the the size, columns, and listener.  A size of 1 selects large swatches,
     * any other value small ones.
     */
    public void setup(int size, int columns, ColorPickerSwatch.OnColorSelectedListener listener) {
        columnCount = columns;

        Resources res = getResources();
        if (size == 1) {
            swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_large);
            swatchMargin = res.getDimensionPixelSize(R.dimen.color_swatch_margins_large);
        } else {
            swatchSize = res.getDimensionPixelSize(R.dimen.color_swatch_small);
            swatchMargin = res.getDimensionPixelSize(R.dimen.color_swatch_margins_small);
        }

        this.listener = listener;
        swatchDescription = res.getString(R.string.color_swatch_description);
        selectedSwatchDescription = res.getString(R.string.color_swatch_description_selected);
    }

    private TableRow newRow() {
        TableRow row = new TableRow(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(params);
        return row;
    }

    /**
     * Adds swatches to table in a serpentine format.
     */
    public void setColors(int[] colors, int selectedColor) {
        if (colors != null) {
            int tableElements = 0;
            int rowElements = 0;
            int rowNumber = 0;

            // Fills the table with swatches based on the array of colors.
            this.removeAllViews();
            TableRow row = newRow();
            for (int color : colors) {
                // The count starts at 1, so it gives the 1-based position in the colors array.
                tableElements++;
                boolean isSelected = (color == selectedColor);
                final ColorPickerSwatch colorSwatch = newSwatch(color, selectedColor);
                // Set the accessibility description of the swatch.
                describeSwatch(rowNumber, tableElements, rowElements, isSelected, colorSwatch);
                addSwatchToRow(row, colorSwatch, rowNumber);
                rowElements++;
                // The row is added to the table only when full, or after the loop if partly
                // filled.
                if (rowElements == columnCount) {
                    // If this is the final element in the row, add the row to the table.
                    this.addView(row);
                    row = newRow();
                    rowElements = 0;
                    rowNumber++;
                }
            }
            if (rowElements > 0) {
                // If the row isn't filled, add invisible placeholders so the final row lines up.
                for (; rowElements != columnCount; rowElements++) {
                    addSwatchToRow(row, newPlaceholder(), rowNumber);
                }
                this.addView(row);
            }
        }
    }

    private void addSwatchToRow(TableRow row, View swatch, int rowNumber) {
        if (rowNumber % 2 == 0) {
            // Even numbered rows get swatches added left to right.
            row.addView(swatch);
        } else {
            // Odd numbered rows get added right to left for the serpentine effect.
            row.addView(swatch, 0);
        }
    }

    private void describeSwatch(int rowNumber, int tableElements, int indexInRow, boolean isSelected, View swatch) {
        // The number given to accessibility is the visual position, counting left to right across
        // all rows.
        if (rowNumber % 2 == 0) {
            // Even numbered rows are numbered left to right.
            swatch.setContentDescription(isSelected
                            ? String.format(selectedSwatchDescription, tableElements)
                            : String.format(swatchDescription, tableElements)
            );
        } else {
            // Odd numbered rows are filled right to left, so number by visual position.
            swatch.setContentDescription(isSelected
                            ? String.format(selectedSwatchDescription, (rowNumber + 1) * columnCount - indexInRow)
                            : String.format(swatchDescription, (rowNumber + 1) * columnCount - indexInRow)
            );
        }
    }

    private ImageView newPlaceholder() {
        ImageView view = new ImageView(getContext());
        // This uses the same size and margins as a real swatch, so the padded row keeps the column
        // widths.
        TableRow.LayoutParams params = new TableRow.LayoutParams(swatchSize, swatchSize);
        params.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin);
        view.setLayoutParams(params);

        return view;
    }

    private ColorPickerSwatch newSwatch(int color, int selectedColor) {
        final ColorPickerSwatch colorSwatch = new ColorPickerSwatch(getContext(), color,
                color == selectedColor, listener);
        TableRow.LayoutParams params = new TableRow.LayoutParams(swatchSize, swatchSize);
        params.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin);
        colorSwatch.setLayoutParams(params);

        return colorSwatch;
    }
}
