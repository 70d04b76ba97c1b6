/*
 * Immutable Gson-mapped article category with an id, a title, a pro flag and a sort order, each
 * nullable and compared by value. The no-argument constructor fills every field with a neutral
 * default.
 */
package ch.b3nz.lucidity.data.dao;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ArticleCategoryEntity {

  @SerializedName("category_id")
  private final String categoryId;

  @SerializedName("sort_order")
  private final Long sortOrder;

  @SerializedName("title")
  private final String title;

  /**
   * Boxed Boolean, so isProCategory() returns null if null was passed to the four-argument
   * constructor; callers that unbox it need a null check.
   */
  @SerializedName("is_pro_category")
  private final Boolean isProCategory;

  public ArticleCategoryEntity() {
    // Mask 15 sets bits 1, 2, 4 and 8, giving categoryId "", title "", isProCategory FALSE and
    // sortOrder 0.
    this(null, null, null, null, 15, null);
  }

  /**
   * The parameter order (categoryId, title, isProCategory, sortOrder) differs from the field
   * declaration order, and the masked constructor follows the parameter order.
   */
  public ArticleCategoryEntity(String categoryId, String title, Boolean isProCategory, Long sortOrder) {

    this.categoryId = categoryId;
    this.title = title;
    this.isProCategory = isProCategory;
    this.sortOrder = sortOrder;
  }

  public final String getCategoryId() {
    return this.categoryId;
  }

  public final Long getSortOrder() {
    return this.sortOrder;
  }

  public final String getTitle() {
    return this.title;
  }

  public final Boolean isProCategory() {
    return this.isProCategory;
  }



  /**
   * Each bit of i picks the default for one parameter in order: 1 categoryId, 2 title, 4
   * isProCategory, 8 sortOrder. For example, i = 6 keeps str and l but sets title to "" and the
   * flag to FALSE.
   */
  public ArticleCategoryEntity(String str, String str2, Boolean bool, Long l, int i, DefaultConstructorMarker defaultConstructorMarker) {
    this((i & 1) != 0 ? "" : str, (i & 2) != 0 ? "" : str2, (i & 4) != 0 ? Boolean.FALSE : bool, (i & 8) != 0 ? Long.valueOf(0L) : l);
  }


  public String toString() {
    String str = this.categoryId;
    String str2 = this.title;
    Boolean bool = this.isProCategory;
    Long l = this.sortOrder;
    return "ArticleCategoryEntity(categoryId=" + str + ", title=" + str2 + ", isProCategory=" + bool + ", sortOrder=" + l + ')';
  }

  public int hashCode() {
    String str = this.categoryId;
    int hashCode = (str == null ? 0 : str.hashCode()) * 31;
    String str2 = this.title;
    Boolean bool = this.isProCategory;
    // 31-multiplier fold over categoryId, title, isProCategory and sortOrder in that order, with a
    // null contributing 0.
    int hashCode2 = (((hashCode + (str2 == null ? 0 : str2.hashCode())) * 31) + (bool == null ? 0 : bool.hashCode())) * 31;
    Long l = this.sortOrder;
    return hashCode2 + (l != null ? l.hashCode() : 0);
  }


  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ArticleCategoryEntity)) {
      return false;
    }
    ArticleCategoryEntity articleCategoryEntity = (ArticleCategoryEntity) obj;
    if (!Intrinsics.areEqual(this.categoryId, articleCategoryEntity.categoryId)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.title, articleCategoryEntity.title)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.isProCategory, articleCategoryEntity.isProCategory)) {
      return false;
    }
    return Intrinsics.areEqual(this.sortOrder, articleCategoryEntity.sortOrder);
  }
}
