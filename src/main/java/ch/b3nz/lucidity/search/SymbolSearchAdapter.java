/*
 * Shows symbol search results in a RecyclerView as rows with an icon and a title, and passes a
 * tapped symbol to a listener that may be null. Results are kept in an insertion-ordered set, so a
 * symbol that appears twice in one submission is shown once. submitSymbols() copies the set, diffs
 * it against the deduplicated new symbols, swaps the contents and then dispatches the changes.
 * Binding copies the set into a list to find the symbol at a position.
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

import java.util.LinkedHashSet;
import java.util.List;

import unnamed.SymbolDiffCallback;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SymbolSearchAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case taps do nothing.
     */
    public SymbolClickListener listener;
    /**
     * Finding duplicates relies on the equals and hashCode of Symbol.
     */
    public final LinkedHashSet items;

    public SymbolSearchAdapter(SymbolClickListener listener) {
        this.listener = listener;
        this.items = new LinkedHashSet();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSymbol((SymbolViewHolder) holder, position);
    }

    public void bindSymbol(SymbolViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // A set has no positional access, so position indexes the List that CollectionsKt.G0 returns for the
        // items.
        holder.bind((Symbol) CollectionsKt.toList(this.items).get(position));
    }

    @Override
    public SymbolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        int layout = 2131558498;
        View viewAttach = layoutInflater.inflate(layout, parent, false);
        Intrinsics.checkNotNull(viewAttach);
        return new SymbolViewHolder(viewAttach);
    }

    public final void submitSymbols(List newItems) {
        Intrinsics.checkNotNullParameter(newItems, "newItems");
        // The old contents are copied before clear() runs, and the new list is deduplicated in the
        // same way the set will be. For [x, y, x], both the diff and the set hold [x, y];
        // otherwise the diff would report three rows while getItemCount() returned two.
        DiffUtil.DiffResult diffUtilResults = DiffUtil.calculateDiff(new SymbolDiffCallback(CollectionsKt.toList(this.items), CollectionsKt.toList(new LinkedHashSet(newItems)), null, null, 12, null));
        Intrinsics.checkNotNullExpressionValue(diffUtilResults, "calculateDiff(...)");
        // The set is refilled before dispatching, so the RecyclerView reads the new count while it
        // applies the changes.
        this.items.clear();
        this.items.addAll(newItems);
        diffUtilResults.dispatchUpdatesTo(this);
    }

    public interface SymbolClickListener {
        void onSymbolSelected(Symbol symbol);
    }

    public final class SymbolViewHolder extends RecyclerView.ViewHolder {

        public final View rowView;
        public final AdaptableSymbolIconView icon;
        public final TextView titleView;

        public SymbolViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            View iconFound = view.findViewById(2131361988);
            Intrinsics.checkNotNullExpressionValue(iconFound, "findViewById(...)");
            this.icon = (AdaptableSymbolIconView) iconFound;
            View titleFound = view.findViewById(R.id.title);
            Intrinsics.checkNotNullExpressionValue(titleFound, "findViewById(...)");
            this.titleView = (TextView) titleFound;
            View rowFound = view.findViewById(2131362514);
            Intrinsics.checkNotNullExpressionValue(rowFound, "findViewById(...)");
            this.rowView = rowFound;
        }

        public final void bind(Symbol symbol) {
            Intrinsics.checkNotNullParameter(symbol, "symbol");
            this.titleView.setText(symbol.getTitle());
            AdaptableSymbolIconView.setSymbol$default(this.icon, symbol, false, 2, null);
            // Set again on every bind so a recycled row reports the symbol it now shows; the
            // listener field is read only when the tap happens.
            this.rowView.setOnClickListener((v) -> {

                var listener = SymbolSearchAdapter.this.listener;
                if (listener != null) {
                    listener.onSymbolSelected(symbol);
                }

            });
        }
    }

}
