/*
 * Maps each row of the all-model-properties query to a property map, passing removeBlobs on; any
 * exception yields an empty list.
 */
package ch.b3nz.lucidity.data.database

suspend fun getListOfAllModelPropertiesMap(removeBlobs: Boolean): List<Map<String, Any?>> {
    return try {
        Queries.allModelProperties()
            .execute().map { v -> Repo.resultToMap(v, removeBlobs) }
    } catch (e: Exception) {
        e.printStackTrace()
        listOf()
    }
}
