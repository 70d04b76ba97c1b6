/*
 * Holds one symbol record and moves it between three forms: a key-value map for storage, a Parcel
 * for passing between Android components, and the in-memory fields. The map path runs through
 * toMap for writing and through loadProperties, which the map constructor calls, for reading. The
 * Parcel path runs through writeToParcel and CREATOR, which must read the fields back in the same
 * order they were written. Category is a closed set of five objects whose name strings are what
 * the category field stores, and findByName turns such a string back into its object.
 */
package ch.b3nz.lucidity.data.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import ch.b3nz.lucidity.R

/**
 * As a data class, equals and hashCode come from the eight constructor properties only, so
 * createdOn plays no part in them.
 */
data class Symbol(
    override var documentId: String = "",
    var title: String = "",
    var category: String = Category.OTHER.name,
    var order: Int = 0,
    var iconId: String = "",
    var iconType: Int = 1,
    var isBookmarked: Boolean = false,
    var userAssociation: String = "",
) : Model(), Parcelable {

    /**
     * Starts from the constructor defaults and then overwrites every field, so the values that end
     * up set are loadProperties' own fallbacks, not the defaults above.
     */
    constructor(propertiesMap: Map<String, Any?>) : this() {
        loadProperties(propertiesMap)
    }

    /** The older names: caption is the title, emoji the icon; the usage count is no longer kept. */
    constructor(caption: String, category: String, usageCount: Int, emoji: String) : this(title = caption, category = category, iconId = emoji)

    override val typeProperty: String get() {
        return TYPE_PROPERTY
    }

    /** The name the symbol lists use for the title. */
    val name: String get() = title

    /**
     * Writes the fields under their property keys, plus a type key holding label; documentId and
     * createdOn are not put in this map.
     */
    override fun toMap(): Map<String, Any> {
        return hashMapOf(
            "type" to typeProperty,
            TITLE_PROPERTY to title,
            CATEGORY_PROPERTY to category,
            ORDER_PROPERTY to order,
            ICON_ID_PROPERTY to iconId,
            ICON_TYPE_PROPERTY to iconType,
            IS_BOOKMARKED_PROPERTY to isBookmarked,
            USER_ASSOCIATION_PROPERTY to userAssociation
        )
    }

    /**
     * Each key falls back to a default when it is absent, but a key that is present with a null or
     * differently typed value makes its cast throw.
     */
    fun loadProperties(properties: Map<String, Any?>) {
        documentId = properties.getOrDefault("_id", "") as String
        createdOn = properties.getOrDefault("created_on", "") as String
        title = properties.getOrDefault(TITLE_PROPERTY, "") as String
        // A missing category becomes an empty string, which findByName does not match.
        category = properties.getOrDefault(CATEGORY_PROPERTY, "") as String
        // The value must be a Long: a stored 3L becomes order 3, while a value boxed as Int fails
        // the cast, even though toMap writes order as an Int.
        order = (properties.getOrDefault(ORDER_PROPERTY, 0L) as Long).toInt()
        iconId = properties.getOrDefault(ICON_ID_PROPERTY, "") as String
        // A missing iconType gives 0 here, not the constructor default of 1.
        iconType = (properties.getOrDefault(ICON_TYPE_PROPERTY, 0L) as Long).toInt()
        isBookmarked = properties.getOrDefault(IS_BOOKMARKED_PROPERTY, false) as Boolean
        userAssociation = properties.getOrDefault(USER_ASSOCIATION_PROPERTY, "") as String
    }

    /**
     * Each case pairs the stored name with an icon drawable and a label resource id, and reads its
     * own label and description strings from the given Context.
     */
    sealed class Category(val name: String, val iconRes: Int, val labelRes: Int) {

        data object CHARACTER : Category("character", R.drawable.symbol_label_character_icon, 2131231217) {
            override fun getLabel(context: Context): String {
                return context.getString(2132017291)
            }

            override fun getDescription(context: Context): String {
                return context.getString(2132017292)
            }
        }

        data object EMOTION : Category("emotion", R.drawable.symbol_label_emotion_icon, 2131231199) {
            override fun getLabel(context: Context): String {
                return context.getString(2132017664)
            }

            override fun getDescription(context: Context): String {
                return context.getString(2132017665)
            }
        }

        data object OBJECT : Category("object", R.drawable.symbol_label_object_icon, 2131231059) {
            override fun getLabel(context: Context): String {
                return context.getString(2132020298)
            }

            override fun getDescription(context: Context): String {
                return context.getString(2132020299)
            }
        }

        data object OTHER : Category("other", R.drawable.symbol_label_other_icon, 2131231222) {
            override fun getLabel(context: Context): String {
                return context.getString(2132020316)
            }

            override fun getDescription(context: Context): String {
                return context.getString(2132020317)
            }
        }

        data object PLACE : Category("place", R.drawable.symbol_label_location_icon, 2131231062) {
            override fun getLabel(context: Context): String {
                return context.getString(2132020348)
            }

            override fun getDescription(context: Context): String {
                return context.getString(2132020349)
            }
        }

        companion object {
            /**
             * A new list is built on each access, always in this fixed order.
             */
            val all: List<Category>
                get() = listOf(CHARACTER, PLACE, OBJECT, EMOTION, OTHER)

            /**
             * Returns the first category whose name equals the argument exactly, with case
             * mattering; a name with no match, such as an empty string, throws
             * NoSuchElementException.
             */
            fun findByName(name: String): Category {
                return all.first { it.name == name }
            }
        }

        abstract fun getLabel(context: Context): String

        abstract fun getDescription(context: Context): String
    }

    companion object {
        /**
         * The type value that toMap writes is label, not the class name.
         */
        const val TYPE_PROPERTY = "label"
        const val TITLE_PROPERTY = "title"
        const val CATEGORY_PROPERTY = "category"
        const val ORDER_PROPERTY = "order"
        const val ICON_ID_PROPERTY = "iconId"
        const val ICON_TYPE_PROPERTY = "iconType"
        const val IS_BOOKMARKED_PROPERTY = "isBookmarked"
        const val USER_ASSOCIATION_PROPERTY = "userAssociation"

        @JvmField
        val CREATOR = object : Parcelable.Creator<Symbol> {
            // Reads in exactly the order writeToParcel writes; the non-null assertions hold for
            // data from writeToParcel because every string written there is a non-null property.
            override fun createFromParcel(parcel: Parcel) = Symbol(
                documentId = parcel.readString()!!,
                title = parcel.readString()!!,
                category = parcel.readString()!!,
                order = parcel.readInt(),
                iconId = parcel.readString()!!,
                iconType = parcel.readInt(),
                isBookmarked = parcel.readInt() != 0,
                userAssociation = parcel.readString()!!
            )

            override fun newArray(size: Int): Array<Symbol?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createdOn is not written, so CREATOR does not restore it.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(documentId)
        out.writeString(title)
        out.writeString(category)
        out.writeInt(order)
        out.writeString(iconId)
        out.writeInt(iconType)
        // The boolean travels as an Int, 1 for true and 0 for false; CREATOR treats any non-zero
        // value as true.
        out.writeInt(if (isBookmarked) 1 else 0)
        out.writeString(userAssociation)
    }

    /**
     * Lists the same eight fields as the constructor, with title first; createdOn is left out.
     */
    override fun toString(): String {
        return "Symbol(title='$title', documentId='$documentId', category='$category', order=$order, iconId='$iconId', iconType=$iconType, isBookmarked=$isBookmarked, userAssociation='$userAssociation')"
    }
}
