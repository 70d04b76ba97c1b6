/*
 * Gson-mapped imported dream with a content string and an int date, read from the JSON keys
 * "content" and "date". It is set only by reflection and exposes read-only getters.
 */
package ch.b3nz.lucidity.data.import_;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class ObsidianDream {
    @SerializedName("content")
    private String content;
    @SerializedName("date")
    private int date;

    public final String getContent() {
        return this.content;
    }

    public final int getDate() {
        return this.date;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ObsidianDream)) {
            return false;
        }
        ObsidianDream obsidianDream = (ObsidianDream) other;
        return Intrinsics.areEqual(this.content, obsidianDream.content) && this.date == obsidianDream.date;
    }

    /**
     * Requires non-null content, which Gson leaves null if "content" is absent. Equal dreams share
     * content and date, and therefore the same hash.
     */
    public int hashCode() {
        return (this.content.hashCode() * 31) + Integer.hashCode(this.date);
    }

    public String toString() {
        return "ObsidianDream(content=" + this.content + ", date=" + this.date + ')';
    }
}
