package ch.b3nz.lucidity.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Storable;
import kotlin.text.StringsKt;

/**
 * Immutable description of a detected dream theme: a theme key, a localized name, a detection
 * explanation, a meaning and an image URL. It converts both ways between itself and a property
 * map, and travels through Android Parcels. toMap and the map constructor share the same five
 * keys, which mix camelCase ("themeKey", "localizedName") with snake_case
 * ("detection_explanation", "image_url"). The Parcel write order matches the primary constructor's
 * parameter order.
 */
public final class DreamTheme implements Storable, Parcelable {
    public static final Companion COMPANION;
    /**
     * Android reads this static CREATOR field to rebuild themes from a Parcel.
     */
    public static final Parcelable.Creator<DreamTheme> CREATOR;
    public final String detectionExplanation;
    public final String imageUrl;
    public final String localizedName;
    public final String meaning;
    public final String themeKey;

    public final String getDetectionExplanation() {
        return this.detectionExplanation;
    }

    public final String getLocalizedName() {
        return this.localizedName;
    }

    public final String getMeaning() {
        return this.meaning;
    }

    public final String getThemeKey() {
        return this.themeKey;
    }

    /**
     * Uses the same keys as the map constructor. Writing "detectionExplanation" instead of
     * "detection_explanation", for example, would make a round trip come back with an empty
     * explanation.
     */
    public HashMap toMap() {
        HashMap map = new HashMap();
        map.put("localizedName", localizedName);
        map.put("themeKey", themeKey);
        map.put("detection_explanation", detectionExplanation);
        map.put("meaning", meaning);
        map.put("image_url", imageUrl);
        return map;
    }

    public String toString() {
        // trimMargin removes the text before each "|" and drops the blank first and last lines,
        // giving a brace-wrapped block of five indented "name: value" lines.
        return StringsKt.trimMargin("\n            |DreamTheme {\n            |   themeKey: " + themeKey + ",\n            |   localizedName: " + localizedName + ",\n            |   detectionExplanation: " + detectionExplanation + ",\n            |   meaning: " + meaning + ",\n            |   imageUrl: " + imageUrl + "\n            |}\n        ", "|");
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the primary constructor's parameter order, which lets createFromParcel
     * pass its reads straight through to that constructor.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(themeKey);
        parcel.writeString(localizedName);
        parcel.writeString(detectionExplanation);
        parcel.writeString(meaning);
        parcel.writeString(imageUrl);
    }

    public static final class Creator implements Parcelable.Creator<DreamTheme> {
        @Override
        public final DreamTheme createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The five readString calls run left to right and match the write order. Together they
            // fill themeKey, localizedName, detectionExplanation, meaning and imageUrl.
            return new DreamTheme(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public final DreamTheme[] newArray(int size) {
            return new DreamTheme[size];
        }
    }

    static {
        COMPANION = new Companion(null);
        CREATOR = new Creator();
    }

    /**
     * Every argument is checked for null, so all five fields are non-null after construction.
     */
    public DreamTheme(String themeKey, String localizedName, String detectionExplanation, String meaning, String imageUrl) {
        Intrinsics.checkNotNullParameter(themeKey, "themeKey");
        Intrinsics.checkNotNullParameter(localizedName, "localizedName");
        Intrinsics.checkNotNullParameter(detectionExplanation, "detectionExplanation");
        Intrinsics.checkNotNullParameter(meaning, "meaning");
        Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
        this.themeKey = themeKey;
        this.localizedName = localizedName;
        this.detectionExplanation = detectionExplanation;
        this.meaning = meaning;
        this.imageUrl = imageUrl;
    }

    public DreamTheme(Map propertiesMap) {
        // Example: the map {"themeKey": "water"} gives themeKey "water" and "" for the other four
        // fields, so a partial map still builds a theme.
        this(stringOrEmpty(propertiesMap.get("themeKey")), stringOrEmpty(propertiesMap.get("localizedName")), stringOrEmpty(propertiesMap.get("detection_explanation")), stringOrEmpty(propertiesMap.get("meaning")), stringOrEmpty(propertiesMap.get("image_url")));
    }

    // Missing or non-string entries read as an empty string.
    private static String stringOrEmpty(Object value) {
        // A value that is present but not a String, such as a number, also reads as "".
        return value instanceof String ? (String) value : "";
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DreamTheme)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.themeKey, ((DreamTheme) other).themeKey)) return false;
        if (!Intrinsics.areEqual(this.localizedName, ((DreamTheme) other).localizedName)) return false;
        if (!Intrinsics.areEqual(this.detectionExplanation, ((DreamTheme) other).detectionExplanation)) return false;
        if (!Intrinsics.areEqual(this.meaning, ((DreamTheme) other).meaning)) return false;
        return Intrinsics.areEqual(this.imageUrl, ((DreamTheme) other).imageUrl);
    }

    public int hashCode() {
        // Folds the five string hashes with multiplier 31, in the same order that equals compares
        // them.
        return (((((((this.themeKey.hashCode() * 31) + this.localizedName.hashCode()) * 31) + this.detectionExplanation.hashCode()) * 31) + this.meaning.hashCode()) * 31) + this.imageUrl.hashCode();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
