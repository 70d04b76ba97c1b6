/*
 * Rebuilds an ItemRecord from a parcel: fields are read in a loop until the parcel position
 * reaches the end value from M, and v is called with that end before the record is built.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class RecordCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.M(parcel);
        // Fields absent from the parcel keep these defaults: 0, 0 and null.
        int mask2 = 0;
        int i = 0;
        String string = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.D(parcel);
            // Keys 1, 2 and 3 fill the two ints and the string; any other key's header is handed
            // to L.
            switch (SafeParcelReader.w(header)) {
                case 1:
                    mask2 = SafeParcelReader.F(parcel, header);
                    break;
                case 2:
                    i = SafeParcelReader.F(parcel, header);
                    break;
                case 3:
                    string = SafeParcelReader.q(parcel, header);
                    break;
                default:
                    SafeParcelReader.L(parcel, header);
            }
        }

        SafeParcelReader.v(parcel, end);
        return new ItemRecord(mask2, i, string);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ItemRecord[size];
    }
}
