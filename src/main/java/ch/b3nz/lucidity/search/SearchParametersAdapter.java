/*
 * Shows saved search entries in a RecyclerView, with each row giving the query, an optional filter
 * count and a delete button. Entries live in an insertion-ordered set, so duplicates collapse and
 * rows follow the order in which entries were first added. submitParameters() diffs the current
 * set against the new entries, replaces the set and then tells the RecyclerView what changed.
 * Taps, long presses and delete taps on a row all go to the one listener given at construction.
 */
package ch.b3nz.lucidity.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;
import java.util.List;

import unnamed.SearchParameters;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SearchParametersAdapter extends RecyclerView.Adapter {

    /**
     * The iteration order of this set sets the row order, and row positions are found by copying
     * the set into a list.
     */
    public final LinkedHashSet items;
    /**
     * Read when a row is clicked, not when it is bound, so assigning a new listener also affects
     * rows already on screen.
     */
    public SearchParametersListener listener;

    public SearchParametersAdapter(SearchParametersListener onClickListener) {
        super();
        Intrinsics.checkNotNullParameter(onClickListener, "onClickListener");
        this.listener = onClickListener;
        this.items = new LinkedHashSet();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Expects every holder to come from onCreateViewHolder; a holder of another type would
        // fail the cast.
        bindParameters((SearchParametersViewHolder) holder, position);
    }

    /**
     * Every bind copies the whole set into a new list, so one bind takes time in proportion to the
     * number of entries.
     */
    public void bindParameters(SearchParametersViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Position indexes the List that CollectionsKt.G0 returns for the items.
        holder.bind((SearchParameters) CollectionsKt.toList(this.items).get(position));
    }

    @Override
    public SearchParametersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        int layout = 2131558724;
        View viewAttach = layoutInflater.inflate(layout, parent, false);
        Intrinsics.checkNotNull(viewAttach);
        return new SearchParametersViewHolder(viewAttach);
    }

    public final void submitParameters(List newItems) {
        Intrinsics.checkNotNullParameter(newItems, "newItems");
        // The old list is copied before the set is cleared; a diff computed after clearing would
        // compare against an empty list. The new list goes through a LinkedHashSet so that it
        // matches what the set will hold after addAll. For new entries [a, b, a], the diff sees
        // [a, b] and the adapter ends with two rows.
        DiffUtil.DiffResult diffUtilResults = DiffUtil.calculateDiff(new SearchParametersDiffCallback(CollectionsKt.toList(this.items), CollectionsKt.toList(new LinkedHashSet(newItems))));
        Intrinsics.checkNotNullExpressionValue(diffUtilResults, "calculateDiff(...)");
        // The set is replaced before the updates are dispatched, so when the RecyclerView applies
        // the insert, remove and change events, getItemCount() already reports the new size.
        this.items.clear();
        this.items.addAll(newItems);
        diffUtilResults.dispatchUpdatesTo(this);
    }

    public interface SearchParametersListener {

        /**
         * Called when a row is tapped.
         */
        void onSearchSelected(SearchParameters searchParameters);

        /**
         * Called on a long press and also from the delete button, so the listener receives the
         * same call for both.
         */
        void onSearchLongClicked(SearchParameters searchParameters);

    }

    public final class SearchParametersViewHolder extends RecyclerView.ViewHolder {

        public final TextView queryText;
        public final TextView countText;
        public final View deleteButton;

        public SearchParametersViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            // Each child view is looked up once here and kept, so bind() only changes text,
            // visibility and click handlers.
            View queryFound = view.findViewById(2131363003);
            Intrinsics.checkNotNullExpressionValue(queryFound, "findViewById(...)");
            this.queryText = (TextView) queryFound;
            View countFound = view.findViewById(2131363002);
            Intrinsics.checkNotNullExpressionValue(countFound, "findViewById(...)");
            this.countText = (TextView) countFound;
            View deleteFound = view.findViewById(2131363001);
            Intrinsics.checkNotNullExpressionValue(deleteFound, "findViewById(...)");
            this.deleteButton = deleteFound;
        }

        public final void bind(SearchParameters searchParameters) {
            Intrinsics.checkNotNullParameter(searchParameters, "searchParameters");
            new StringBuilder().append("bind: ").append(searchParameters);
            String query;
            // When the StringsKt.D0 form of the query differs in length from the raw query, the query is
            // shown inside double quotes. Otherwise it is shown as is.
            if (StringsKt.trim(searchParameters.getQuery()).toString().length() != searchParameters.getQuery().length()) {
                query = "\"" + searchParameters.getQuery() + "\""; // Surround with quotes
            } else {
                query = searchParameters.getQuery();
            }
            this.queryText.setText(query);

            // An entry with no filters hides the count and always shows the delete button.
            if (searchParameters.hasFilters()) {
                this.countText.setVisibility(View.VISIBLE);
                // An empty StringsKt.D0 form uses one plural resource and hides the delete button; any
                // other query uses a second plural resource and shows it. The filter count is
                // passed twice, once to pick the plural form and once as the format argument.
                if (StringsKt.trim(searchParameters.getQuery()).toString().length() == 0) {
                    this.countText.setText(this.countText.getResources().getQuantityString(2131886109, searchParameters.getFilterCount(), searchParameters.getFilterCount()));
                    this.deleteButton.setVisibility(View.GONE);
                } else {
                    this.countText.setText(this.countText.getResources().getQuantityString(2131886108, searchParameters.getFilterCount(), searchParameters.getFilterCount()));
                    this.deleteButton.setVisibility(View.VISIBLE);
                }
            } else {
                this.countText.setVisibility(View.GONE);
                this.deleteButton.setVisibility(View.VISIBLE);
            }

            // Handlers are set again on every bind, so a recycled row always reports the entry it
            // now shows.
            itemView.setOnClickListener((v) -> {
                listener.onSearchSelected(searchParameters);
            });
            itemView.setOnLongClickListener((v) -> {
                listener.onSearchLongClicked(searchParameters);
                // Returning true marks the long press as handled, so no plain click follows it.
                return true;
            });
            // The delete button removes the entry, as a long press does.
            deleteButton.setOnClickListener((v) -> listener.onSearchLongClicked(searchParameters));

        }
    }
    public static final class SearchParametersDiffCallback extends DiffUtil.Callback {

        /**
         * Both lists are copies made by submitParameters(), so they stay fixed while DiffUtil
         * reads them.
         */
        public final List oldList;
        public final List newList;

        public SearchParametersDiffCallback(List oldList, List newList) {
            super();
            Intrinsics.checkNotNullParameter(oldList, "oldList");
            Intrinsics.checkNotNullParameter(newList, "newList");
            this.oldList = oldList;
            this.newList = newList;
        }

        // Size of the old list
        @Override
        public int getOldListSize() {
            return this.oldList.size();
        }

        // Size of the new list
        @Override
        public int getNewListSize() {
            return this.newList.size();
        }

        // Entries are compared by their query
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // areEqual also treats two null queries as equal.
            return Intrinsics.areEqual(((SearchParameters) this.oldList.get(oldItemPosition)).getQuery(), ((SearchParameters) this.newList.get(newItemPosition)).getQuery());
        }

        /**
         * This check compares whole entries, so two entries with the same query but different
         * filters count as a changed row.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Relies on SearchParameters.equals to decide whether a row must be redrawn.
            return Intrinsics.areEqual(this.oldList.get(oldItemPosition), this.newList.get(newItemPosition));
        }

    }

}
