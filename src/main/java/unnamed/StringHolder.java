/*
 * Wraps one String as a Parcelable whose equality and hash depend only on that value. On writing,
 * the string goes into the parcel as field 1 inside a header, and CREATOR handles reading it back.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringHolder extends AbstractSafeParcelable {
  public static final Parcelable.Creator<StringHolder> CREATOR = new StringParcelableCreator();
  public final String value;

  public StringHolder(String str) {
    this.value = str;
  }

  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof StringHolder)) {
      return false;
    }
    StringHolder stringHolder = (StringHolder) obj;
    return EqualityUtil.equal(this.value, stringHolder.value);
  }

  @Override
  public final int hashCode() {
    return EqualityUtil.hashCode(this.value);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    String str = this.value;
    // The position returned here must go to finishHeader once all fields are written.
    int a = ParcelWriter.beginHeader(parcel);
    ParcelWriter.writeString(parcel, 1, str, false);
    ParcelWriter.finishHeader(parcel, a);
  }
}
