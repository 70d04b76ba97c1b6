package ch.b3nz.lucidity.data.models;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(map, "propertiesMap");
        Intrinsics.checkNotNullParameter(str, "pointedDreamId");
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
        this((i & 1) != 0 ? MapsKt.emptyMap() : map, (i & 2) != 0 ? "" : str);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DraftDream)) {
            return false;
        }
        // Dream compares the stored properties, pointedDreamId among them; propertiesMap itself is
        // not compared.
        return super.equals(other);
    }

    @Override
    public void applyProperties(Map map) {
        Intrinsics.checkNotNullParameter(map, "properties");
        super.applyProperties(map);
    }

    public int hashCode() {
        // The hash comes from Dream, which hashes the same stored properties that equals compares.
        return super.hashCode();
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
