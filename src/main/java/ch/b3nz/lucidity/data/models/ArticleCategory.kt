/*
 * Holds one article category so it can move between a key-value document store, Gson JSON and
 * Android parcels. updateFromMap fills the fields from an incoming document map. toMap writes the
 * category fields plus a fixed "type" tag, but not the document id or creation date. Parcels carry
 * the id and the four category fields in a fixed order, and equality and hashing use those same
 * five fields.
 */
package ch.b3nz.lucidity.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ArticleCategory(

    @Transient
    @SerializedName("_id")
    override var documentId: String = "",

    @SerializedName("categoryId")
    var categoryId: String = "",

    @SerializedName("title")
    var title: String = "",

    @SerializedName("isProCategory")
    private var proCategory: Boolean = false,

    @SerializedName("sortOrder")
    var sortOrder: Long = 0,

): Model(), Parcelable {

    /**
     * Starts from the defaults, so any field the map lacks stays "", false or 0.
     */
    constructor(propertiesMap: Map<String, Any?>) : this() {
        updateFromMap(propertiesMap)
    }

    /**
     * documentId and createdOn are left out. The "type" entry records which kind of document this
     * map is.
     */
    override fun toMap(): Map<String, Any> = HashMap<String, Any>().apply {
        put("type", typeProperty)
        put("categoryId", categoryId)
        put("title", title)
        put("isProCategory", proCategory)
        put("sortOrder", sortOrder)
    }

    override val typeProperty: String get() {
        return "articleCategory"
    }

    /**
     * "_id" and "created_on" must be Strings when present, or the cast throws; missing keys give
     * "". The other fields keep their current value when the key is missing or holds another type.
     */
    fun updateFromMap(properties: Map<String, Any?>) {
        documentId = properties.getOrDefault("_id", "") as String
        createdOn = properties.getOrDefault("created_on", "") as String
        categoryId = properties["categoryId"] as? String ?: categoryId
        title = properties["title"] as? String ?: title
        proCategory = properties["isProCategory"] as? Boolean ?: proCategory
        // Only a Long is taken: an Int value such as 3 fails the safe cast and sortOrder keeps its
        // old value.
        sortOrder = properties["sortOrder"] as? Long ?: sortOrder
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createdOn is not compared, so two categories that differ only in creation date are equal.
     * hashCode must stay in step with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArticleCategory) return false

        if (documentId != other.documentId) return false
        if (categoryId != other.categoryId) return false
        if (title != other.title) return false
        if (proCategory != other.proCategory) return false
        if (sortOrder != other.sortOrder) return false

        return true
    }

    override fun hashCode(): Int {
        var result = documentId.hashCode()
        result = 31 * result + categoryId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (if (proCategory) 1 else 0)
        result = 31 * result + sortOrder.hashCode()
        return result
    }

    override fun toString(): String {
        return "ArticleCategory(documentId=$documentId, categoryId=$categoryId, title=$title, " +
                "isProCategory=$proCategory, sortOrder=$sortOrder)"
    }

    /**
     * The write order must match the read order in createFromParcel. proCategory travels as 1 or 0
     * and comes back as true for any non-zero int.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(documentId)
        dest.writeString(categoryId)
        dest.writeString(title)
        dest.writeInt(if (proCategory) 1 else 0)
        dest.writeLong(sortOrder)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android's
     * Parcelable lookup needs.
     */
    companion object CREATOR : Parcelable.Creator<ArticleCategory> {
        override fun createFromParcel(parcel: Parcel): ArticleCategory {
            return ArticleCategory(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<ArticleCategory?> {
            return Array(size) {  null }
        }
    }
}
