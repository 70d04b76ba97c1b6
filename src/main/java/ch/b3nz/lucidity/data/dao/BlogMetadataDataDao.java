/*
 * Immutable Gson envelope pairing a metadata id with its BlogMetadataDao attributes. Unlike the
 * article and image envelopes, its main constructor rejects nulls.
 */
package ch.b3nz.lucidity.data.dao;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BlogMetadataDataDao {

  @SerializedName("attributes")
  private final BlogMetadataDao attributes;

  @SerializedName("id")
  private final String id;

  public final BlogMetadataDao getAttributes() {
    return this.attributes;
  }

  public BlogMetadataDataDao(String str, BlogMetadataDao blogMetadataDao, int i, DefaultConstructorMarker defaultConstructorMarker) {
    // Bit 1 of i defaults id to "", and bit 2 defaults attributes to a BlogMetadataDao with both
    // counters at 0.
    this((i & 1) != 0 ? "" : str, (i & 2) != 0 ? new BlogMetadataDao(0, 0,3, null) : blogMetadataDao);
  }

  public BlogMetadataDataDao(String id, BlogMetadataDao attributes) {
    // Intrinsics.checkNotNullParameter throws on a null argument and names the parameter, so both
    // fields stay non-null.
    Intrinsics.checkNotNullParameter(id, "id");
    Intrinsics.checkNotNullParameter(attributes, "attributes");
    this.id = id;
    this.attributes = attributes;
  }

  public String toString() {
    return "BlogMetadataDataDao(id=" + this.id + ", attributes=" + this.attributes + ')';
  }

  public int hashCode() {
    // Calls hashCode on both fields directly, which depends on the constructor's null checks.
    return (this.id.hashCode() * 31) + this.attributes.hashCode();
  }

  public BlogMetadataDataDao() {
    this(null, null, 3, null);
  }




  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof BlogMetadataDataDao)) {
      return false;
    }
    BlogMetadataDataDao blogMetadataDataDao = (BlogMetadataDataDao) obj;
    if (!Intrinsics.areEqual(this.id, blogMetadataDataDao.id)) {
      return false;
    }
    return Intrinsics.areEqual(this.attributes, blogMetadataDataDao.attributes);
  }
}
