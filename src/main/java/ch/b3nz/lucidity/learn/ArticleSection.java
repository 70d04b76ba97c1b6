/*
 * Builds a titled, horizontally scrolling row of article cards from an inflated layout and wires a
 * snapping RecyclerView to an ArticleAdapter. The view acts as the adapter's click listener and
 * passes each click, with its image view, to an outer listener when one is set. setArticles sorts
 * the list by article order before the adapter receives it.
 */
package ch.b3nz.lucidity.learn;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.b3nz.lucidity.R;
import ch.b3nz.lucidity.data.models.Article;

import java.util.List;

import kotlin.collections.CollectionsKt;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.LinearSnapHelper;

public final class ArticleSection extends LinearLayoutCompat implements ArticleAdapter.OnArticleClickListener {

  public interface ArticleClickListener {
    void onArticleClick(Article article, ImageView imageView);
  }

  public final TextView titleView;
  public final RecyclerView recyclerView;
  public final ArticleAdapter adapter;
  /**
   * Optional. Clicks are dropped while it is null.
   */
  public ArticleClickListener listener;

  public ArticleSection(Context context) {
    // Mask 6 sets attrs to null and defStyleAttr to 0.
    this(context, null, 0, 6, null);
  }

  public ArticleSection(Context context, AttributeSet attributeSet) {
    // Mask 4 defaults only defStyleAttr, to 0.
    this(context, attributeSet, 0, 4, null);
  }

  // Kotlin default-argument form: each set bit of mask selects that parameter's default.
  public ArticleSection(Context context, AttributeSet attrs, int defStyleAttr, int mask,
      DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
  }

  public ArticleSection(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    Intrinsics.checkNotNullParameter(context, "context");
    final LayoutInflater inflater = LayoutInflater.from(context);
    // The layout is attached to this view, so it must be inflated before the findViewById calls
    // below can find its children.
    inflater.inflate(2131558714, this, true);

    final View title = findViewById(2131362030);
    Intrinsics.checkNotNullExpressionValue(title, "findViewById(...)");
    titleView = (TextView) title;
    final View recyclerView = findViewById(R.id.recyclerView);
    Intrinsics.checkNotNullExpressionValue(recyclerView, "findViewById(...)");
    this.recyclerView = (RecyclerView) recyclerView;

    // This view is passed as the click listener, so the adapter's clicks arrive in onArticleClick.
    this.adapter = new ArticleAdapter(context, ArticleAdapter.ArticleType.DEFAULT, this);
    // Orientation 0 is horizontal, which puts the divider drawable between cards placed side by
    // side.
    final DividerItemDecoration dividerDecoration = new DividerItemDecoration(context, 0);
    final Drawable divider = ContextCompat.getDrawable(context, 2131231366);
    Intrinsics.checkNotNull(divider);
    dividerDecoration.setDrawable(divider);

    // Orientation 0 scrolls horizontally; false keeps the first item at the start.
    this.recyclerView.setLayoutManager(new LinearLayoutManager(context, 0, false));
    this.recyclerView.setAdapter(this.adapter);
    this.recyclerView.addItemDecoration(dividerDecoration);

    // After a fling, the card nearest the center snaps into place.
    new LinearSnapHelper().attachToRecyclerView(this.recyclerView);
  }

  public void setSectionTitle(String title) {
    Intrinsics.checkNotNullParameter(title, "title");
    this.titleView.setText(title);
  }

  public void setArticles(List<Article> articles) {
    Intrinsics.checkNotNullParameter(articles, "articles");

    // Sort articles by order
    final List<Article> sortedArticles = CollectionsKt.sortedWith(articles, new ArticleOrderComparator());
    // sortedWith returns a new, stable-sorted list and leaves the caller's list unchanged.
    // Articles with equal sort order keep their input order.
    this.adapter.setItems(sortedArticles);
  }

  public void setOnArticleClickListener(ArticleClickListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    this.listener = listener;
  }

  @Override
  public void onArticleClick(Article article, ImageView imageView) {
    Intrinsics.checkNotNullParameter(article, "article");
    Intrinsics.checkNotNullParameter(imageView, "imageView");

    if (this.listener != null) {
      this.listener.onArticleClick(article, imageView);
    }
  }
}
