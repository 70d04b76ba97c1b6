/*
 * Immutable Gson-mapped pair of a string id and an ArticleCategoryEntity under the JSON keys "id"
 * and "attributes", with value equality over both fields.
 */
package ch.b3nz.lucidity.data.dao;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ArticleCategoryDataEntity {
  @SerializedName("attributes")

  private final ArticleCategoryEntity attributes;

  @SerializedName("id")
  private final String id;

  public final ArticleCategoryEntity getAttributes() {
    return this.attributes;
  }

  /**
   * Default-argument constructor: bit 1 of i replaces str with an empty string, and bit 2 replaces
   * the entity with one whose fields all take their defaults. The marker argument is ignored.
   */
  public ArticleCategoryDataEntity(String str, ArticleCategoryEntity articleCategoryEntity, int i, DefaultConstructorMarker defaultConstructorMarker) {
    this((i & 1) != 0 ? "" : str, (i & 2) != 0 ? new ArticleCategoryEntity(null, null, null, null, 15, null) : articleCategoryEntity);
  }

  public ArticleCategoryDataEntity(String id, ArticleCategoryEntity attributes) {

    this.id = id;
    this.attributes = attributes;
  }

  public String toString() {
    return "ArticleCategoryDataEntity(id=" + this.id + ", attributes=" + this.attributes + ')';
  }

  public int hashCode() {
    String str = this.id;
    // Null fields hash as 0, so a null id with null attributes gives 0*31+0 = 0.
    int hashCode = (str == null ? 0 : str.hashCode()) * 31;
    ArticleCategoryEntity articleCategoryEntity = this.attributes;
    return hashCode + (articleCategoryEntity != null ? articleCategoryEntity.hashCode() : 0);
  }

  /**
   * Mask 3 sets both bits, so the result has id "" and a default ArticleCategoryEntity. When Gson
   * builds the object through this constructor, any key missing from the JSON keeps these values.
   */
  public ArticleCategoryDataEntity() {
    this(null, null, 3, null);
  }





  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ArticleCategoryDataEntity)) {
      return false;
    }
    ArticleCategoryDataEntity articleCategoryDataEntity = (ArticleCategoryDataEntity) obj;
    if (!Intrinsics.areEqual(this.id, articleCategoryDataEntity.id)) {
      return false;
    }
    return Intrinsics.areEqual(this.attributes, articleCategoryDataEntity.attributes);
  }
}
