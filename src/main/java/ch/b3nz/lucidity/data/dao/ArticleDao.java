/*
 * Immutable Gson model of one article's attributes: text fields, a markdown body, cover image
 * data, a nested category wrapper, version, date, sort order, a pro flag and a slug. Every field
 * is boxed and nullable, so a direct constructor call can leave any of them null, while the
 * no-argument constructor gives each a neutral default. Equality, hash and toString cover all
 * thirteen fields, in the same order as the main constructor.
 */
package ch.b3nz.lucidity.data.dao;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ArticleDao {

  /**
   * Raw markdown from the "content_md" key; nothing here renders or checks it.
   */
  @SerializedName("content_md")
  private final String contentMd;

  /**
   * Plain URL string kept alongside the structured coverImage; the two come from separate JSON
   * keys and neither is derived from the other.
   */
  @SerializedName("cover_image_url")
  private final String coverImageUrl;

  @SerializedName("cover_image")
  private final ImageMediaDataDataDao coverImage;

  @SerializedName("article_category")
  private final ArticleCategoryDataWrapperEntity category;

  @SerializedName("version")
  private final Long version;

  @SerializedName("article_slug")
  private final String articleSlug;

  @SerializedName("sort_order")
  private final Long sortOrder;

  /**
   * Boxed Long read from "date"; the code fixes no unit or epoch for it.
   */
  @SerializedName("date")
  private final Long date;

  @SerializedName("subtitle")
  private final String subtitle;

  @SerializedName("title")
  private final String title;

  @SerializedName("author")
  private final String author;

  @SerializedName("id")
  private final String id;

  @SerializedName("is_pro_content")
  private final Boolean isProContent;

  /**
   * Default-argument constructor: bit k of i, counting from 1, swaps the k-th parameter for its
   * default. Strings get "", Longs get 0, the pro flag gets FALSE, and the cover image and
   * category get fresh default objects. For example, bit 16 replaces the fifth argument (the cover
   * image) and bit 1024 the eleventh (the category).
   */
  public ArticleDao(String str, String str2, String str3, String str4, ImageMediaDataDataDao imageMediaDataDataDao, String str5, Long l, String str6, Long l2, Boolean bool, ArticleCategoryDataWrapperEntity articleCategoryDataWrapperEntity, Long l3, String str7, int i, DefaultConstructorMarker defaultConstructorMarker) {
    this((i & 1) != 0 ? "" : str, (i & 2) != 0 ? "" : str2, (i & 4) != 0 ? "" : str3, (i & 8) != 0 ? "" : str4, (i & 16) != 0 ? new ImageMediaDataDataDao(null, 1, null) : imageMediaDataDataDao, (i & 32) != 0 ? "" : str5, (i & 64) != 0 ? Long.valueOf(0L) : l, (i & 128) != 0 ? "" : str6, (i & 256) != 0 ? Long.valueOf(0L) : l2, (i & 512) != 0 ? Boolean.FALSE : bool, (i & 1024) != 0 ? new ArticleCategoryDataWrapperEntity(null, 1, null) : articleCategoryDataWrapperEntity, (i & 2048) != 0 ? Long.valueOf(0L) : l3, (i & 4096) != 0 ? "" : str7);
  }

  /**
   * Fields are assigned as given, nulls included; the mask bits of the masked constructor follow
   * this parameter order.
   */
  public ArticleDao(String id, String title, String subtitle, String coverImageUrl, ImageMediaDataDataDao coverImage, String contentMd, Long version, String author, Long date, Boolean isProContent, ArticleCategoryDataWrapperEntity category, Long sortOrder, String articleSlug) {

    this.id = id;
    this.title = title;
    this.subtitle = subtitle;
    this.coverImageUrl = coverImageUrl;
    this.coverImage = coverImage;
    this.contentMd = contentMd;
    this.version = version;
    this.author = author;
    this.date = date;
    this.isProContent = isProContent;
    this.category = category;
    this.sortOrder = sortOrder;
    this.articleSlug = articleSlug;
  }

  public final String getArticleSlug() {
    return this.articleSlug;
  }

  public final String getAuthor() {
    return this.author;
  }

  public final ArticleCategoryDataWrapperEntity getCategory() {
    return this.category;
  }

  public final String getContentMd() {
    return this.contentMd;
  }

  public final ImageMediaDataDataDao getCoverImage() {
    return this.coverImage;
  }

  public final Long getDate() {
    return this.date;
  }

  public final Long getSortOrder() {
    return this.sortOrder;
  }

  public final String getSubtitle() {
    return this.subtitle;
  }

  public final String getTitle() {
    return this.title;
  }

  public final Long getVersion() {
    return this.version;
  }

  public final Boolean isProContent() {
    return this.isProContent;
  }



  public String toString() {
    String str = this.id;
    String str2 = this.title;
    String str3 = this.subtitle;
    String str4 = this.coverImageUrl;
    ImageMediaDataDataDao imageMediaDataDataDao = this.coverImage;
    String str5 = this.contentMd;
    Long l = this.version;
    String str6 = this.author;
    Long l2 = this.date;
    Boolean bool = this.isProContent;
    ArticleCategoryDataWrapperEntity articleCategoryDataWrapperEntity = this.category;
    Long l3 = this.sortOrder;
    String str7 = this.articleSlug;
    // The coverImageUrl value is printed under the label imageUrl, not under its field name.
    return "ArticleDao(id=" + str + ", title=" + str2 + ", subtitle=" + str3 + ", imageUrl=" + str4 + ", coverImage=" + imageMediaDataDataDao + ", contentMd=" + str5 + ", version=" + l + ", author=" + str6 + ", date=" + l2 + ", isProContent=" + bool + ", category=" + articleCategoryDataWrapperEntity + ", sortOrder=" + l3 + ", articleSlug=" + str7 + ')';
  }

  /**
   * Folds the thirteen fields in constructor order as h = h*31 + fieldHash, with a null counted as
   * 0, so two objects that are equal under equals give equal hashes.
   */
  public int hashCode() {
    String str = this.id;
    int hashCode = (str == null ? 0 : str.hashCode()) * 31;
    String str2 = this.title;
    int hashCode2 = (hashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
    String str3 = this.subtitle;
    int hashCode3 = (hashCode2 + (str3 == null ? 0 : str3.hashCode())) * 31;
    String str4 = this.coverImageUrl;
    int hashCode4 = (hashCode3 + (str4 == null ? 0 : str4.hashCode())) * 31;
    ImageMediaDataDataDao imageMediaDataDataDao = this.coverImage;
    int hashCode5 = (hashCode4 + (imageMediaDataDataDao == null ? 0 : imageMediaDataDataDao.hashCode())) * 31;
    String str5 = this.contentMd;
    int hashCode6 = (hashCode5 + (str5 == null ? 0 : str5.hashCode())) * 31;
    Long l = this.version;
    int hashCode7 = (hashCode6 + (l == null ? 0 : l.hashCode())) * 31;
    String str6 = this.author;
    int hashCode8 = (hashCode7 + (str6 == null ? 0 : str6.hashCode())) * 31;
    Long l2 = this.date;
    Boolean bool = this.isProContent;
    // date and isProContent are folded in one expression, but with the same 31-multiplier step as
    // the other fields.
    int hashCode9 = (((hashCode8 + (l2 == null ? 0 : l2.hashCode())) * 31) + (bool == null ? 0 : bool.hashCode())) * 31;
    ArticleCategoryDataWrapperEntity articleCategoryDataWrapperEntity = this.category;
    int hashCode10 = (hashCode9 + (articleCategoryDataWrapperEntity == null ? 0 : articleCategoryDataWrapperEntity.hashCode())) * 31;
    Long l3 = this.sortOrder;
    int hashCode11 = (hashCode10 + (l3 == null ? 0 : l3.hashCode())) * 31;
    String str7 = this.articleSlug;
    return hashCode11 + (str7 != null ? str7.hashCode() : 0);
  }

  public ArticleDao() {
    // 8191 is 2^13 - 1, so all thirteen mask bits are set and every field takes its default: empty
    // strings, zero Longs, FALSE, and default cover image and category objects.
    this(null, null, null, null, null, null, null, null, null, null, null, null, null, 8191, null);
  }





  /**
   * Compares field by field with Intrinsics.areEqual, which treats two nulls as equal, and stops
   * at the first difference.
   */
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ArticleDao)) {
      return false;
    }
    ArticleDao articleDao = (ArticleDao) obj;
    if (!Intrinsics.areEqual(this.id, articleDao.id)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.title, articleDao.title)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.subtitle, articleDao.subtitle)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.coverImageUrl, articleDao.coverImageUrl)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.coverImage, articleDao.coverImage)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.contentMd, articleDao.contentMd)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.version, articleDao.version)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.author, articleDao.author)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.date, articleDao.date)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.isProContent, articleDao.isProContent)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.category, articleDao.category)) {
      return false;
    }
    if (!Intrinsics.areEqual(this.sortOrder, articleDao.sortOrder)) {
      return false;
    }
    return Intrinsics.areEqual(this.articleSlug, articleDao.articleSlug);
  }
}
