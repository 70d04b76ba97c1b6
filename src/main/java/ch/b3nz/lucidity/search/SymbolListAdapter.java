/*
 * Shows a list of symbols in a RecyclerView, with each row holding an icon and a title, and
 * reports a tapped symbol to an optional listener. The adapter keeps a List that submitSymbols()
 * refills in place after diffing it against the new symbols, and binding reads that list by
 * position.
 */
package ch.b3nz.lucidity.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import ch.b3nz.lucidity.data.models.Symbol;
import ch.b3nz.lucidity.ui.AdaptableSymbolIconView;

import ch.b3nz.lucidity.R;

import java.util.List;

import unnamed.SymbolDiffCallback;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SymbolListAdapter extends RecyclerView.Adapter {

    /**
     * May be null, and row taps are then ignored.
     */
    public SymbolSelectListener listener;
    /**
     * This list must be mutable, because submitSymbols() clears and refills it instead of
     * replacing the reference; a caller holding the same list sees it change.
     */
    public List symbols;

    public SymbolListAdapter(List symbols, SymbolSelectListener listener) {
        super();
        Intrinsics.checkNotNullParameter(symbols, "symbols");
        this.symbols = symbols;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.symbols.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSymbol((SymbolListViewHolder) holder, position);
    }

    public void bindSymbol(SymbolListViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The position comes from the RecyclerView and stays below getItemCount(), which reads
        // this same list.
        holder.bind((Symbol) this.symbols.get(position));
    }

    @Override
    public SymbolListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        int layout = 2131558725;
        View viewAttach = layoutInflater.inflate(layout, parent, false);
        Intrinsics.checkNotNull(viewAttach);
        return new SymbolListViewHolder(viewAttach);
    }

    public final void submitSymbols(List newSymbols) {
        Intrinsics.checkNotNullParameter(newSymbols, "newSymbols");
        // toList copies the current contents before clear() runs, so the diff compares old symbols
        // with new ones rather than with an emptied list. New symbols are used as given,
        // duplicates included, unlike in SymbolSearchAdapter.
        DiffUtil.DiffResult diffUtilResults = DiffUtil.calculateDiff(new SymbolDiffCallback(CollectionsKt.toList((Iterable) this.symbols), newSymbols, null, null, 12, null));
        Intrinsics.checkNotNullExpressionValue(diffUtilResults, "calculateDiff(...)");
        this.symbols.clear();
        this.symbols.addAll(newSymbols);
        // Dispatched only after the list holds the new contents, so the counts the RecyclerView
        // sees match the update.
        diffUtilResults.dispatchUpdatesTo(this);
    }

    public interface SymbolSelectListener {
        void onSymbolSelected(Symbol symbol);
    }

    public final class SymbolListViewHolder extends RecyclerView.ViewHolder {

        public final View rowView;
        public final AdaptableSymbolIconView icon;
        public final TextView titleView;

        public SymbolListViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            // The row, icon and title are looked up once per holder and reused on every bind.
            View rowFound = view.findViewById(2131363172);
            Intrinsics.checkNotNullExpressionValue(rowFound, "findViewById(...)");
            this.rowView = rowFound;
            View iconFound = view.findViewById(2131361988);
            Intrinsics.checkNotNullExpressionValue(iconFound, "findViewById(...)");
            this.icon = (AdaptableSymbolIconView) iconFound;
            View titleFound = view.findViewById(R.id.title);
            Intrinsics.checkNotNullExpressionValue(titleFound, "findViewById(...)");
            this.titleView = (TextView) titleFound;
        }

        public final void bind(Symbol symbol) {
            Intrinsics.checkNotNullParameter(symbol, "symbol");
            this.titleView.setText(symbol.getTitle());
            AdaptableSymbolIconView.setSymbol$default(this.icon, symbol, false, 2, null);
            // The listener field is read at tap time, so a listener set later still gets taps on
            // rows that are already bound.
            this.rowView.setOnClickListener((v) -> {
                var listener = SymbolListAdapter.this.listener;
                if (listener != null) {
                    listener.onSymbolSelected(symbol);
                }
            });

        }
    }


}
