/*
 * Shows a list of DetectionExplanation items in a RecyclerView, each row giving a title, a short
 * date and, when a count colour was supplied, a coloured count. The adapter keeps one mutable list
 * and an expanded flag. While collapsed, getItemCount shows at most three rows; toggleExpanded
 * flips the flag and redraws everything. setItems diffs only the rows visible under the current
 * flag before replacing the list contents. ViewHolder reads the list, the colour and the click
 * listener through the static accessors, and passes a row click to the listener with the item and
 * its bound position.
 */
package ch.b3nz.lucidity.statistics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DetectionExplanation;
import kotlin.jvm.internal.Intrinsics;

public final class DetectionExplanationAdapter extends RecyclerView.Adapter<DetectionExplanationAdapter.ViewHolder> {
    public static final Companion companion = new Companion(null);
    /**
     * When null, the count view is hidden in every row; otherwise its int value becomes the
     * count's text colour.
     */
    public final Integer countColor;
    /**
     * False limits the visible rows to the first three. getItemCount and setItems both read this
     * flag, so changing it without a notify call leaves the RecyclerView out of step;
     * toggleExpanded handles that.
     */
    public boolean expanded;
    /**
     * This is the caller's list itself, assigned as is. setItems clears and refills it in place,
     * so the list given to the constructor must be mutable.
     */
    public final List<DetectionExplanation> items;
    /**
     * Stays null until setOnItemClickListener is called; row clicks do nothing while it is null.
     */
    public OnItemClickListener listener;

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView countText;
        public final TextView dateText;
        public final View rootView;
        public final TextView titleText;

        /**
         * Each of the three text views is looked up once per holder. Every lookup throws
         * NullPointerException if the inflated layout lacks that id, so a layout mismatch fails
         * here rather than later in bind.
         */
        public ViewHolder(View v) {
            super(v);
            this.rootView = v;
            View findViewById = v.findViewById(2131362226);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.dateText = (TextView) findViewById;
            View findViewById2 = v.findViewById(2131362228);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.titleText = (TextView) findViewById2;
            View findViewById3 = v.findViewById(2131362227);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
            this.countText = (TextView) findViewById3;
        }

        /**
         * The listener is read at click time, so one set after rows were bound still gets the
         * clicks. i is the position captured when the row was bound; it is not re-read on click.
         */
        public static final void onItemClick$lambda$0(DetectionExplanationAdapter this$0, DetectionExplanation detectionExplanation, int i, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter(detectionExplanation, "$detectionExplanation");
            OnItemClickListener listener = DetectionExplanationAdapter.access$getListener$p(this$0);
            if (listener != null) {
                listener.onItemClick(detectionExplanation, i);
            }
        }

        /**
         * Holders are reused for other positions, so every view and the click listener are
         * replaced on each bind. i must be below getItemCount.
         */
        public final void bind(final int i) {
            final DetectionExplanation detectionExplanation = (DetectionExplanation) DetectionExplanationAdapter.access$getItems$p(DetectionExplanationAdapter.this).get(i);
            this.titleText.setText(detectionExplanation.getTitle());
            this.dateText.setText(DateUtils.INSTANCE.formatDateShort(detectionExplanation.getDate()));
            View view = this.rootView;
            final DetectionExplanationAdapter detectionExplanationAdapter = DetectionExplanationAdapter.this;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    DetectionExplanationAdapter.ViewHolder.onItemClick$lambda$0(detectionExplanationAdapter, detectionExplanation, i, view2);
                }
            });
            // A recycled holder may have shown or hidden the count before, so both paths set
            // visibility explicitly: 0 is View.VISIBLE and 8 is View.GONE.
            if (DetectionExplanationAdapter.access$getCountColor$p(DetectionExplanationAdapter.this) != null) {
                this.countText.setText(String.valueOf(detectionExplanation.getCount()));
                this.countText.setTextColor(DetectionExplanationAdapter.access$getCountColor$p(DetectionExplanationAdapter.this).intValue());
                this.countText.setVisibility(0);
                return;
            }
            this.countText.setVisibility(8);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(DetectionExplanation detectionExplanation, int i);
    }

    // Bits of the mask select default values for the omitted arguments.
    public DetectionExplanationAdapter(List list, boolean z, Integer num, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Example: mask 6 keeps the given list but forces expanded to true and countColor to null.
        // Mask 1 alone swaps in a fresh ArrayList and keeps the other two arguments.
        this((i & 1) != 0 ? new ArrayList() : list, (i & 2) != 0 ? true : z, (i & 4) != 0 ? null : num);
    }

    /**
     * Throws if the list is null; expanded and countColor are stored exactly as given.
     */
    public DetectionExplanationAdapter(List detectionExplanationData, boolean z, Integer num) {
        Intrinsics.checkNotNullParameter(detectionExplanationData, "detectionExplanationData");
        this.items = detectionExplanationData;
        this.expanded = z;
        this.countColor = num;
    }

    /**
     * The static accessors let ViewHolder read the adapter's private state; each returns its field
     * unchanged.
     */
    public static final Integer access$getCountColor$p(DetectionExplanationAdapter detectionExplanationAdapter) {
        return detectionExplanationAdapter.countColor;
    }

    public static final List access$getItems$p(DetectionExplanationAdapter detectionExplanationAdapter) {
        return detectionExplanationAdapter.items;
    }

    public static final OnItemClickListener access$getListener$p(DetectionExplanationAdapter detectionExplanationAdapter) {
        return detectionExplanationAdapter.listener;
    }

    /**
     * Caps the count at three while collapsed. With 5 items, collapsed gives 3 and expanded gives
     * 5; with 2 items, both give 2.
     */
    @Override
    public int getItemCount() {
        if (!this.expanded && this.items.size() > 3) {
            return 3;
        }
        return this.items.size();
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(i);
    }

    /**
     * The row is inflated without being attached to the parent, because RecyclerView adds it
     * itself.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(2131558472, parent, false);
        Intrinsics.checkNotNull(inflate);
        return new ViewHolder(inflate);
    }

    /**
     * Only the rows on screen are diffed. Collapsed, with 5 old items and 2 new ones, it compares
     * 3 old rows against 2 new rows.
     */
    public final void setItems(List newContexts) {
        Intrinsics.checkNotNullParameter(newContexts, "newContexts");
        List oldShown = this.expanded ? this.items : this.items.subList(0, Math.min(3, this.items.size()));
        List newShown = this.expanded ? newContexts : newContexts.subList(0, Math.min(3, newContexts.size()));
        // The diff must run before clear(). oldShown is either the items list itself or a subList
        // view of it, so after the refill it would show the new contents.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback(oldShown, newShown));
        Intrinsics.checkNotNullExpressionValue(diffResult, "calculateDiff(...)");
        this.items.clear();
        this.items.addAll(newContexts);
        // Dispatching only after the list is replaced means the rebinds it triggers read the new
        // contents.
        diffResult.dispatchUpdatesTo(this);
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        Intrinsics.checkNotNullParameter(onItemClickListener, "onItemClickListener");
        this.listener = onItemClickListener;
    }

    /**
     * A full refresh is needed because the item count jumps between 3 and the full size, and no
     * per-row changes are reported.
     */
    public final void toggleExpanded() {
        this.expanded = !this.expanded;
        notifyDataSetChanged();
    }

    /**
     * Holds the two lists for one DiffUtil pass, keeping references rather than copies.
     */
    public static final class DiffCallback extends DiffUtil.Callback {
        public final List<DetectionExplanation> oldList;
        public final List<DetectionExplanation> newList;

        public DiffCallback(List oldList, List newList) {
            Intrinsics.checkNotNullParameter(oldList, "oldList");
            Intrinsics.checkNotNullParameter(newList, "newList");
            this.oldList = oldList;
            this.newList = newList;
        }

        // Same title, description, date and count.
        @Override
        public boolean areContentsTheSame(int i, int i2) {
            DetectionExplanation oldItem = this.oldList.get(i);
            DetectionExplanation newItem = this.newList.get(i2);
            return Intrinsics.areEqual(oldItem.getTitle(), newItem.getTitle()) && Intrinsics.areEqual(oldItem.getDescription(), newItem.getDescription()) && oldItem.getDate() == newItem.getDate() && oldItem.getCount() == newItem.getCount();
        }

        // Same item class.
        @Override
        public boolean areItemsTheSame(int i, int i2) {
            // Any two items of the same class pass this test, so DiffUtil treats rows as matching
            // and relies on areContentsTheSame to flag the ones to redraw.
            return this.oldList.get(i).getClass() == this.newList.get(i2).getClass();
        }

        // Size of the new list.
        @Override
        public int getNewListSize() {
            return this.newList.size();
        }

        // Size of the old list.
        @Override
        public int getOldListSize() {
            return this.oldList.size();
        }
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is never read; it only gives this constructor a distinct signature.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
