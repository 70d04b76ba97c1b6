/*
 * Wraps one ImageMediaDataDao under the JSON key "data", so a Gson payload of the form {"data":
 * {...}} maps onto this class. The no-argument constructor goes through the default-argument
 * constructor, which puts an empty ImageMediaDataDao in place of null. Equality and hashing both
 * go through the wrapped object alone.
 */
package ch.b3nz.lucidity.data.dao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.annotations.SerializedName;

public final class ImageMediaDataDataDao {
    @SerializedName("data")
    private final ImageMediaDataDao data;

    /**
     * Passes mask 1, so data becomes new ImageMediaDataDao(null, null, 3, null) rather than the
     * null given here.
     */
    public ImageMediaDataDataDao() {
        this(null, 1, null);
    }

    public final ImageMediaDataDao getData() {
        return this.data;
    }

    public ImageMediaDataDataDao(ImageMediaDataDao imageMediaDataDao) {
        this.data = imageMediaDataDao;
    }

    // Default-argument constructor: bit 0 of the mask substitutes an empty ImageMediaDataDao.
    public ImageMediaDataDataDao(ImageMediaDataDao imageMediaDataDao, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? new ImageMediaDataDao(null, null, 3, null) : imageMediaDataDao);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof ImageMediaDataDataDao) && Intrinsics.areEqual(this.data, ((ImageMediaDataDataDao) other).data);
    }

    /**
     * Null data hashes to 0. This matches equals, where Intrinsics.areEqual treats two null data
     * fields as equal.
     */
    public int hashCode() {
        ImageMediaDataDao imageMediaDataDao = this.data;
        if (imageMediaDataDao == null) {
            return 0;
        }
        return imageMediaDataDao.hashCode();
    }

    public String toString() {
        return "ImageMediaDataDataDao(data=" + this.data + ')';
    }
}
