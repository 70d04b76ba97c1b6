/*
 * Base class for fragment transitions, where every transition is an untyped Object whose real type
 * only a subclass knows; the abstract methods create, merge, target and start them. The concrete
 * helpers work on view transition names: they record and clear names, swap names between matched
 * views until the next draw, collect named views from a tree, and measure a view's rectangle on
 * screen.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.os.CancellationSignal;
import androidx.core.view.OneShotPreDrawListener;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FragmentTransitionImpl {
    public abstract boolean isSupported();

    public abstract Object cloneTransition(Object o);

    public abstract Object mergeTransitions(Object o, Object o2, Object o3);

    public abstract Object mergeOrderedTransitions(Object o, Object o2, Object o3);

    public abstract void scheduleTransitionStart(Fragment fragment, Object o, CancellationSignal transition2, Runnable runnable);

    /** Default implementation runs the end callback right away. */
    public void runOnTransitionEnd(Fragment fragment, Object o, CancellationSignal transition2, Runnable runnable, Runnable endRunnable) {
        endRunnable.run();
    }

    public abstract void configureSharedTransition(Object o, Object o2, ArrayList arrayList, Object o3, ArrayList arrayList2, Object o4, ArrayList arrayList3);

    /**
     * For one frame, gives each source view the name of its matched target: the target's name is
     * looked up in sharedElementBeginNames, and the source view whose sharedElementSourceNames
     * entry equals the result takes it while the target's name is cleared. count comes from
     * sourceViews, so targetViews and sharedElementSourceNames need at least that many entries.
     */
    public void swapSharedElementNames(View containerView, ArrayList targetViews, ArrayList sourceViews, ArrayList sharedElementSourceNames, Map sharedElementBeginNames) {
        int count = sourceViews.size();
        ArrayList<String> sourceNames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View view = (View) targetViews.get(i);
            String name = ViewCompat.getTransitionName(view);
            // Recorded before clearing, null included, so the pre-draw callback can restore each
            // target's name at the same index.
            sourceNames.add(name);
            if (name != null) {
                ViewCompat.setTransitionName(view, null);
                String newName = (String) sharedElementBeginNames.get(name);
                for (int j = 0; j < count; j++) {
                    if (newName.equals(sharedElementSourceNames.get(j))) {
                        ViewCompat.setTransitionName((View) sourceViews.get(j), name);
                        break;
                    }
                }
            }
        }
        final int count2 = count;
        final ArrayList arrayList = sourceNames;
        // Runs once, just before the container next draws, putting back the source views' names
        // from sharedElementSourceNames and the targets' recorded names.
        OneShotPreDrawListener.add(containerView, new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count2; i++) {
                    ViewCompat.setTransitionName((View) sourceViews.get(i), (String) sharedElementSourceNames.get(i));
                    ViewCompat.setTransitionName((View) targetViews.get(i), (String) arrayList.get(i));
                }
            }
        });
    }

    public abstract void setEpicenter(Object o, View view);

    public abstract void setEpicenterRect(Object o, Rect rect);

    /**
     * Leaves rect untouched if the view is not attached. Otherwise the local box passes through
     * the view's matrix and offset, then each View ancestor's scroll, matrix and offset, then the
     * root's screen position. For example, a 100x50 view at (10, 20) in an untransformed root that
     * is scrolled down 5 and sits at screen (0, 24) gives (10, 39, 110, 89).
     */
    public void getBoundsOnScreen(View view, Rect rect) {
        if (view.isAttachedToWindow()) {
            RectF bounds = new RectF();
            bounds.set(0.0f, 0.0f, (float) view.getWidth(), (float) view.getHeight());
            view.getMatrix().mapRect(bounds);
            bounds.offset((float) view.getLeft(), (float) view.getTop());
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
                View parent2 = (View) parent;
                bounds.offset((float) (-parent2.getScrollX()), (float) (-parent2.getScrollY()));
                parent2.getMatrix().mapRect(bounds);
                bounds.offset((float) parent2.getLeft(), (float) parent2.getTop());
            }
            int[] location = new int[2];
            view.getRootView().getLocationOnScreen(location);
            bounds.offset((float) location[0], (float) location[1]);
            rect.set(Math.round(bounds.left), Math.round(bounds.top), Math.round(bounds.right), Math.round(bounds.bottom));
        }
    }

    /**
     * Returns names in input order, nulls included, and clears each view's name, so result index i
     * belongs to views index i.
     */
    public ArrayList captureTransitionNames(ArrayList views) {
        ArrayList<String> names = new ArrayList<>();
        int size = views.size();
        for (int index = 0; index < size; index++) {
            View v = (View) views.get(index);
            names.add(ViewCompat.getTransitionName(v));
            ViewCompat.setTransitionName(v, null);
        }
        return names;
    }

    public abstract void addTargets(Object o, ArrayList arrayList);

    public abstract void addTarget(Object o, View view);

    public abstract void setTargetViews(Object o, View view, ArrayList arrayList);

    public abstract void setNameOverrides(Object o, View view, ArrayList arrayList);

    public abstract void beginTransition(ViewGroup viewGroup, Object o);

    public void setTransitionAlpha(Object obj, float f) {
    }

    public abstract boolean isValidTransition(Object o);

    public abstract boolean isEmptyTransition(Object o);

    public abstract Object toTransitionSet(Object o);

    public abstract void replaceTargets(Object o, ArrayList arrayList, ArrayList arrayList2);

    public void beginDelayedTransition(Object obj, Runnable runnable) {
    }

    public Object createTransition(ViewGroup viewGroup, Object obj) {
        return null;
    }

    public void clearTransition(Object obj) {
    }

    /**
     * Compares by identity and checks only the first i entries, so i must not exceed the list
     * size.
     */
    public static boolean containsView(List<View> list, View view, int i) {
        for (int i2 = 0; i2 < i; i2++) {
            if (list.get(i2) == view) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Adds view only if it is named and not among the entries already present, then walks the
     * newly added views breadth first, appending their named children as the loop bound grows.
     * Only named views are walked, so an unnamed view contributes nothing, not even its named
     * descendants.
     */
    public static void gatherTransitionViews(List<View> views, View view) {
        int size = views.size();
        if (!containsView(views, view, size)) {
            if (ViewCompat.getTransitionName(view) != null) {
                views.add(view);
            }
            for (int i = size; i < views.size(); i++) {
                View v = (View) views.get(i);
                if (v instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) v;
                    int count = vg.getChildCount();
                    for (int childIndex = 0; childIndex < count; childIndex++) {
                        View child = vg.getChildAt(childIndex);
                        if (!containsView(views, child, size) && ViewCompat.getTransitionName(child) != null) {
                            views.add(child);
                        }
                    }
                }
            }
        }
    }
}
