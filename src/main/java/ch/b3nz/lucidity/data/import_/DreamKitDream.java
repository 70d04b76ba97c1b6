/*
 * Immutable value holding one imported dream: its date, title and text, plus three string lists of
 * characters, locations and tags. It carries no Gson annotations and can only be built through its
 * six-argument constructor, which rejects nulls. equals, hashCode and toString each cover all six
 * fields, in declaration order.
 */
package ch.b3nz.lucidity.data.import_;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DreamKitDream {
    public final String date;
    public final String title;
    public final String text;
    public final List<String> characters;
    public final List<String> locations;
    public final List<String> tags;

    public final String getDate() {
        return this.date;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getText() {
        return this.text;
    }

    /**
     * The three list getters return the raw List type, so callers get unchecked elements even
     * though the fields are typed List<String>.
     */
    public final List getCharacters() {
        return this.characters;
    }

    public final List getLocations() {
        return this.locations;
    }

    public final List getTags() {
        return this.tags;
    }

    /**
     * Each checkNotNullParameter call throws with the named parameter when given null, so every
     * field is non-null once construction succeeds. The lists are stored as the references passed
     * in.
     */
    public DreamKitDream(String str, String str2, String str3, List list, List list2, List list3) {
        Intrinsics.checkNotNullParameter(str, "date");
        Intrinsics.checkNotNullParameter(str2, "title");
        Intrinsics.checkNotNullParameter(str3, "text");
        Intrinsics.checkNotNullParameter(list, "characters");
        Intrinsics.checkNotNullParameter(list2, "locations");
        Intrinsics.checkNotNullParameter(list3, "tags");
        this.date = str;
        this.title = str2;
        this.text = str3;
        this.characters = list;
        this.locations = list2;
        this.tags = list3;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DreamKitDream)) {
            return false;
        }
        DreamKitDream dreamKitDream = (DreamKitDream) other;
        // Lists compare element by element and in order, so the same tags in a different order
        // make two dreams unequal.
        return Intrinsics.areEqual(this.date, dreamKitDream.date) && Intrinsics.areEqual(this.title, dreamKitDream.title) && Intrinsics.areEqual(this.text, dreamKitDream.text) && Intrinsics.areEqual(this.characters, dreamKitDream.characters) && Intrinsics.areEqual(this.locations, dreamKitDream.locations) && Intrinsics.areEqual(this.tags, dreamKitDream.tags);
    }

    /**
     * Folds the six field hashes with multiplier 31. It can call hashCode directly because the
     * constructor has already ruled out null fields.
     */
    public int hashCode() {
        return (((((((((this.date.hashCode() * 31) + this.title.hashCode()) * 31) + this.text.hashCode()) * 31) + this.characters.hashCode()) * 31) + this.locations.hashCode()) * 31) + this.tags.hashCode();
    }

    public String toString() {
        String str = this.date;
        String str2 = this.title;
        String str3 = this.text;
        List list = this.characters;
        List list2 = this.locations;
        List list3 = this.tags;
        return "DreamKitDream(date=" + str + ", title=" + str2 + ", text=" + str3 + ", characters=" + list + ", locations=" + list2 + ", tags=" + list3 + ")";
    }
}
