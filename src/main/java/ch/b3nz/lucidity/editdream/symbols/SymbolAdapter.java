/*
 * A RecyclerView adapter for one mixed list of extracted symbols and saved Symbol objects on
 * shared card views. Extracted ones get a shimmering card, with an icon only when recognized;
 * saved ones get a plain card. updateSymbols is the only path shown that changes the content. It
 * merges extracted items ahead of symbols, drops duplicates and compares old and new lists with
 * DiffCallback. Only then does it replace items and latestAddedId and dispatch the changes.
 * latestAddedId picks one Symbol whose icon is highlighted and clickable, and clicks reach the
 * optional Listener through static helpers that skip a null listener.
 */
package ch.b3nz.lucidity.editdream.symbols;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import ch.b3nz.lucidity.data.models.ExtractedSymbol;
import ch.b3nz.lucidity.data.models.NovelExtractedSymbol;
import ch.b3nz.lucidity.data.models.RecognizedExtractedSymbol;
import ch.b3nz.lucidity.data.models.Symbol;
import ch.b3nz.lucidity.ui.AdaptableSymbolIconView;

import ch.b3nz.lucidity.R;
import com.google.android.material.card.MaterialCardView;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import kotlin.text.CharsKt;
import kotlin.collections.CollectionsKt;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DensityUtils;
import kotlin.jvm.internal.Intrinsics;
import com.facebook.shimmer.ShimmerDrawable;

public final class SymbolAdapter extends RecyclerView.Adapter<SymbolAdapter.ViewHolder> {

    /**
     * Insertion order gives the display order, and equal objects are kept once; positions come
     * from copying the set to a list.
     */
    public final LinkedHashSet items;
    /**
     * May be null; every notify helper checks before calling it.
     */
    public Listener listener;
    public int selectionMode;
    /**
     * Compared with each Symbol's document id when binding and diffing.
     */
    public String latestAddedId;

    public interface Listener {
        void onSymbolClicked(Symbol symbol);
        void onSymbolLongClicked(Symbol symbol);
        void onSymbolActionClicked(Symbol symbol);
        void onExtractedSymbolClicked(ExtractedSymbol extractedSymbol);
    }

    /**
     * One layout serves both item kinds, so each bind sets card style, icon visibility and icon
     * clickability again; a recycled holder would otherwise keep them from its previous item.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {

        public final MaterialCardView card;
        public final AdaptableSymbolIconView icon;
        public final TextView titleView;

        public ViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            View findViewById = view.findViewById(2131363163);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.card = (MaterialCardView) findViewById;
            View findViewById2 = view.findViewById(2131361988);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.icon = (AdaptableSymbolIconView) findViewById2;
            View findViewById3 = view.findViewById(R.id.title);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
            this.titleView = (TextView) findViewById3;
        }

        /**
         * The listener is read from the adapter at click time, not captured at bind, so
         * setListener also affects cards already bound.
         */
        public static final void notifySymbolActionClick(SymbolAdapter adapter, Symbol symbol, View view) {
            Intrinsics.checkNotNullParameter(adapter, "this$0");
            Intrinsics.checkNotNullParameter(symbol, "$symbol");
            Listener listener = adapter.listener;
            if (listener != null) {
                listener.onSymbolActionClicked(symbol);
            }
        }

        public static final void notifySymbolClick(SymbolAdapter adapter, Symbol symbol, View view) {
            Intrinsics.checkNotNullParameter(adapter, "this$0");
            Intrinsics.checkNotNullParameter(symbol, "$symbol");
            Listener listener = adapter.listener;
            if (listener != null) {
                listener.onSymbolClicked(symbol);
            }
        }

        /**
         * Returns true even without a listener, so the long press is always consumed and no
         * ordinary click follows it.
         */
        public static final boolean notifySymbolLongClick(SymbolAdapter adapter, Symbol symbol, View view) {
            Intrinsics.checkNotNullParameter(adapter, "this$0");
            Intrinsics.checkNotNullParameter(symbol, "$symbol");
            Listener listener = adapter.listener;
            if (listener != null) {
                listener.onSymbolLongClicked(symbol);
            }
            return true;
        }

        public static final void notifyExtractedSymbolClick(SymbolAdapter adapter, ExtractedSymbol extractedSymbol, View view) {
            Intrinsics.checkNotNullParameter(adapter, "this$0");
            Intrinsics.checkNotNullParameter(extractedSymbol, "$extractedSymbol");
            Listener listener = adapter.listener;
            if (listener != null) {
                listener.onExtractedSymbolClicked(extractedSymbol);
            }
        }

        /**
         * Upper-cases only the first character via titlecase in the default locale and keeps the
         * rest as is. For example, "flying" becomes "Flying", "Ocean" is unchanged and an empty
         * string stays empty.
         */
        public final void bindExtractedSymbol(ExtractedSymbol extractedSymbol) {
            Intrinsics.checkNotNullParameter(extractedSymbol, "extractedSymbol");
            TextView textView = this.titleView;
            String symbol = extractedSymbol.getSymbol();
            // Capitalize the first character
            if (symbol.length() > 0) {
                char first = symbol.charAt(0);
                String firstText;
                if (Character.isLowerCase(first)) {
                    Locale locale = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                    firstText = CharsKt.titlecase(first, locale);
                } else {
                    firstText = String.valueOf(first);
                }
                String rest = symbol.substring(1);
                Intrinsics.checkNotNullExpressionValue(rest, "substring(...)");
                symbol = firstText + rest;
            }
            textView.setText(symbol);
            SymbolAdapter.this.applyShimmerStyle(this.card);
            // A recognized item shows its matched Symbol's icon, un-highlighted and not clickable;
            // any other extracted item hides the icon.
            if (extractedSymbol instanceof RecognizedExtractedSymbol) {
                this.icon.setVisibility(View.VISIBLE);
                this.icon.setSymbol(((RecognizedExtractedSymbol) extractedSymbol).getSymbol2(), false);
                // Turns off an icon click left over from a previous bind as the latest-added
                // Symbol.
                this.icon.setClickable(false);
            } else {
                this.icon.setVisibility(View.GONE);
            }
            View view = this.card;
            final SymbolAdapter adapter = SymbolAdapter.this;
            // Replaces the card click from any earlier bind, so the tap reports this item.
            view.setOnClickListener(view2 -> notifyExtractedSymbolClick(adapter, extractedSymbol, view2));
        }

        /**
         * z is true only for the Symbol whose id equals latestAddedId. That Symbol's icon is drawn
         * with the flag set and its taps go to onSymbolActionClicked, while every other Symbol's
         * icon is made non-clickable.
         */
        public final void bindSymbol(Symbol symbol) {
            Intrinsics.checkNotNullParameter(symbol, "symbol");
            this.titleView.setText(symbol.getTitle());
            SymbolAdapter.this.applyPlainStyle(this.card);
            boolean z = Intrinsics.areEqual(symbol.getDocumentId(), latestAddedId);
            this.icon.setVisibility(View.VISIBLE);
            this.icon.setSymbol(symbol, z);
            if (z) {
                AdaptableSymbolIconView adaptableSymbolIconView = this.icon;
                final SymbolAdapter adapter = SymbolAdapter.this;
                adaptableSymbolIconView.setOnClickListener(view -> notifySymbolActionClick(adapter, symbol, view));
            } else {
                this.icon.setClickable(false);
            }
            // Card tap and long press both report this Symbol, replacing listeners from any
            // earlier bind.
            View view2 = this.card;
            final SymbolAdapter adapter2 = SymbolAdapter.this;
            view2.setOnClickListener(view -> notifySymbolClick(adapter2, symbol, view));
            View view3 = this.card;
            final SymbolAdapter adapter3 = SymbolAdapter.this;
            view3.setOnLongClickListener(view -> notifySymbolLongClick(adapter3, symbol, view));
        }
    }

    /**
     * Compares the old and new item lists for updateSymbols. getNewListSize() and getOldListSize()
     * give the new and old sizes. areItemsTheSame matches identity; areContentsTheSame also checks
     * the shown fields.
     */
    public final class DiffCallback extends DiffUtil.Callback {
        public final List oldList;
        public final List newList;
        public final String oldAddedSymbolId;
        public final String newAddedSymbolId;

        /**
         * Both ids must be non-null or this throws; updateSymbols passes latestAddedId and a
         * required non-null new id.
         */
        public DiffCallback(List oldList, List newList, String oldAddedSymbolId, String newAddedSymbolId) {
            super();
            Intrinsics.checkNotNullParameter(oldList, "oldList");
            Intrinsics.checkNotNullParameter(newList, "newList");
            Intrinsics.checkNotNullParameter(oldAddedSymbolId, "oldAddedSymbolId");
            Intrinsics.checkNotNullParameter(newAddedSymbolId, "newAddedSymbolId");
            this.oldList = oldList;
            this.newList = newList;
            this.oldAddedSymbolId = oldAddedSymbolId;
            this.newAddedSymbolId = newAddedSymbolId;
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Object obj = oldList.get(oldItemPosition);
            Object obj2 = newList.get(newItemPosition);
            String str = "areContentsTheSame: " + obj + " ... " + obj2;
            // Two Symbols match only if id, title, icon type and icon id agree and both hold the
            // same latest-added role. For example, with oldAdded "a" and newAdded "b", an
            // unchanged Symbol "a" fails both checks below. It returns false and is rebound, which
            // removes its highlight.
            if ((obj instanceof Symbol) && (obj2 instanceof Symbol)) {
                Symbol symbol = (Symbol) obj;
                if (Intrinsics.areEqual(symbol.getDocumentId(), ((Symbol) obj2).getDocumentId()) && Intrinsics.areEqual(symbol.getTitle(), ((Symbol) obj2).getTitle()) && symbol.getIconType() == ((Symbol) obj2).getIconType() && Intrinsics.areEqual(symbol.getIconId(), ((Symbol) obj2).getIconId())) {
                    // Both must agree on whether they are the latest added symbol
                    if (!Intrinsics.areEqual(symbol.getDocumentId(), oldAddedSymbolId)) {
                        Symbol symbol2 = (Symbol) obj2;
                        if (!Intrinsics.areEqual(symbol2.getDocumentId(), newAddedSymbolId)) {
                            return true;
                        }
                    }
                    if (Intrinsics.areEqual(symbol.getDocumentId(), oldAddedSymbolId) && Intrinsics.areEqual(((Symbol) obj2).getDocumentId(), newAddedSymbolId)) {
                        return true;
                    }
                }
            } else {
                // Recognized items compare only their matched Symbol's id, and novel items only
                // their text; pairs of different kinds never match.
                if ((obj instanceof RecognizedExtractedSymbol) && (obj2 instanceof RecognizedExtractedSymbol)) {
                    return Intrinsics.areEqual(((RecognizedExtractedSymbol) obj).getSymbol2().getDocumentId(), ((RecognizedExtractedSymbol) obj2).getSymbol2().getDocumentId());
                }
                if (!(obj instanceof NovelExtractedSymbol) || !(obj2 instanceof NovelExtractedSymbol)) {
                    return false;
                }
                return Intrinsics.areEqual(((NovelExtractedSymbol) obj).getSymbolText(), ((NovelExtractedSymbol) obj2).getSymbolText());
            }
            return false;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Object obj = oldList.get(oldItemPosition);
            Object obj2 = newList.get(newItemPosition);
            String str = "areItemsTheSame: " + obj + " ... " + obj2;
            // A Symbol paired with a non-Symbol falls through to the checks below, which both
            // fail, so it returns false.
            if (obj instanceof Symbol) {
                Symbol symbol = (Symbol) obj;
                if (obj2 instanceof Symbol) {
                    return Intrinsics.areEqual(symbol.getDocumentId(), ((Symbol) obj2).getDocumentId());
                }
            }
            if ((obj instanceof RecognizedExtractedSymbol) && (obj2 instanceof RecognizedExtractedSymbol)) {
                return Intrinsics.areEqual(((RecognizedExtractedSymbol) obj).getSymbol2().getDocumentId(), ((RecognizedExtractedSymbol) obj2).getSymbol2().getDocumentId());
            }
            if ((obj instanceof NovelExtractedSymbol) && (obj2 instanceof NovelExtractedSymbol)) {
                return Intrinsics.areEqual(((NovelExtractedSymbol) obj).getSymbolText(), ((NovelExtractedSymbol) obj2).getSymbolText());
            }
            return false;
        }
    }

    /**
     * Layers a shimmer over the drawable 2131231350, with the shimmer second so it paints on top.
     * The animation is set to start on its own, and a 2dp border is added, converted to pixels for
     * the screen density.
     */
    public final void applyShimmerStyle(MaterialCardView card) {
        com.facebook.shimmer.Shimmer shimmerStyle = new com.facebook.shimmer.Shimmer.ColorHighlightBuilder()
                .setBaseColor(ContextCompat.getColor(card.getContext(), 2131099712))
                .setBaseAlpha(0.9f)
                .setHighlightAlpha(0.9f)
                .setHighlightColor(ContextCompat.getColor(card.getContext(), 2131099711))
                .setDuration(1000L)
                .setDirection(1)
                .setAutoStart(true)
                .build();

        ShimmerDrawable shimmerDrawable = new ShimmerDrawable();
        shimmerDrawable.setShimmer(shimmerStyle);
        Drawable gradientDrawable = ContextCompat.getDrawable(card.getContext(), 2131231350);

        Drawable[] layers = new Drawable[2];
        layers[0] = gradientDrawable;
        layers[1] = shimmerDrawable;
        LayerDrawable ld = new LayerDrawable(layers);
        card.setBackground(ld);
        card.setStrokeColor(ContextCompat.getColor(card.getContext(), 2131099710));
        card.setStrokeWidth((int) DensityUtils.dpToPx(card.getContext(), 2f));
    }

    /**
     * Setting the stroke width to 0 removes the border a shimmer bind may have left on a reused
     * card.
     */
    public final void applyPlainStyle(MaterialCardView card) {
        Drawable gradientDrawable = ContextCompat.getDrawable(card.getContext(), 2131231352);
        Drawable[] layers = new Drawable[1];
        layers[0] = gradientDrawable;
        LayerDrawable ld = new LayerDrawable(layers);
        card.setBackground(ld);
        card.setStrokeWidth(0);
    }

    /**
     * The diff reads the old items and the old latestAddedId, so it must be computed before either
     * field is overwritten. Dispatch comes last so the RecyclerView sees the new count. For
     * example, items [A, B] and a merged list [B, C] dispatch a removal of A and an insertion of
     * C.
     */
    public final void updateSymbols(List newSymbols, String newLatestAddedId, List extractedSymbols) {
        Intrinsics.checkNotNullParameter(newSymbols, "newSymbols");
        Intrinsics.checkNotNullParameter(newLatestAddedId, "newLatestAddedId");
        Intrinsics.checkNotNullParameter(extractedSymbols, "extractedSymbols");
        // Extracted items go first and symbols after; distinct keeps the first of any equal
        // objects.
        List plus = CollectionsKt.distinct(CollectionsKt.plus((Collection) extractedSymbols, (Iterable) newSymbols));
        String str = "update: " + plus.size() + " ... " + plus;
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffCallback(CollectionsKt.toList(this.items), plus, this.latestAddedId, newLatestAddedId));
        Intrinsics.checkNotNullExpressionValue(diff, "calculateDiff(...)");
        this.items.clear();
        // plus is already distinct, so the set ends with exactly plus.size() entries in the same
        // order.
        this.items.addAll((Collection) plus);
        this.latestAddedId = newLatestAddedId;
        diff.dispatchUpdatesTo(this);
    }

    /**
     * notifyDataSetChanged() runs only when the mode actually changes. Setting the same value again does nothing.
     */
    public final void setSelectionMode(int selectionMode) {
        boolean z = selectionMode != this.selectionMode;
        this.selectionMode = selectionMode;
        if (z) {
            notifyDataSetChanged();
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the view itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(2131558685, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        return new ViewHolder(inflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // LinkedHashSet has no index access, so the set is copied to a list in insertion order on
        // each bind and read at the position.
        Object obj = CollectionsKt.toList(this.items).get(position);
        if (obj instanceof ExtractedSymbol) {
            holder.bindExtractedSymbol((ExtractedSymbol) obj);
        } else if (obj instanceof Symbol) {
            holder.bindSymbol((Symbol) obj);
        }
    }

    /**
     * Unlike the constructors, this rejects null.
     */
    public final void setListener(Listener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    /**
     * Kotlin default-argument constructor: when bit 0 of i is set, the listener is replaced by
     * null. For example, i = 1 gives null and i = 0 keeps the passed listener.
     */
    public SymbolAdapter(Listener listener, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : listener);
    }

    /**
     * Starts with no listener, so taps and long presses report nothing until setListener is
     * called.
     */
    public SymbolAdapter() {
        this(null);
    }

    /**
     * Starts with no items, so getItemCount is 0 until the first updateSymbols.
     */
    public SymbolAdapter(Listener listener) {
        this.listener = listener;
        this.items = new LinkedHashSet();
        this.latestAddedId = "";
    }
}
