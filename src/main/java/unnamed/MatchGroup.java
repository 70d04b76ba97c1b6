/*
 * Holds a matched substring and the index range it covers. Equality, hashing and text form are all
 * built from both values.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class MatchGroup {

  public final String value;

  public final IntRange range;

  public MatchGroup(String value, IntRange range) {
    Intrinsics.checkNotNullParameter(value, "value");
    Intrinsics.checkNotNullParameter(range, "range");
    this.value = value;
    this.range = range;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof MatchGroup)) {
      return false;
    } else {
      MatchGroup otherGroup = (MatchGroup) other;
      if (!Intrinsics.areEqual(this.value, otherGroup.value)) {
        return false;
      } else {
        return Intrinsics.areEqual(this.range, otherGroup.range);
      }
    }
  }

  @Override
  public int hashCode() {
    // Mixes both fields as 31 * value hash + range hash, consistent with equals, which compares
    // value and then range.
    int valueHash = this.value.hashCode();
    return valueHash * 31 + this.range.hashCode();
  }

  @Override
  public String toString() {
    return "MatchGroup(value=" + this.value + ", range=" + this.range + ")";
  }
}
