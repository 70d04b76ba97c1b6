/*
 * An immutable Gson-mapped description of one dream theme: a theme name, a localized name, an
 * explanation of why it was detected, its meaning and an image URL, all as strings.
 * AnalyzeDreamResponse holds a list of these. Every field is non-null, because the full
 * constructor checks each one and the no-argument constructor routes through the mask constructor
 * so that all five start as empty strings. Equality and hashing compare all five fields in
 * declaration order.
 */
package ch.b3nz.lucidity.network.api.dao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class DreamThemeEntity {

    @SerializedName("theme_name")
    private final String themeName;

    @SerializedName("localized_name")
    private final String localizedName;

    @SerializedName("detection_explanation")
    private final String detectionExplanation;

    @SerializedName("meaning")
    private final String meaning;

    /**
     * Held as a plain string, with an empty string as the default when built without arguments.
     */
    @SerializedName("image_url")
    private final String imageUrl;

    public DreamThemeEntity() {
        // 31 sets all five low bits (0x1 to 0x10), so every argument becomes an empty string and
        // the nulls passed here never reach the null checks.
        this(null, null, null, null, null, 31, null);
    }

    public final String getDetectionExplanation() {
        return this.detectionExplanation;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getLocalizedName() {
        return this.localizedName;
    }

    public final String getMeaning() {
        return this.meaning;
    }

    public final String getThemeName() {
        return this.themeName;
    }

    public DreamThemeEntity(
        String themeName,
        String localizedName,
        String detectionExplanation,
        String meaning,
        String imageUrl
    ) {
        // These checks run before any assignment, so a null from a caller throws and no partly
        // filled object escapes; hashCode depends on this.
        Intrinsics.checkNotNullParameter(themeName, "themeName");
        Intrinsics.checkNotNullParameter(localizedName, "localizedName");
        Intrinsics.checkNotNullParameter(detectionExplanation, "detectionExplanation");
        Intrinsics.checkNotNullParameter(meaning, "meaning");
        Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
        this.themeName = themeName;
        this.localizedName = localizedName;
        this.detectionExplanation = detectionExplanation;
        this.meaning = meaning;
        this.imageUrl = imageUrl;
    }

    // Arguments whose bit is set in the mask are replaced by empty strings.
    public DreamThemeEntity(
        String themeName,
        String localizedName,
        String detectionExplanation,
        String meaning,
        String imageUrl,
        int _mask0,
        kotlin.jvm.internal.DefaultConstructorMarker _marker
    ) {
        // Each bit maps to one parameter in order, from 0x1 for themeName to 0x10 for imageUrl. A
        // mask of 0x18 blanks meaning and imageUrl while keeping the first three arguments.
        this(
            ((_mask0 & 0x1) != 0) ? "" : themeName,
            ((_mask0 & 0x2) != 0) ? "" : localizedName,
            ((_mask0 & 0x4) != 0) ? "" : detectionExplanation,
            ((_mask0 & 0x8) != 0) ? "" : meaning,
            ((_mask0 & 0x10) != 0) ? "" : imageUrl
        );
    }

    @Override
    public String toString() {
        return "DreamThemeEntity(themeName=" + this.themeName + ", localizedName=" + this.localizedName + ", detectionExplanation=" + this.detectionExplanation + ", meaning=" + this.meaning + ", imageUrl=" + this.imageUrl + ")";
    }

    @Override
    public int hashCode() {
               // All five strings feed the chain of multiplications by 31, so two themes with
               // identical text but different image URLs hash differently.
               int result = 0;result = result * 31 + this.themeName.hashCode();result = result * 31 + this.localizedName.hashCode();result = result * 31 + this.detectionExplanation.hashCode();result = result * 31 + this.meaning.hashCode();result = result * 31 + this.imageUrl.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DreamThemeEntity)) return false;
                if (!Intrinsics.areEqual(this.themeName, ((DreamThemeEntity) other).themeName)) return false;if (!Intrinsics.areEqual(this.localizedName, ((DreamThemeEntity) other).localizedName)) return false;if (!Intrinsics.areEqual(this.detectionExplanation, ((DreamThemeEntity) other).detectionExplanation)) return false;if (!Intrinsics.areEqual(this.meaning, ((DreamThemeEntity) other).meaning)) return false;if (!Intrinsics.areEqual(this.imageUrl, ((DreamThemeEntity) other).imageUrl)) return false;
        return true;
    }
}
