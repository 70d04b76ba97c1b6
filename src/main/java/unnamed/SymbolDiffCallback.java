package unnamed;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import ch.b3nz.lucidity.data.models.Symbol;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Diff of two symbol lists. Rows are the same symbol when their document ids are equal, and
 * unchanged when the symbols are equal; either test can be given instead (null keeps the default).
 */
public final class SymbolDiffCallback extends DiffUtil.Callback {
    public final List oldList;
    public final List newList;
    public final Function2<Symbol, Symbol, Boolean> sameItem;
    public final Function2<Symbol, Symbol, Boolean> sameContents;

    public SymbolDiffCallback(List oldList, List newList, Function2<Symbol, Symbol, Boolean> sameItem, Function2<Symbol, Symbol, Boolean> sameContents) {
        this.oldList = oldList;
        this.newList = newList;
        this.sameItem = sameItem;
        this.sameContents = sameContents;
    }

    // Values whose bit is set in mask (4 and 8) default to null.
    public SymbolDiffCallback(List oldList, List newList, Function2<Symbol, Symbol, Boolean> sameItem, Function2<Symbol, Symbol, Boolean> sameContents, int mask, DefaultConstructorMarker marker) {
        this(oldList, newList, (mask & 4) != 0 ? null : sameItem, (mask & 8) != 0 ? null : sameContents);
    }

    @Override
    public int getOldListSize() {
        return this.oldList.size();
    }

    @Override
    public int getNewListSize() {
        return this.newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Symbol oldSymbol = (Symbol) this.oldList.get(oldItemPosition);
        Symbol newSymbol = (Symbol) this.newList.get(newItemPosition);
        if (this.sameItem != null) {
            return this.sameItem.invoke(oldSymbol, newSymbol);
        }
        return oldSymbol.getDocumentId().equals(newSymbol.getDocumentId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Symbol oldSymbol = (Symbol) this.oldList.get(oldItemPosition);
        Symbol newSymbol = (Symbol) this.newList.get(newItemPosition);
        if (this.sameContents != null) {
            return this.sameContents.invoke(oldSymbol, newSymbol);
        }
        return oldSymbol.equals(newSymbol);
    }
}
