/*
 * An immutable Gson-mapped set of symbol lists extracted from a dream (characters, places,
 * objects, emotions and other), held by AnalyzeDreamResponse under its symbols key. Every list is
 * non-null: the no-argument constructor gives five empty lists through the mask constructor, and
 * the full constructor rejects nulls. Its toString prints one labelled line per category instead
 * of the single-line form the other types here use.
 */
package ch.b3nz.lucidity.network.api.dao;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class ExtractedSymbolsEntity {

    @SerializedName("characters")
    private final List<String> characters;

    @SerializedName("places")
    private final List<String> places;

    @SerializedName("objects")
    private final List<String> objects;

    @SerializedName("emotions")
    private final List<String> emotions;

    @SerializedName("other")
    private final List<String> other;

    public ExtractedSymbolsEntity() {
        // Mask 31 covers bits 0x1 through 0x10, so all five lists start empty; the defaults in
        // AnalyzeDreamResponse build an instance this way.
        this(null, null, null, null, null, 31, null);
    }

    public final List<String> getCharacters() {
        return this.characters;
    }

    public final List<String> getObjects() {
        return this.objects;
    }

    public final List<String> getOther() {
        return this.other;
    }

    public final List<String> getEmotions() {
        return this.emotions;
    }

    public final List<String> getPlaces() {
        return this.places;
    }

    @Override
    public String toString() {
        // trimIndent drops the blank first and last lines, the last one holding only eight spaces,
        // and strips the shared twelve-space indent. The result is five lines such as "characters:
        // [a, b]" with no leading spaces.
        return StringsKt.trimIndent("\n" +
                        "            characters: " + this.characters + "\n" +
                        "            places: " + this.places + "\n" +
                        "            objects: " + this.objects + "\n" +
                        "            emotions: " + this.emotions + "\n" +
                        "            other: " + this.other + "\n" +
                        "        ");
    }

    @Override
    public int hashCode() {
               // List hashes are order-sensitive, so lists ["a","b"] and ["b","a"] give different
               // results, which matches equals, since it also compares lists element by element.
               int result = 0;result = result * 31 + this.characters.hashCode();result = result * 31 + this.places.hashCode();result = result * 31 + this.objects.hashCode();result = result * 31 + this.emotions.hashCode();result = result * 31 + this.other.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ExtractedSymbolsEntity)) return false;
                if (!Intrinsics.areEqual(this.characters, ((ExtractedSymbolsEntity) other).characters)) return false;if (!Intrinsics.areEqual(this.places, ((ExtractedSymbolsEntity) other).places)) return false;if (!Intrinsics.areEqual(this.objects, ((ExtractedSymbolsEntity) other).objects)) return false;if (!Intrinsics.areEqual(this.emotions, ((ExtractedSymbolsEntity) other).emotions)) return false;if (!Intrinsics.areEqual(this.other, ((ExtractedSymbolsEntity) other).other)) return false;
        return true;
    }

    public ExtractedSymbolsEntity(
        List<String> characters,
        List<String> places,
        List<String> objects,
        List<String> emotions,
        List<String> other
    ) {
        // Each null check throws before assignment, so every list field is non-null in any
        // instance built by these constructors.
        Intrinsics.checkNotNullParameter(characters, "characters");
        Intrinsics.checkNotNullParameter(places, "places");
        Intrinsics.checkNotNullParameter(objects, "objects");
        Intrinsics.checkNotNullParameter(emotions, "emotions");
        Intrinsics.checkNotNullParameter(other, "other");
        this.characters = characters;
        this.places = places;
        this.objects = objects;
        this.emotions = emotions;
        this.other = other;
    }

    // Arguments whose bit is set in the mask are replaced by empty lists.
    public ExtractedSymbolsEntity(
        List<String> characters,
        List<String> places,
        List<String> objects,
        List<String> emotions,
        List<String> other,
        int _mask0,
        kotlin.jvm.internal.DefaultConstructorMarker _marker
    ) {
        // Bits follow parameter order, so places is 0x2 here while emotions is 0x2 in
        // DreamSymbolsDao. A mask of 0x8 empties only emotions.
        this(
            ((_mask0 & 0x1) != 0) ? CollectionsKt.emptyList() : characters,
            ((_mask0 & 0x2) != 0) ? CollectionsKt.emptyList() : places,
            ((_mask0 & 0x4) != 0) ? CollectionsKt.emptyList() : objects,
            ((_mask0 & 0x8) != 0) ? CollectionsKt.emptyList() : emotions,
            ((_mask0 & 0x10) != 0) ? CollectionsKt.emptyList() : other
        );
    }
}
