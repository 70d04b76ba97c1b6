/*
 * Immutable Gson wrapper holding one ArticleCategoryDataEntity under the JSON key "data", with
 * equality and hash taken from that single field.
 */
package ch.b3nz.lucidity.data.dao;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ArticleCategoryDataWrapperEntity {

  @SerializedName("data")
  private final ArticleCategoryDataEntity data;

  /**
   * Bit 1 of i swaps the argument for a default ArticleCategoryDataEntity, which has an empty id
   * and default attributes.
   */
  public ArticleCategoryDataWrapperEntity(ArticleCategoryDataEntity articleCategoryDataEntity, int i, DefaultConstructorMarker defaultConstructorMarker) {
    this((i & 1) != 0 ? new ArticleCategoryDataEntity(null, null, 3, null) : articleCategoryDataEntity);
  }

  public ArticleCategoryDataWrapperEntity(ArticleCategoryDataEntity data) {
    this.data = data;
  }

  public final ArticleCategoryDataEntity getData() {
    return this.data;
  }

  public String toString() {
    return "ArticleCategoryDataWrapperEntity(data=" + this.data + ')';
  }

  public int hashCode() {
    ArticleCategoryDataEntity articleCategoryDataEntity = this.data;
    // A null data hashes as 0; otherwise the inner entity's hash is passed through unchanged.
    return articleCategoryDataEntity == null ? 0 : articleCategoryDataEntity.hashCode();
  }


  public ArticleCategoryDataWrapperEntity() {
    // Mask 1 means the no-argument form always starts with a non-null default data entry.
    this(null, 1, null);
  }


  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ArticleCategoryDataWrapperEntity)) {
      return false;
    }
    return Intrinsics.areEqual(this.data, ((ArticleCategoryDataWrapperEntity) obj).data);
  }
}
