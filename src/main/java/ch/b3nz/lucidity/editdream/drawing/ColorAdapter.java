/*
 * Shows a list of color ints as tappable swatches and reports the tapped color back through
 * OnColorSelectedListener. The adapter holds the list and the listener. RecyclerView calls
 * onCreateViewHolder to inflate a swatch row and onBindViewHolder to hand a holder its color. bind
 * stores the color, paints the swatch with it and makes the holder its own click listener, so a
 * tap on the container calls onColorSelected with that stored color.
 */
package ch.b3nz.lucidity.editdream.drawing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ch.b3nz.lucidity.R;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    public OnColorSelectedListener listener;
    public List<Integer> colors;

    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public int color;
        public View container;
        public View swatch;

        public ColorViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            swatch = view.findViewById(2131362264);
        }

        /**
         * Runs on every bind, so a recycled holder always reports the color it shows now, not one
         * from an earlier position.
         */
        public void bind(int i) {
            this.color = i;
            swatch.setBackgroundColor(i);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter's listener field is read at tap time, so reassigning it redirects taps
            // from holders that already exist.
            listener.onColorSelected(color);
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int i);
    }

    public ColorAdapter(OnColorSelectedListener onColorSelectedListener, List<Integer> list) {
        listener = onColorSelectedListener;
        colors = list;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<Integer> list = colors;
        // A null list shows zero items, so onBindViewHolder is never asked to read from it.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(ColorViewHolder colorViewHolder, int i) {
        colorViewHolder.bind(colors.get(i).intValue());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        return new ColorViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131558479, viewGroup, false));
    }
}
