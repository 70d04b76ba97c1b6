package ch.b3nz.lucidity.data.models;

import ch.b3nz.lucidity.utils.ExtensionsKt;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.DefaultConstructorMarker;
import unnamed.Intrinsics;

/**
 * Dream subtype tagged "draftDream" that also records the documentId of another dream in
 * pointedDreamId.
 */
public final class DraftDream extends Dream {
    public static final Companion COMPANION;
    public String pointedDreamId;
    public final Map propertiesMap;

    @Override
    public Map toMap() {
        Map map = new LinkedHashMap();
        // The base entries go in first, so the "type" and "pointedDreamId" puts below replace any
        // keys of the same name from super.toMap(). LinkedHashMap keeps that insertion order.
        map.putAll(super.toMap());
        map.put("type", getTypeProperty());
        map.put("pointedDreamId", this.pointedDreamId);
        return map;
    }

    @Override
    public String getTypeProperty() {
        return "draftDream";
    }

    public final String getPointedDreamId() {
        return this.pointedDreamId;
    }

    static {
        Companion companion = new Companion(null);
        COMPANION = companion;
    }

    public DraftDream(Map map, String str) {
        super(map);
        Intrinsics.h(map, "propertiesMap");
        Intrinsics.h(str, "pointedDreamId");
        this.propertiesMap = map;
        this.pointedDreamId = str;
    }

    public DraftDream(Map map) {
        this(map, pointedDreamIdOf(map));
    }

    // A missing or null "pointedDreamId" entry falls back to an empty string.
    private static String pointedDreamIdOf(Map map) {
        // A value that is present but not a String makes this cast throw ClassCastException.
        String orDefault = (String) map.getOrDefault("pointedDreamId", "");
        return orDefault != null ? orDefault : "";
    }

    /**
     * Drafting from a dream reuses its map and points back at that dream. For example, a draft of
     * the dream with documentId "abc" gets pointedDreamId "abc".
     */
    public DraftDream(final Dream dream) {
        this(dream.toMap(), dream.getDocumentId());
    }

    // Default-argument constructor: mask bits select an empty map and an empty pointed dream id.
    public DraftDream(Map map, String str, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? CollectionUtils.emptyMap() : map, (i & 2) != 0 ? "" : str);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DraftDream)) {
            return false;
        }
        // Comparison runs field by field, including pointedDreamId. Tags, emotions and characters
        // go through deepEquals, and propertiesMap itself is not compared.
        return Intrinsics.areEqual(getDocumentId(), ((DraftDream) other).getDocumentId()) && Intrinsics.areEqual(getCreatedOn(), ((DraftDream) other).getCreatedOn()) && Intrinsics.areEqual(this.pointedDreamId, ((DraftDream) other).pointedDreamId) && Intrinsics.areEqual(getTitle(), ((DraftDream) other).getTitle()) && Intrinsics.areEqual(getText(), ((DraftDream) other).getText()) && Intrinsics.areEqual(getDreamDate(), ((DraftDream) other).getDreamDate()) && isLucid() == ((DraftDream) other).isLucid() && isNightmare() == ((DraftDream) other).isNightmare() && isRecurring() == ((DraftDream) other).isRecurring() && isFavorite() == ((DraftDream) other).isFavorite() && isPrivate() == ((DraftDream) other).isPrivate() && isArchived() == ((DraftDream) other).isArchived() && getLucidityLevel() == ((DraftDream) other).getLucidityLevel() && getClarityLevel() == ((DraftDream) other).getClarityLevel() && getMoodLevel() == ((DraftDream) other).getMoodLevel() && getVividness() == ((DraftDream) other).getVividness() && getSleepQuality() == ((DraftDream) other).getSleepQuality() && getWordCount() == ((DraftDream) other).getWordCount() && isAnalyzed() == ((DraftDream) other).isAnalyzed() && isEdited() == ((DraftDream) other).isEdited() && ExtensionsKt.deepEquals(getTags(), ((DraftDream) other).getTags()) && ExtensionsKt.deepEquals(getEmotions(), ((DraftDream) other).getEmotions()) && ExtensionsKt.deepEquals(getCharacters(), ((DraftDream) other).getCharacters()) && getOrder() == ((DraftDream) other).getOrder() && isSynced() == ((DraftDream) other).isSynced() && Intrinsics.areEqual(getTheme(), ((DraftDream) other).getTheme()) && Intrinsics.areEqual(getSymbols(), ((DraftDream) other).getSymbols()) && Intrinsics.areEqual(getImageData(), ((DraftDream) other).getImageData());
    }

    @Override
    public void applyProperties(Map map) {
        Intrinsics.h(map, "properties");
        super.applyProperties(map);
    }

    public int hashCode() {
        // The hash comes from the map given at construction together with pointedDreamId.
        return (this.propertiesMap.hashCode() * 31) + this.pointedDreamId.hashCode();
    }

    public String toString() {
        return super.toString();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
