/*
 * Immutable Gson model of an image's name and url, with value equality over both; only the url has
 * a getter.
 */
package ch.b3nz.lucidity.data.dao;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ImageMediaAttrDao {

  @SerializedName("name")
  private final String name;

  @SerializedName("url")
  private final String url;

  public final String getUrl() {
    return this.url;
  }

  /**
   * Bit 1 of i defaults name to "", and bit 2 defaults url to "". For example, i = 2 keeps the
   * given name and blanks the url.
   */
  public ImageMediaAttrDao(String str, String str2, int i, DefaultConstructorMarker defaultConstructorMarker) {
    this((i & 1) != 0 ? "" : str, (i & 2) != 0 ? "" : str2);
  }

  public ImageMediaAttrDao(String name, String url) {

    this.name = name;
    this.url = url;
  }

  public String toString() {
    return "ImageMediaAttrDao(name=" + this.name + ", url=" + this.url + ')';
  }

  public int hashCode() {
    String str = this.name;
    // A null name or url contributes 0, so with both null the hash is 0.
    int hashCode = (str == null ? 0 : str.hashCode()) * 31;
    String str2 = this.url;
    return hashCode + (str2 != null ? str2.hashCode() : 0);
  }

  public ImageMediaAttrDao() {
    // Mask 3 gives both name and url as empty strings.
    this(null, null, 3, null);
  }


  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ImageMediaAttrDao)) {
      return false;
    }
    ImageMediaAttrDao imageMediaAttrDao = (ImageMediaAttrDao) obj;
    if (!Intrinsics.areEqual(this.name, imageMediaAttrDao.name)) {
      return false;
    }
    return Intrinsics.areEqual(this.url, imageMediaAttrDao.url);
  }
}
