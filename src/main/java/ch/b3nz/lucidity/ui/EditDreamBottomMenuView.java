/*
 * Bottom menu of four item views, inflated from a layout resource into this FrameLayout, that
 * forwards taps to one MenuActionListener. The constructor inflates the layout, looks up the
 * container and the four EditDreamBottomMenuItemView children by id, and then registers a click
 * callback on each item that calls one of the static dispatch methods. Those dispatch methods read
 * the listener field at tap time. A listener set after construction therefore still receives taps,
 * and taps before any listener is set are dropped. setProGemIconShown toggles the gem icon on the
 * first three items only.
 */
package ch.b3nz.lucidity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import ch.b3nz.lucidity.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EditDreamBottomMenuView extends FrameLayout {

    public final LinearLayoutCompat menuContainer;
    public final EditDreamBottomMenuItemView firstItem;
    public final EditDreamBottomMenuItemView secondItem;
    public final EditDreamBottomMenuItemView thirdItem;
    public final EditDreamBottomMenuItemView fourthItem;
    /**
     * Null until setOnClickListener is called; the dispatch methods check it on every tap.
     */
    public MenuActionListener listener;

    public EditDreamBottomMenuView(Context context) {
        // Mask 6 sets bits 2 and 4, so the masked constructor passes null attrs and defStyleAttr
        // 0.
        this(context, null, 0, 6, null);
    }

    public EditDreamBottomMenuView(Context context, AttributeSet attrs) {
        // Mask 4 keeps the given attrs and replaces only defStyleAttr with 0.
        this(context, attrs, 0, 4, null);
    }

    public EditDreamBottomMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final int layout = 2131558701;
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // the findViewById lookups below rely on.
        LayoutInflater.from(context).inflate(layout, this, true);

        View view = findViewById(R.id.menu_container);
        // Fails fast with an exception if the inflated layout lacks this id, instead of storing a
        // null in a final field.
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        menuContainer = (LinearLayoutCompat) view;
        view = findViewById(R.id.first_item);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        firstItem = (EditDreamBottomMenuItemView) view;
        view = findViewById(R.id.second_item);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        secondItem = (EditDreamBottomMenuItemView) view;
        view = findViewById(R.id.third_item);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        thirdItem = (EditDreamBottomMenuItemView) view;
        view = findViewById(R.id.fourth_item);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
        fourthItem = (EditDreamBottomMenuItemView) view;

        // Item clicks go through the item view's setOnMyClickListener and are routed via the
        // static dispatch methods, so the listener is resolved when the tap happens, not when the
        // lambda is built.
        firstItem.setOnMyClickListener(() -> dispatchFirstItemClick(EditDreamBottomMenuView.this));
        secondItem.setOnMyClickListener(() -> dispatchThirdItemClick(EditDreamBottomMenuView.this));
        thirdItem.setOnMyClickListener(() -> dispatchSecondItemClick(EditDreamBottomMenuView.this));
        fourthItem.setOnMyClickListener(() -> dispatchFourthItemClick(EditDreamBottomMenuView.this));
    }

    /**
     * Replaces any earlier listener; this overload takes a MenuActionListener and does not touch
     * View's own click listener, so taps on the frame itself are not routed here.
     */
    public final void setOnClickListener(MenuActionListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    public final void setProGemIconShown(boolean show) {
        StringBuilder sb = new StringBuilder();
        sb.append("showProGemIcon: ");
        sb.append(show);
        this.firstItem.showProGemIcon(show);
        this.secondItem.showProGemIcon(show);
        this.thirdItem.showProGemIcon(show);
    }

    /**
     * Static so the item lambdas can call it with the menu instance; a null listener makes the tap
     * a no-op.
     */
    public static final void dispatchFirstItemClick(EditDreamBottomMenuView menuView) {
        MenuActionListener listener = menuView.listener;
        if (listener != null) {
            listener.onFirstItemClick();
        }
    }

    public static final void dispatchSecondItemClick(EditDreamBottomMenuView menuView) {
        MenuActionListener listener = menuView.listener;
        if (listener != null) {
            listener.onSecondItemClick();
        }
    }

    public static final void dispatchThirdItemClick(EditDreamBottomMenuView menuView) {
        MenuActionListener listener = menuView.listener;
        if (listener != null) {
            listener.onThirdItemClick();
        }
    }

    public static final void dispatchFourthItemClick(EditDreamBottomMenuView menuView) {
        MenuActionListener listener = menuView.listener;
        if (listener != null) {
            listener.onFourthItemClick();
        }
    }

    // Falls back to the default for every argument whose bit is set in mask
    public EditDreamBottomMenuView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // For example, mask 6 yields (context, null, 0) and mask 4 yields (context, attrs, 0);
        // marker is not read and only keeps this signature distinct.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Callbacks for the four menu items; each dispatch method calls one of them when a listener is
     * set.
     */
    public interface MenuActionListener {
        void onFirstItemClick();

        void onSecondItemClick();

        void onThirdItemClick();

        void onFourthItemClick();
    }
}
