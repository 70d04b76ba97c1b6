/*
 * Gson-mapped record of one imported dream with title, text, tags, a long timestamp, a trigger and
 * two int fields. No constructor is declared, so the fields are only ever set by Gson through
 * reflection, using the SerializedName keys, and read through the getters. equals compares all
 * seven fields.
 */
package ch.b3nz.lucidity.data.import_;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class LuciDream {
    /**
     * The SerializedName keys must match the import JSON exactly. Renaming a Java field is
     * harmless, but changing a key string stops that value from being read.
     */
    @SerializedName("title")
    private String title;
    @SerializedName("text")
    private String text;
    @SerializedName("tags")
    private List<String> tags;
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("trigger")
    private String trigger;
    @SerializedName("lucidity5")
    private int lucidity5;
    @SerializedName("remember5")
    private int remember5;

    public final int getLucidity5() {
        return this.lucidity5;
    }

    public final int getRemember5() {
        return this.remember5;
    }

    public final List<String> getTags() {
        return this.tags;
    }

    public final String getText() {
        return this.text;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getTrigger() {
        return this.trigger;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LuciDream)) {
            return false;
        }
        LuciDream luciDream = (LuciDream) other;
        // The string and list fields are compared with Intrinsics.areEqual, which accepts nulls.
        // The long and int fields are compared with ==.
        return Intrinsics.areEqual(this.title, luciDream.title) && Intrinsics.areEqual(this.text, luciDream.text) && Intrinsics.areEqual(this.tags, luciDream.tags) && this.timestamp == luciDream.timestamp && Intrinsics.areEqual(this.trigger, luciDream.trigger) && this.lucidity5 == luciDream.lucidity5 && this.remember5 == luciDream.remember5;
    }

    public int hashCode() {
        // Calls hashCode on title, text, tags and trigger directly, so it requires all four to be
        // non-null. Gson leaves a field null when its key is absent from the JSON.
        return (((((((((((this.title.hashCode() * 31) + this.text.hashCode()) * 31) + this.tags.hashCode()) * 31) + Long.hashCode(this.timestamp)) * 31) + this.trigger.hashCode()) * 31) + Integer.hashCode(this.lucidity5)) * 31) + Integer.hashCode(this.remember5);
    }

    public String toString() {
        String str = this.title;
        String str2 = this.text;
        List list = this.tags;
        long j = this.timestamp;
        String str3 = this.trigger;
        int i = this.lucidity5;
        int i2 = this.remember5;
        return "LuciDream(title=" + str + ", text=" + str2 + ", tags=" + list + ", timestamp=" + j + ", trigger=" + str3 + ", lucidity5=" + i + ", remember5=" + i2 + ")";
    }
}
