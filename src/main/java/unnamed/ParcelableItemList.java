/*
 * Holds a version code and a non-null item list and writes them into a parcel inside a header,
 * with the version as field 1 and the list as field 2.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** Parcelable holding a version code and a list of items. */
public class ParcelableItemList extends AbstractSafeParcelable {
  public static final Parcelable.Creator<ParcelableItemList> CREATOR = new ParcelableListCreator();

  public final int versionCode;
  public final List items;

  public ParcelableItemList(int versionCode, List items) {
    this.versionCode = versionCode;
    this.items = Preconditions2.requireNonNull(items);
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The returned start position must be passed to finishHeader once both fields have been
    // written.
    int start = ParcelWriter.beginHeader(out);
    ParcelWriter.writeInt(out, 1, versionCode);
    ParcelWriter.writeList(out, 2, items, false);
    ParcelWriter.finishHeader(out, start);
  }
}
