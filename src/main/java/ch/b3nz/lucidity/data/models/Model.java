/*
 * Abstract base for stored models, holding a document id, a creation marker and a type string, all
 * as non-null strings. Subclasses must supply getTypeProperty. The document id and creation marker
 * can be replaced later through setters that reject null. toString prints only the id and the
 * creation value.
 */
package ch.b3nz.lucidity.data.models;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Storable;
import kotlin.text.StringsKt;

public abstract class Model implements Storable {
    public static final Companion COMPANION;
    public String documentId;
    public String createdOn;
    public String typeProperty;

    public String getCreatedOn() {
        return this.createdOn;
    }

    public String getDocumentId() {
        return this.documentId;
    }

    public void setCreatedOn(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.createdOn = str;
    }

    public void setDocumentId(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.documentId = str;
    }

    static {
        Companion companion = new Companion(null);
        COMPANION = companion;
    }

    /**
     * All three arguments must be non-null. The default-argument constructor provides "" for any
     * that are omitted.
     */
    public Model(String str, String str2, String str3) {
        Intrinsics.checkNotNullParameter(str, "documentId");
        Intrinsics.checkNotNullParameter(str2, "createdOn");
        Intrinsics.checkNotNullParameter(str3, "typeProperty");
        this.documentId = str;
        this.createdOn = str2;
        this.typeProperty = str3;
    }

    public abstract String getTypeProperty();

    // Default-argument constructor: each mask bit substitutes an empty string.
    public Model(String str, String str2, String str3, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 1, 2 and 4 replace documentId, createdOn and typeProperty in turn with "". For
        // example, a mask of 6 keeps only the given documentId.
        this((i & 1) != 0 ? "" : str, (i & 2) != 0 ? "" : str2, (i & 4) != 0 ? "" : str3);
    }

    public String toString() {
        // trimIndent removes the common leading indentation and the blank edge lines, producing
        // lines such as "_id: abc" followed by "created_on: ...".
        return StringsKt.trimIndent("\n                _id: " + getDocumentId() + "\n                created_on: " + getCreatedOn() + "\n                \n                ");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(final DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
