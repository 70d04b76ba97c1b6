package ch.b3nz.lucidity.data.dao;

import java.util.List;

import unnamed.i50;
import unnamed.ix3;
import unnamed.j42;
import unnamed.nl0;

public final class GetArticleListDao {

  @ix3("data")
  private final List<ArticleDataDao> data;

  public final List getData() {
    return this.data;
  }

  /**
   * Bit 1 replaces list with the result of i50.i(). The no-argument constructor sets it.
   */
  public GetArticleListDao(List list, int i, nl0 defaultConstructorMarker) {
    this((i & 1) != 0 ? i50.i() : list);
  }

  public GetArticleListDao(List data) {
    j42.h(data, "data");
    this.data = data;
  }

  public String toString() {
    return "GetArticleListDao(data=" + this.data + ")";
  }

  public int hashCode() {
    // Has no null check, so data must be non-null. The no-argument constructor keeps this through
    // mask 1.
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
    return j42.c(this.data, ((GetArticleListDao) obj).data);
  }
}
