/*
 * Holds direct references to the views of the learn layout, so callers skip repeated id lookups.
 * bind is the only way to build one: it looks up each view once under the given root and passes
 * them to the private constructor.
 */
package ch.b3nz.lucidity.learn;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.b3nz.lucidity.R;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/** View binding of R.layout.fragment_learn (generated form): one field per view with an id. */
public final class FragmentLearnBinding {
  private final LinearLayout rootView;
  public final Button button;
  public final LinearProgressIndicator progressBarTop;
  public final RecyclerView recyclerViewBlogArticles;
  public final SwipeRefreshLayout swipeRefreshLayout;
  public final Toolbar toolbar;

  private FragmentLearnBinding(LinearLayout rootView, Button button,
      LinearProgressIndicator progressBarTop, RecyclerView recyclerViewBlogArticles,
      SwipeRefreshLayout swipeRefreshLayout, Toolbar toolbar) {
    this.rootView = rootView;
    this.button = button;
    this.progressBarTop = progressBarTop;
    this.recyclerViewBlogArticles = recyclerViewBlogArticles;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentLearnBinding bind(View rootView) {
    // The root is cast to LinearLayout, so binding any other root type throws ClassCastException.
    // An id that is absent from the layout leaves its field null, since findViewById returns null.
    return new FragmentLearnBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.button),
        rootView.findViewById(R.id.progressBarTop),
        rootView.findViewById(R.id.recyclerViewBlogArticles),
        rootView.findViewById(R.id.swipeRefreshLayout),
        rootView.findViewById(R.id.toolbar));
  }
}
