/*
 * Immutable Gson envelope for the article list, holding the ArticleDataDao entries found under the
 * JSON key "data".
 */
package ch.b3nz.lucidity.data.dao;

import java.util.List;

import kotlin.collections.CollectionsKt;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetArticleListDao {

  @SerializedName("data")
  private final List<ArticleDataDao> data;

  public final List<ArticleDataDao> getData() {
    return this.data;
  }

  /**
   * Bit 1 replaces list with the result of CollectionsKt.emptyList(). The no-argument constructor sets it.
   */
  public GetArticleListDao(List list, int i, DefaultConstructorMarker defaultConstructorMarker) {
    this((i & 1) != 0 ? CollectionsKt.emptyList() : list);
  }

  public GetArticleListDao(List data) {
    // A null list is rejected with an exception, so hashCode and toString use data without a null
    // check.
    Intrinsics.checkNotNullParameter(data, "data");
    this.data = data;
  }

  public String toString() {
    return "GetArticleListDao(data=" + this.data + ")";
  }

  public int hashCode() {
    // Delegates to List.hashCode, so equal lists in the same order give equal hashes; an empty
    // list hashes to 1.
    return this.data.hashCode();
  }

  public GetArticleListDao() {
    this(null, 1, null);
  }





  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof GetArticleListDao)) {
      return false;
    }
    return Intrinsics.areEqual(this.data, ((GetArticleListDao) obj).data);
  }
}
