package ch.b3nz.lucidity.data.models

import unnamed.Storable

/**
 * Base for stored documents: documentId and createdOn are mutable, and typeProperty is fixed at
 * construction. Subclasses override typeProperty, and that override wins over the constructor
 * value. DraftDream, for example, always reports "draftDream".
 */
abstract class Model(
    open var documentId: String = "",
    open var createdOn: String = "",
    open val typeProperty: String = "",
) : Storable {

    abstract fun toMap(): Map<String, Any?>

    /**
     * What is stored for the model: toMap() with the document id under "_id" and the creation
     * date under "created_on".
     */
    fun getPropertiesAsMap(): Map<String, Any?> = HashMap(toMap()).apply {
        put("_id", documentId)
        put("created_on", createdOn)
    }

    override fun toString(): String {
        // Only documentId and createdOn are printed, not typeProperty.
        return "\n                _id: $documentId\n                created_on: $createdOn\n                \n                ".trimIndent()
    }

    companion object
}
