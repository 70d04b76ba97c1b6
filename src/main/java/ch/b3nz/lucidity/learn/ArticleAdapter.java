/*
 * Binds a list of articles to cards and hands each tap, together with the card's cover view, to
 * the listener given at construction. setItems swaps the list and redraws. Each bind fills in the
 * texts, names the cover after the article id and has Glide load the cover image, so the listener
 * can use the ImageView as the shared element of a transition.
 */
package ch.b3nz.lucidity.learn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.b3nz.lucidity.R;
import ch.b3nz.lucidity.data.models.Article;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards of articles (cover, title, subtitle). A tap hands the article and its cover to the
 * listener; the cover carries the article id as transition name, as ArticleFragment's cover does.
 */
public final class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ViewHolder> {

  public enum ArticleType { DEFAULT }

  public interface OnArticleClickListener {
    void onArticleClick(Article article, ImageView imageView);
  }

  private final Context context;
  private final ArticleType type;
  private final OnArticleClickListener listener;
  private List<Article> items = new ArrayList<>();

  public ArticleAdapter(Context context, ArticleType type, OnArticleClickListener listener) {
    this.context = context;
    this.type = type;
    this.listener = listener;
  }

  public void setItems(List<Article> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The adapter's own context inflates the row. The parent only supplies layout params, and
    // attachToRoot is false because the RecyclerView attaches the row itself.
    return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_article, parent, false));
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    final Article article = items.get(position);
    holder.titleView.setText(article.getTitle());
    holder.subtitleView.setText(article.getSubtitle());
    // The transition name is set again on every bind because holders are reused. Without it, a
    // recycled cover would keep the previous article's id.
    holder.imageView.setTransitionName(article.getDocumentId());
    Glide.with(context).load(article.getCoverImageUrl()).centerCrop().into(holder.imageView);
    // The listener is called without a null check, so one must be passed to the constructor.
    holder.itemView.setOnClickListener(v -> listener.onArticleClick(article, holder.imageView));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public static final class ViewHolder extends RecyclerView.ViewHolder {
    final ImageView imageView;
    final TextView titleView;
    final TextView subtitleView;

    ViewHolder(View view) {
      super(view);
      imageView = view.findViewById(R.id.article_image);
      titleView = view.findViewById(R.id.article_title);
      subtitleView = view.findViewById(R.id.article_subtitle);
    }
  }
}
