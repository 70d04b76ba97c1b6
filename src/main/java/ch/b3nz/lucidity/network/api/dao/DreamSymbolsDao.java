/*
 * An immutable Gson-mapped bundle of five string lists (characters, emotions, objects, other and
 * places), used as the dream_symbols part of an ExtractSymbolsRequest. It has the same categories
 * as ExtractedSymbolsEntity but declares them in a different order, which affects toString output
 * and hash values but not the JSON keys. The no-argument constructor yields five empty lists, and
 * the full constructor refuses null lists.
 */
package ch.b3nz.lucidity.network.api.dao;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DreamSymbolsDao {

    @SerializedName("characters")
    private final List<String> characters;

    @SerializedName("emotions")
    private final List<String> emotions;

    @SerializedName("objects")
    private final List<String> objects;

    @SerializedName("other")
    private final List<String> other;

    @SerializedName("places")
    private final List<String> places;

    public DreamSymbolsDao() {
        // 31 is 0x1F, one bit for each of the five lists, so all of them default to empty lists.
        this(null, null, null, null, null, 31, null);
    }

    public DreamSymbolsDao(
        List<String> characters,
        List<String> emotions,
        List<String> objects,
        List<String> other,
        List<String> places
    ) {
        // Null lists are rejected here, so equality and hashing can call into every list directly.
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

    // Arguments whose bit is set in the mask are replaced by empty lists.
    public DreamSymbolsDao(
        List<String> characters,
        List<String> emotions,
        List<String> objects,
        List<String> other,
        List<String> places,
        int _mask0,
        kotlin.jvm.internal.DefaultConstructorMarker _marker
    ) {
        // For example, a mask of 0x5 (bits 0x1 and 0x4) empties characters and objects and keeps
        // the given emotions, other and places.
        this(
            ((_mask0 & 0x1) != 0) ? CollectionsKt.emptyList() : characters,
            ((_mask0 & 0x2) != 0) ? CollectionsKt.emptyList() : emotions,
            ((_mask0 & 0x4) != 0) ? CollectionsKt.emptyList() : objects,
            ((_mask0 & 0x8) != 0) ? CollectionsKt.emptyList() : other,
            ((_mask0 & 0x10) != 0) ? CollectionsKt.emptyList() : places
        );
    }

    @Override
    public String toString() {
        return "DreamSymbolsDao(characters=" + this.characters + ", emotions=" + this.emotions + ", objects=" + this.objects + ", other=" + this.other + ", places=" + this.places + ")";
    }

    @Override
    public int hashCode() {
               // List hashes depend on element order, so the same symbols listed in another order
               // give a different hash and also compare unequal.
               int result = 0;result = result * 31 + this.characters.hashCode();result = result * 31 + this.emotions.hashCode();result = result * 31 + this.objects.hashCode();result = result * 31 + this.other.hashCode();result = result * 31 + this.places.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DreamSymbolsDao)) return false;
                if (!Intrinsics.areEqual(this.characters, ((DreamSymbolsDao) other).characters)) return false;if (!Intrinsics.areEqual(this.emotions, ((DreamSymbolsDao) other).emotions)) return false;if (!Intrinsics.areEqual(this.objects, ((DreamSymbolsDao) other).objects)) return false;if (!Intrinsics.areEqual(this.other, ((DreamSymbolsDao) other).other)) return false;if (!Intrinsics.areEqual(this.places, ((DreamSymbolsDao) other).places)) return false;
        return true;
    }
}
