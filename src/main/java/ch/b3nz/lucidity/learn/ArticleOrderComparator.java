/*
 * Orders articles by ascending sort order. Kotlin's compareValues places a null sort order before
 * any non-null value.
 */
package ch.b3nz.lucidity.learn;

import ch.b3nz.lucidity.data.models.Article;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ArticleOrderComparator implements Comparator {

  public final int compare(Object t1, Object t2) {
    return ComparisonsKt.compareValues(((Article) t1).getSortOrder(), ((Article) t2).getSortOrder());
  }
}
