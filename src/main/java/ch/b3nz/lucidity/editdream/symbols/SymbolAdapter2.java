/*
 * Shows symbols as clickable cards in a RecyclerView and forwards taps and long presses to an
 * optional listener. The adapter keeps the symbols in an insertion-ordered set, so a symbol that
 * appears twice shows once. updateData compares a snapshot of the old contents with the new list
 * and tells the view only what changed. Each view holder reads the adapter's listener, stroke flag
 * and card color when it is bound, so bind must run again after any of them changes.
 */
package ch.b3nz.lucidity.editdream.symbols;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import ch.b3nz.lucidity.data.models.Symbol;
import ch.b3nz.lucidity.ui.AdaptableSymbolIconView;

import ch.b3nz.lucidity.R;
import com.google.android.material.card.MaterialCardView;

import java.util.LinkedHashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DensityUtils;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ListDiffCallback;

public final class SymbolAdapter2 extends RecyclerView.Adapter<SymbolAdapter2.SymbolViewHolder> {

  public interface SymbolListener {
    void onSymbolClick(Symbol symbol);

    void onSymbolLongClick(Symbol symbol);
  }

  /**
   * Iteration order is display order: position 0 is the first symbol still in the set. Symbol's
   * equals and hashCode decide which entries count as duplicates.
   */
  public final LinkedHashSet<Symbol> symbols = new LinkedHashSet<>();
  public final boolean showStroke;
  /**
   * The value -1 means the card keeps its own background color.
   */
  public final int cardBackgroundColor;
  /**
   * May be null, for example through the defaulted constructor; clicks are ignored while it is
   * null.
   */
  public SymbolListener listener;

  // Kotlin default-argument form: each set bit of mask selects that parameter's default.
  public SymbolAdapter2(SymbolListener listener, int cardBackgroundColor, boolean showStroke, int mask,
      DefaultConstructorMarker marker) {
    // For example, mask 6 keeps the given listener but uses color -1 and shows a stroke.
    this((mask & 1) != 0 ? null : listener, (mask & 2) != 0 ? -1 : cardBackgroundColor,
        (mask & 4) != 0 ? true : showStroke);
  }

  public SymbolAdapter2(SymbolListener listener, int cardBackgroundColor, boolean showStroke) {
    this.listener = listener;
    this.cardBackgroundColor = cardBackgroundColor;
    this.showStroke = showStroke;
  }

  /**
   * Duplicates are dropped and the first occurrence keeps its place, so [A, B, A] becomes [A, B].
   */
  public void updateData(List<Symbol> symbols) {
    Intrinsics.checkNotNullParameter(symbols, "newItems");

    // The old contents are copied before the set is cleared, so the diff still has the previous
    // items to compare.
    final List<Symbol> newItems = CollectionsKt.toList(new LinkedHashSet<>(symbols));
    final DiffUtil.DiffResult diffUtil = DiffUtil.calculateDiff(
        new ListDiffCallback(CollectionsKt.toList(this.symbols), newItems, null, null, 12, null));
    Intrinsics.checkNotNullExpressionValue(diffUtil, "calculateDiff(...)");

    this.symbols.clear();
    this.symbols.addAll(symbols);
    // Updates go out only after the set holds the new items, so getItemCount already matches what
    // the diff reports.
    diffUtil.dispatchUpdatesTo(this);
  }

  @Override
  public int getItemCount() {
    return symbols.size();
  }

  @NonNull
  @Override
  public SymbolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    final View view = LayoutInflater.from(parent.getContext())
        .inflate(2131558692, parent, false);
    Intrinsics.checkNotNull(view);
    return new SymbolViewHolder(view);
  }

  public void onBindViewHolder(@NonNull SymbolAdapter2.SymbolViewHolder viewHolder, int i) {
    bindItem(viewHolder, i);
  }

  public void setListener(SymbolListener listener) {
    // Unlike the constructor, this setter throws on a null listener.
    Intrinsics.checkNotNullParameter(listener, "listener");
    this.listener = listener;
  }

  public void bindItem(SymbolViewHolder holder, int position) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    // Copies the set into a list on every bind so the item at the given position can be read.
    final Symbol symbol = (Symbol) CollectionsKt.toList(symbols).get(position);
    holder.bind(symbol);
  }

  public final class SymbolViewHolder extends RecyclerView.ViewHolder {

    public final MaterialCardView card;
    public final AdaptableSymbolIconView icon;
    public final TextView titleView;

    private static void handleClick(SymbolAdapter2 adapter, Symbol symbol, View view) {
      Intrinsics.checkNotNullParameter(adapter, "this$0");
      Intrinsics.checkNotNullParameter(symbol, "$symbol");
      SymbolListener listener = adapter.listener;
      if (listener != null) {
        listener.onSymbolClick(symbol);
      }

    }

    /**
     * Returns true even when there is no listener, so a long press is consumed and no normal click
     * follows it.
     */
    private static boolean handleLongClick(SymbolAdapter2 adapter, Symbol symbol, View view) {
      Intrinsics.checkNotNullParameter(adapter, "this$0");
      Intrinsics.checkNotNullParameter(symbol, "$symbol");
      SymbolListener listener = adapter.listener;
      if (listener != null) {
        listener.onSymbolLongClick(symbol);
      }

      return true;
    }

    public SymbolViewHolder(View view) {
      super(view);
      Intrinsics.checkNotNullParameter(view, "view");
      final View card = view.findViewById(2131363163);
      Intrinsics.checkNotNullExpressionValue(card, "findViewById(...)");
      final View icon = view.findViewById(2131361988);
      Intrinsics.checkNotNullExpressionValue(icon, "findViewById(...)");
      final View title = view.findViewById(R.id.title);
      Intrinsics.checkNotNullExpressionValue(title, "findViewById(...)");
      this.card = (MaterialCardView) card;
      this.icon = (AdaptableSymbolIconView) icon;
      this.titleView = (TextView) title;
    }

    public final void bind(Symbol symbol) {
      Intrinsics.checkNotNullParameter(symbol, "symbol");
      this.titleView.setText(symbol.getName());
      AdaptableSymbolIconView.setSymbol$default(this.icon, symbol, false, 2, (Object) null);
      // With the stroke on, it is 1 dp converted to pixels; 0 removes it.
      this.card.setStrokeWidth(showStroke ? (int) DensityUtils.dpToPx(this.card.getContext(), 1.0f) : 0);
      // Listeners are set again on each bind and capture the current symbol, so a reused holder
      // reports its new item.
      this.card.setOnClickListener((view) -> {
        handleClick(SymbolAdapter2.this, symbol, view);
      });
      this.card.setOnLongClickListener((view) -> {
        return handleLongClick(SymbolAdapter2.this, symbol, view);
      });
      // The color is applied only for values other than -1.
      if (cardBackgroundColor != -1) {
        this.card.setCardBackgroundColor(cardBackgroundColor);
      }

    }
  }
}
