package ch.b3nz.lucidity.data.dao;

import unnamed.ix3;
import unnamed.j42;
import unnamed.nl0;

public final class ArticleCategoryDataWrapperEntity {

  @ix3("data")
  private final ArticleCategoryDataEntity data;

  /**
   * Bit 1 of i replaces the argument with an ArticleCategoryDataEntity built with mask 3, so every
   * field in it takes its default.
   */
  public ArticleCategoryDataWrapperEntity(ArticleCategoryDataEntity articleCategoryDataEntity, int i, nl0 defaultConstructorMarker) {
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
    return articleCategoryDataEntity == null ? 0 : articleCategoryDataEntity.hashCode();
  }


  /**
   * Mask 1 means data is never null here, although the one-argument constructor accepts null.
   */
  public ArticleCategoryDataWrapperEntity() {
    this(null, 1, null);
  }


  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ArticleCategoryDataWrapperEntity)) {
      return false;
    }
    return j42.c(this.data, ((ArticleCategoryDataWrapperEntity) obj).data);
  }
}
