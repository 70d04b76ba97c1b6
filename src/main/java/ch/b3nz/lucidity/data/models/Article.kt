/*
 * Describes one article, with Markdown content, metadata and tags, in three forms. Gson uses the
 * SerializedName keys, toMap and fromProperties use a string-keyed map, and writeToParcel and
 * CREATOR use an Android Parcel. The map keys match the Gson names, so coverImageUrl travels as
 * "imageUrl" in both. A Parcel is read back by position, so the write and read sides must list the
 * fields in the same order.
 */
package ch.b3nz.lucidity.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Gson skips transient fields by default. As a result, documentId is neither filled from nor
 * written to JSON, and it stays "" after parsing.
 */
data class Article(
    @SerializedName("_id")
    @Transient
    override var documentId: String = "",

    @SerializedName("articleId")
    var articleId: String = "",

    @SerializedName("title")
    var title: String = "",

    @SerializedName("subtitle")
    var subtitle: String = "",

    @SerializedName("imageUrl")
    var coverImageUrl: String = "",

    @SerializedName("contentMd")
    var contentMd: String = "",

    @SerializedName("version")
    var version: Long = 0,

    @SerializedName("author")
    var author: String = "",

    @SerializedName("date")
    var date: Long = 0,

    @SerializedName("languageCode")
    var languageCode: String = "",

    @SerializedName("categoryId")
    var categoryId: String = "",

    @SerializedName("isProContent")
    var isProContent: Boolean = false,

    @SerializedName("tags")
    var tags: List<String> = emptyList(),

    @SerializedName("sortOrder")
    var sortOrder: Long = 0,

    @SerializedName("articleSlug")
    var articleSlug: String = "",

    @SerializedName("isNew")
    var isNew: Boolean = false

) : Model(), Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Article> =
            object : Parcelable.Creator<Article> {

                // Mirrors the write order field by field. tags comes back as the ArrayList that
                // createStringArrayList builds, and createdOn is not carried.
                override fun createFromParcel(parcel: Parcel): Article {
                    return Article(
                        documentId = parcel.readString()!!,

                        articleId = parcel.readString()!!,

                        title = parcel.readString()!!,

                        subtitle = parcel.readString()!!,

                        coverImageUrl = parcel.readString()!!,

                        contentMd = parcel.readString()!!,

                        version = parcel.readLong(),

                        author = parcel.readString()!!,

                        date = parcel.readLong(),

                        languageCode = parcel.readString()!!,

                        categoryId = parcel.readString()!!,

                        isProContent = parcel.readInt() != 0,

                        tags = parcel.createStringArrayList()!!,

                        sortOrder = parcel.readLong(),

                        articleSlug = parcel.readString()!!,

                        isNew = parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<Article?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * toMap stores this under "type" so a stored map can be recognised as an article.
     */
    override val typeProperty: String get() = "article"

    /**
     * Fields whose keys are absent from the map keep their constructor defaults.
     */
    constructor(properties: Map<String, Any?>) : this() {
        fromProperties(properties)
    }

    /**
     * Leaves out documentId and createdOn. fromProperties reads those two from "_id" and
     * "created_on" instead.
     */
    override fun toMap(): Map<String, Any> {
        return hashMapOf(
            "type" to typeProperty,
            "articleId" to articleId,
            "title" to title,
            "subtitle" to subtitle,
            "imageUrl" to coverImageUrl,
            "contentMd" to contentMd,
            "version" to version,
            "author" to author,
            "date" to date,
            "languageCode" to languageCode,
            "categoryId" to categoryId,
            "isProContent" to isProContent,
            "tags" to tags,
            "sortOrder" to sortOrder,
            "articleSlug" to articleSlug,
            "isNew" to isNew,
        )
    }

    fun fromProperties(properties: Map<String, Any?>) {
        // Each string and Boolean field falls back only when its key is absent. A present value of
        // another type, including null, makes the cast throw.
        documentId = properties.getOrDefault("_id", "") as String
        createdOn = properties.getOrDefault("created_on", "") as String

        articleId = properties.getOrDefault("articleId", "") as String

        title = properties.getOrDefault("title", "") as String

        subtitle = properties.getOrDefault("subtitle", "") as String

        coverImageUrl = properties.getOrDefault("imageUrl", "") as String

        contentMd = properties.getOrDefault("contentMd", "") as String

        // Only a Long is accepted here, and the same holds for date and sortOrder. An Int or
        // Double keeps the current value instead: version stored as 3 rather than 3L leaves 0 on a
        // new instance.
        version = properties["version"] as? Long ?: version

        author = properties.getOrDefault("author", "") as String

        date = properties["date"] as? Long ?: date

        languageCode = properties.getOrDefault("languageCode", "") as String

        categoryId = properties.getOrDefault("categoryId", "") as String

        isProContent = properties.getOrDefault("isProContent", false) as Boolean

        // Generic types are erased at runtime, so this cast does not check the elements. A list
        // holding non-strings passes here and fails only when an element is later used as a
        // String.
        tags = properties.getOrDefault("tags", emptyList<String>()) as List<String>

        sortOrder = properties["sortOrder"] as? Long ?: sortOrder

        articleSlug = properties.getOrDefault("articleSlug", "") as String

        isNew = properties.getOrDefault("isNew", false) as Boolean

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order must match createFromParcel exactly. The two Booleans go out as 1 or 0 and are
     * read back true for any non-zero int.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(documentId)

        out.writeString(articleId)

        out.writeString(title)

        out.writeString(subtitle)

        out.writeString(coverImageUrl)

        out.writeString(contentMd)

        out.writeLong(version)

        out.writeString(author)

        out.writeLong(date)

        out.writeString(languageCode)

        out.writeString(categoryId)

        out.writeInt(if (isProContent) 1 else 0)

        // Writes the list length and then each string, which createStringArrayList reads back on
        // the other side.
        out.writeStringList(tags)

        out.writeLong(sortOrder)

        out.writeString(articleSlug)

        out.writeInt(if (isNew) 1 else 0)
    }
}
