package unnamed;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Diff of two lists for a RecyclerView. Items, and their contents, are the same when the given
 * comparisons say so; by default when they are equal.
 */
public final class ListDiffCallback<T> extends DiffUtil.Callback {
    private final List<T> oldList;
    private final List<T> newList;
    private final Function2<T, T, Boolean> areItemsTheSame;
    private final Function2<T, T, Boolean> areContentsTheSame;

    public ListDiffCallback(List<T> oldList, List<T> newList, Function2<T, T, Boolean> areItemsTheSame,
                            Function2<T, T, Boolean> areContentsTheSame) {
        this.oldList = oldList;
        this.newList = newList;
        this.areItemsTheSame = areItemsTheSame;
        this.areContentsTheSame = areContentsTheSame;
    }

    // Kotlin default-argument form: bits 4 and 8 of the mask compare items by equality.
    public ListDiffCallback(List<T> oldList, List<T> newList, Function2<T, T, Boolean> areItemsTheSame,
                            Function2<T, T, Boolean> areContentsTheSame, int mask, DefaultConstructorMarker marker) {
        this(oldList, newList, (mask & 4) != 0 ? (a, b) -> a.equals(b) : areItemsTheSame,
                (mask & 8) != 0 ? (a, b) -> a.equals(b) : areContentsTheSame);
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return areItemsTheSame.invoke(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return areContentsTheSame.invoke(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }
}
