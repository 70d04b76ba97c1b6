/*
 * Immutable Gson envelope pairing an image id with its ImageMediaAttrDao attributes under the keys
 * "id" and "attributes", compared and hashed by both.
 */
package ch.b3nz.lucidity.data.dao;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ImageMediaDataDao {

  @SerializedName("attributes")
  private final ImageMediaAttrDao attributes;

  @SerializedName("id")
  private final String id;

  public final ImageMediaAttrDao getAttributes() {
    return this.attributes;
  }

  public ImageMediaDataDao(String str, ImageMediaAttrDao imageMediaAttrDao, int i, DefaultConstructorMarker defaultConstructorMarker) {
    // Bit 1 of i defaults the id to "", and bit 2 defaults the attributes to an ImageMediaAttrDao
    // with an empty name and url.
    this((i & 1) != 0 ? "" : str, (i & 2) != 0 ? new ImageMediaAttrDao(null, null, 3, null) : imageMediaAttrDao);
  }

  /**
   * No null checks here: either field can be null when this constructor is called directly, and
   * getAttributes then returns null.
   */
  public ImageMediaDataDao(String id, ImageMediaAttrDao attributes) {

    this.id = id;
    this.attributes = attributes;
  }

  public String toString() {
    return "ImageMediaDataDao(id=" + this.id + ", attributes=" + this.attributes + ')';
  }

  public int hashCode() {
    String str = this.id;
    int hashCode = (str == null ? 0 : str.hashCode()) * 31;
    ImageMediaAttrDao imageMediaAttrDao = this.attributes;
    // 31-based combination of id and attributes, each null counted as 0.
    return hashCode + (imageMediaAttrDao != null ? imageMediaAttrDao.hashCode() : 0);
  }

  public ImageMediaDataDao() {
    this(null, null, 3, null);
  }


  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ImageMediaDataDao)) {
      return false;
    }
    ImageMediaDataDao imageMediaDataDao = (ImageMediaDataDao) obj;
    if (!Intrinsics.areEqual(this.id, imageMediaDataDao.id)) {
      return false;
    }
    return Intrinsics.areEqual(this.attributes, imageMediaDataDao.attributes);
  }
}
