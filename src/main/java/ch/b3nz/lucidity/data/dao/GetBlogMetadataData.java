/*
 * Immutable Gson envelope holding one BlogMetadataDataDao under the JSON key "data", with null
 * rejected at construction.
 */
package ch.b3nz.lucidity.data.dao;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GetBlogMetadataData {

  @SerializedName("data")
  private final BlogMetadataDataDao data;

  public final BlogMetadataDataDao getData() {
    return this.data;
  }

  public GetBlogMetadataData(BlogMetadataDataDao blogMetadataDataDao, int i, DefaultConstructorMarker defaultConstructorMarker) {
    // Bit 1 of i substitutes a BlogMetadataDataDao whose id is "" and whose counters are both 0.
    this((i & 1) != 0 ? new BlogMetadataDataDao(null, null, 3, null) : blogMetadataDataDao);
  }

  public GetBlogMetadataData(BlogMetadataDataDao data) {
    Intrinsics.checkNotNullParameter(data, "data");
    this.data = data;
  }

  public String toString() {
    return "GetBlogMetadataData(data=" + this.data + ")";
  }

  public int hashCode() {
    // No null branch is needed here because the main constructor checks data.
    return this.data.hashCode();
  }

  public GetBlogMetadataData() {
    // Mask 1 always triggers the default, so this constructor never passes null to the checked
    // constructor.
    this(null, 1, null);
  }




  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof GetBlogMetadataData)) {
      return false;
    }
    return Intrinsics.areEqual(this.data, ((GetBlogMetadataData) obj).data);
  }
}
