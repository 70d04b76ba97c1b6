/*
 * Links one model, by its id, to a task, recording the task's id, its TaskType and the task's
 * creation time. It converts to a map through toMap and back through loadProperties, which the map
 * constructor calls. The task type is stored as its enum name and is left out of the map when it
 * is null. equals and hashCode compare the same five fields, so two associations that differ only
 * in createdOn count as equal.
 */
package ch.b3nz.lucidity.data.models

import ch.b3nz.lucidity.network.api.dao.TaskType

class TaskAssociation(
    override var documentId: String = "",
    var associatedModelId: String = "",
    var taskId: String = "",
    var taskType: TaskType? = null,
    var taskCreationDate: Long = 0L,
) : Model() {

    constructor(propertiesMap: Map<String, Any?>) : this() {
        loadProperties(propertiesMap)
    }

    override val typeProperty: String get() {
        return TYPE_PROPERTY
    }

    fun loadProperties(properties: Map<String, Any?>) {
        documentId = properties.getOrDefault("_id", "") as String
        createdOn = properties.getOrDefault("created_on", "") as String
        associatedModelId = properties.getOrDefault(ASSOCIATED_MODEL_ID_PROPERTY, "") as String
        taskId = properties.getOrDefault(TASK_ID_PROPERTY, "") as String
        // A missing or null entry leaves taskType null; a name that is not a TaskType constant
        // makes valueOf throw IllegalArgumentException.
        val taskTypeName = properties.getOrDefault(TASK_TYPE_PROPERTY, null) as String?
        taskType = if (taskTypeName != null) TaskType.valueOf(taskTypeName) else null
        // Unlike the other fields, a wrong type here does not throw: any value that is not a Long,
        // including an Int, falls back to 0.
        taskCreationDate = properties[TASK_CREATION_DATE_PROPERTY] as? Long
            ?: 0L
    }

    /**
     * Returns a HashMap rather than a Map, so callers can add entries. The task type key is added
     * only when taskType is set, and loadProperties reads its absence back as null.
     */
    override fun toMap(): HashMap<String, Any> {
        return hashMapOf<String, Any>(
            "type" to typeProperty,
            ASSOCIATED_MODEL_ID_PROPERTY to associatedModelId,
            TASK_ID_PROPERTY to taskId,
            TASK_CREATION_DATE_PROPERTY to taskCreationDate
        ).also { map ->
            taskType?.let { taskType -> map[TASK_TYPE_PROPERTY] = taskType.name }
        }
    }

    /**
     * documentId takes part in equality, so two associations linking the same model and task under
     * different document ids are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaskAssociation) return false

        if (documentId != other.documentId) return false
        if (associatedModelId != other.associatedModelId) return false
        if (taskId != other.taskId) return false
        if (taskType != other.taskType) return false
        if (taskCreationDate != other.taskCreationDate) return false

        return true
    }

    /**
     * Combines the fields in the same order as equals, using the multiply-by-31 step; a null
     * taskType adds 0.
     */
    override fun hashCode(): Int {
        var result = documentId.hashCode()
        result = 31 * result + associatedModelId.hashCode()
        result = 31 * result + taskId.hashCode()
        result = 31 * result + (taskType?.hashCode() ?: 0)
        result = 31 * result + taskCreationDate.hashCode()
        return result
    }

    override fun toString(): String {
        return "TaskAssociation(documentId=$documentId, associatedModelId=$associatedModelId, taskId=$taskId, taskType=$taskType, taskCreationDate=$taskCreationDate)"
    }

    companion object {
        const val TYPE_PROPERTY = "taskAssociation"
        const val ASSOCIATED_MODEL_ID_PROPERTY = "associatedModelId"
        const val TASK_ID_PROPERTY = "taskId"
        const val TASK_TYPE_PROPERTY = "taskType"
        const val TASK_CREATION_DATE_PROPERTY = "taskCreationDate"
    }
}
