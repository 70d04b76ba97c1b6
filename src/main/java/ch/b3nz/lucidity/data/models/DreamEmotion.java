/*
 * Immutable score pair with an explanation. It converts both ways between itself and a property
 * map, and travels through Android Parcels. toMap and the map constructor use the same three keys:
 * "score100", "userEditedScore100" and " explanation". writeToParcel and Creator.createFromParcel
 * agree on field order, so both pairs must change together. Missing scores become -1 and a missing
 * explanation becomes an empty string.
 */
package ch.b3nz.lucidity.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Storable;
import kotlin.text.StringsKt;

public final class DreamEmotion implements Storable, Parcelable {
    public static final Companion COMPANION;
    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<DreamEmotion> CREATOR;
    public final String explanation;
    public final int detectedScore;
    public final int userEditedScore;

    // Copy helper for default arguments: each mask bit keeps the current value of that field.
    public static DreamEmotion copy$default(DreamEmotion emotion, int i, int i2, String str, int i3, Object obj) {
        // Bit 1 keeps detectedScore, bit 2 keeps userEditedScore and bit 4 keeps explanation. For
        // example, a mask of 6 with i = 80 gives copy(80, current user score, current
        // explanation).
        return emotion.copy((i3 & 1) != 0 ? emotion.detectedScore : i, (i3 & 2) != 0 ? emotion.userEditedScore : i2, (i3 & 4) != 0 ? emotion.explanation : str);
    }

    public final DreamEmotion copy(int detectedScore, int userEditedScore, String explanation) {
        Intrinsics.checkNotNullParameter(explanation, "explanation");
        return new DreamEmotion(detectedScore, userEditedScore, explanation);
    }

    public final int getDetectedScore() {
        return this.detectedScore;
    }

    public final int getUserEditedScore() {
        return this.userEditedScore;
    }

    public final String getExplanation() {
        return this.explanation;
    }

    public HashMap toMap() {
        HashMap map = new HashMap();
        map.put("score100", Integer.valueOf(this.detectedScore));
        map.put("userEditedScore100", Integer.valueOf(this.userEditedScore));
        // The key has a leading space, and the map constructor reads the same spaced key. Changing
        // only one side loses the explanation on a round trip.
        map.put(" explanation", this.explanation);
        return map;
    }

    public String toString() {
        // trimMargin removes everything up to and including each "|", then drops the blank first
        // and last lines, leaving three lines such as "DetectedScore: 70".
        return StringsKt.trimMargin("\n            |DetectedScore: " + this.detectedScore + "\n            |UserEditedScore: " + this.userEditedScore + "\n            |Explanation: " + this.explanation + "\n        ", "|");
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the detected score, the user-edited score and the explanation in that order.
     * createFromParcel reads them back positionally, so the two orders must match.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeInt(this.detectedScore);
        parcel.writeInt(this.userEditedScore);
        parcel.writeString(this.explanation);
    }

    public static final class Creator implements Parcelable.Creator<DreamEmotion> {
        @Override
        public final DreamEmotion createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Argument evaluation runs left to right, so the reads follow the write order:
            // detectedScore, then userEditedScore, then explanation.
            return new DreamEmotion(parcel.readInt(), parcel.readInt(), parcel.readString());
        }

        @Override
        public final DreamEmotion[] newArray(int size) {
            return new DreamEmotion[size];
        }
    }

    static {
        COMPANION = new Companion(null);
        CREATOR = new Creator();
    }

    public DreamEmotion(int detectedScore, int userEditedScore, String explanation) {
        Intrinsics.checkNotNullParameter(explanation, "explanation");
        this.detectedScore = detectedScore;
        this.userEditedScore = userEditedScore;
        this.explanation = explanation;
    }

    // Default-argument constructor: mask bits select -1 scores and an empty explanation.
    public DreamEmotion(int i, int i2, String str, int i3, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 1, 2 and 4 select -1, -1 and "" in turn. For example, a mask of 3 gives new
        // DreamEmotion(-1, -1, str).
        this((i3 & 1) != 0 ? -1 : i, (i3 & 2) != 0 ? -1 : i2, (i3 & 4) != 0 ? "" : str);
    }

    public DreamEmotion(Map propertiesMap) {
        // Example: the map {"score100": 72.0} gives detectedScore 72, userEditedScore -1 and
        // explanation "", because the other two keys are absent.
        this(scoreOf(propertiesMap.get("score100")), scoreOf(propertiesMap.get("userEditedScore100")), stringOrEmpty(propertiesMap.get(" explanation")));
    }

    // Non-numeric or missing scores read as -1.
    private static int scoreOf(Object value) {
        // Any Number is accepted and truncated by intValue, so 72.9 becomes 72. Null or any other
        // type becomes -1.
        return value instanceof Number ? ((Number) value).intValue() : -1;
    }

    private static String stringOrEmpty(Object value) {
        return value instanceof String ? (String) value : "";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DreamEmotion)) {
            return false;
        }
        if (this.detectedScore != ((DreamEmotion) other).detectedScore) return false;
        if (this.userEditedScore != ((DreamEmotion) other).userEditedScore) return false;
        return Intrinsics.areEqual(this.explanation, ((DreamEmotion) other).explanation);
    }

    /**
     * Combines the two scores and the explanation with multiplier 31. The explanation is non-null
     * because every constructor path checks it or defaults it to "".
     */
    public int hashCode() {
        return (((Integer.hashCode(this.detectedScore) * 31) + Integer.hashCode(this.userEditedScore)) * 31) + this.explanation.hashCode();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(final DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
