/*
 * Immutable Gson model of two integer version counters, the articles edit version and the blog
 * version, compared and hashed by value.
 */
package ch.b3nz.lucidity.data.dao;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BlogMetadataDao {

  /**
   * Primitive int, so a JSON object lacking this key leaves 0 rather than null.
   */
  @SerializedName("articles_edit_version")
  private final int articlesEditVersion;

  @SerializedName("blog_version")
  private final int blogVersion;

  public final int getArticlesEditVersion() {
    return this.articlesEditVersion;
  }

  public final int getBlogVersion() {
    return this.blogVersion;
  }

  public BlogMetadataDao(int i, int i2, int i3, DefaultConstructorMarker defaultConstructorMarker) {
    this((i3 & 1) != 0 ? 0 : i, (i3 & 2) != 0 ? 0 : i2);
  }

  public BlogMetadataDao(int articlesEditVersion, int blogVersion) {
    this.articlesEditVersion = articlesEditVersion;
    this.blogVersion = blogVersion;
  }

  public String toString() {
    return "BlogMetadataDao(articlesEditVersion=" + this.articlesEditVersion + ", blogVersion=" + this.blogVersion + ')';
  }

  public int hashCode() {
    // Integer.hashCode returns the value itself, so (2, 5) hashes to 2*31 + 5 = 67.
    return (Integer.hashCode(this.articlesEditVersion) * 31) + Integer.hashCode(this.blogVersion);
  }

  public BlogMetadataDao() {
    // Mask 3 selects 0 for both counters, the same as the Java default for int fields.
    this(0, 0,3, null);
  }





  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof BlogMetadataDao)) {
      return false;
    }
    BlogMetadataDao blogMetadataDao = (BlogMetadataDao) obj;
    return this.articlesEditVersion == blogMetadataDao.articlesEditVersion && this.blogVersion == blogMetadataDao.blogVersion;
  }
}
