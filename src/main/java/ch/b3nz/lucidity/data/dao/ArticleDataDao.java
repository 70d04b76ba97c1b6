/*
 * Immutable Gson envelope pairing an article id with its ArticleDao attributes under the keys "id"
 * and "attributes", compared and hashed by both.
 */
package ch.b3nz.lucidity.data.dao;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ArticleDataDao {

  @SerializedName("attributes")
  private final ArticleDao attributes;

  @SerializedName("id")
  private final String id;

  public final ArticleDao getAttributes() {
    return this.attributes;
  }

  public final String getId() {
    return this.id;
  }

  /**
   * Bit 1 of i defaults the id to "", and bit 2 defaults the attributes to an ArticleDao built
   * with mask 8191, so every nested field is defaulted too.
   */
  public ArticleDataDao(String str, ArticleDao articleDao, int i, DefaultConstructorMarker defaultConstructorMarker) {
    this((i & 1) != 0 ? "" : str, (i & 2) != 0 ? new ArticleDao(null, null, null, null, null, null, null, null, null, null, null, null, null, 8191, null) : articleDao);
  }

  public ArticleDataDao(String id, ArticleDao attributes) {

    this.id = id;
    this.attributes = attributes;
  }

  public String toString() {
    return "ArticleDataDao(id=" + this.id + ", attributes=" + this.attributes + ")";
  }

  public int hashCode() {
    String str = this.id;
    int hashCode = (str == null ? 0 : str.hashCode()) * 31;
    ArticleDao articleDao = this.attributes;
    // A null id or null attributes counts as 0 in the 31-based combination.
    return hashCode + (articleDao != null ? articleDao.hashCode() : 0);
  }

  /**
   * Mask 3 defaults both arguments, so neither getter returns null for an object built this way.
   */
  public ArticleDataDao() {
    this(null, null, 3, null);
  }


  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ArticleDataDao)) {
      return false;
    }
    ArticleDataDao articleDataDao = (ArticleDataDao) obj;
    if (!Intrinsics.areEqual(this.id, articleDataDao.id)) {
      return false;
    }
    return Intrinsics.areEqual(this.attributes, articleDataDao.attributes);
  }
}
