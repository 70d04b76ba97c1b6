/*
 * Immutable bundle of five string lists grouping dream symbols into characters, emotions, objects,
 * other and places. It travels through Android Parcels. writeToParcel and Creator.createFromParcel
 * must handle the lists in the same order, because Parcel data carries no names. equals, hashCode
 * and toString each cover all five lists.
 */
package ch.b3nz.lucidity.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Storable;

public final class DreamSymbols implements Parcelable, Storable {
    public static final Companion COMPANION;
    /**
     * Android looks up this static CREATOR field when rebuilding instances from a Parcel.
     */
    public static final Parcelable.Creator<DreamSymbols> CREATOR;
    public final List<String> characters;
    public final List<String> emotions;
    public final List<String> objects;
    public final List<String> other;
    public final List<String> places;

    public final List<String> getCharacters() {
        return this.characters;
    }

    public final List<String> getEmotions() {
        return this.emotions;
    }

    public final List<String> getObjects() {
        return this.objects;
    }

    public final List<String> getOther() {
        return this.other;
    }

    public final List<String> getPlaces() {
        return this.places;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    static {
        COMPANION = new Companion(null);
        CREATOR = new Creator();
    }

    /**
     * Rejects a null list with the parameter name in the exception. The constructor stores the
     * given list references.
     */
    public DreamSymbols(List characters, List emotions, List objects, List other, List places) {
        Intrinsics.checkNotNullParameter(characters, "characters");
        Intrinsics.checkNotNullParameter(emotions, "emotions");
        Intrinsics.checkNotNullParameter(objects, "objects");
        Intrinsics.checkNotNullParameter(other, "other");
        Intrinsics.checkNotNullParameter(places, "places");
        this.characters = characters;
        this.emotions = emotions;
        this.objects = objects;
        this.other = other;
        this.places = places;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DreamSymbols)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.characters, ((DreamSymbols) other).characters)) return false;
        if (!Intrinsics.areEqual(this.emotions, ((DreamSymbols) other).emotions)) return false;
        if (!Intrinsics.areEqual(this.objects, ((DreamSymbols) other).objects)) return false;
        if (!Intrinsics.areEqual(this.other, ((DreamSymbols) other).other)) return false;
        // Each list compares element by element in order, so the same characters listed in another
        // order make two objects unequal.
        return Intrinsics.areEqual(this.places, ((DreamSymbols) other).places);
    }

    public int hashCode() {
        // Folds the five list hashes with multiplier 31, in the same field order that equals uses.
        return (((((((this.characters.hashCode() * 31) + this.emotions.hashCode()) * 31) + this.objects.hashCode()) * 31) + this.other.hashCode()) * 31) + this.places.hashCode();
    }

    public String toString() {
        List list = this.characters;
        List list2 = this.emotions;
        List list3 = this.objects;
        List list4 = this.other;
        List list5 = this.places;
        return "DreamSymbols(characters=" + list + ", emotions=" + list2 + ", objects=" + list3 + ", other=" + list4 + ", places=" + list5 + ")";
    }

    /**
     * The write order is characters, emotions, objects, other, places. Reordering these lines
     * without changing createFromParcel would put each list into the wrong field.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeStringList(this.characters);
        parcel.writeStringList(this.emotions);
        parcel.writeStringList(this.objects);
        parcel.writeStringList(this.other);
        parcel.writeStringList(this.places);
    }

    public static final class Creator implements Parcelable.Creator<DreamSymbols> {
        @Override
        public final DreamSymbols createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The five reads run left to right in the same order as the writes, and they line up
            // with the constructor's parameter order.
            return new DreamSymbols(parcel.createStringArrayList(), parcel.createStringArrayList(), parcel.createStringArrayList(), parcel.createStringArrayList(), parcel.createStringArrayList());
        }

        @Override
        public final DreamSymbols[] newArray(int size) {
            return new DreamSymbols[size];
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
