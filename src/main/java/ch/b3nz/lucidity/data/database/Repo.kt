/*
 * Wraps the default collection of the Couchbase Lite database as one access point for the app's
 * model documents. Reads use Queries or a lookup by id, turn each row into a property map with the
 * id under "_id" (resultToMap, documentToMap) and pass that map to a model constructor. Writes
 * fetch or build a document, copy a model's property map into it and save it, and attachments are
 * stored as Blob values on the same document. Most suspending calls switch to the IO dispatcher,
 * while getDreamsWithAnalysis, getThemesAndEmotions and getEmotionsByDate run on the caller's
 * thread.
 */
package ch.b3nz.lucidity.data.database

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import ch.b3nz.lucidity.data.migration.DataUpdates
import ch.b3nz.lucidity.data.models.DatabaseInfo
import ch.b3nz.lucidity.data.models.DraftDream
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.DreamAnalysis
import ch.b3nz.lucidity.data.models.DreamEmotion
import ch.b3nz.lucidity.data.models.DreamTheme
import ch.b3nz.lucidity.data.models.EmotionType
import ch.b3nz.lucidity.data.models.FavoriteThemesSet
import ch.b3nz.lucidity.data.models.Model
import ch.b3nz.lucidity.data.models.NightMetadata
import ch.b3nz.lucidity.data.models.SearchParametersHistory
import ch.b3nz.lucidity.data.models.Symbol
import ch.b3nz.lucidity.data.models.TaskAssociation
import com.couchbase.lite.Blob
import com.couchbase.lite.Collection
import com.couchbase.lite.DataSource
import com.couchbase.lite.Database
import com.couchbase.lite.Document
import com.couchbase.lite.Expression
import com.couchbase.lite.Meta
import com.couchbase.lite.MutableDocument
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.Result
import com.couchbase.lite.SelectResult
import com.couchbase.lite.queryChangeFlow
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.DatabaseProvider

object Repo {
    /**
     * Dispatcher that the suspending reads and writes switch to through withContext.
     */
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * One row of getEmotionsByDate: the dream's date field, its emotions keyed by EmotionType, and
     * its document id.
     */
    data class EmotionsAndDreamId(
        val date: Int,
        val emotions: Map<EmotionType, DreamEmotion>,
        val dreamDocId: String
    )

    /**
     * Pairs a dream with the analysis that dreamsWithAnalysisQuery joins to it; the analysis is
     * built from an empty map when the row has none.
     */
    data class DreamWithAnalysisData(
        val dream: Dream,
        val dreamAnalysis: DreamAnalysis
    )

    /**
     * One row of getThemesByDate; themes is empty when the row has no themes array.
     */
    data class ThemesAndDreamId(
        val date: Int,
        val themes: List<DreamTheme>,
        val dreamDocId: String
    )

    /**
     * One row of getThemesAndEmotions; the theme list or emotion map is empty when that field is
     * missing.
     */
    data class ThemesAndEmotions(
        val date: Int,
        val themes: List<DreamTheme>,
        val emotions: Map<EmotionType, DreamEmotion>,
        val dreamDocId: String
    )

    /**
     * Outcome of getDrawing: BlobNotFound when the document or blob is missing or its bytes are
     * null or empty, BlobError when decoding gives no bitmap or an exception is thrown,
     * BlobSuccess with the decoded bitmap otherwise.
     */
    sealed class BlobResult {
        data object BlobNotFound : BlobResult()

        data object BlobError : BlobResult()

        data class BlobSuccess(val bitmap: Bitmap) : BlobResult()
    }

    /**
     * Fetched from DatabaseProvider on every access instead of being held in a field.
     */
    val database: Database
        get() = DatabaseProvider.database()

    /**
     * Every read and write in this object goes through this default collection.
     */
    internal val collection: Collection
        get() = database.defaultCollection

    /**
     * Returns null when no document has this id.
     */
    fun getDocument(documentId: String): Document? {
        return collection.getDocument(documentId)
    }

    /**
     * Copies the map, turning every Blob into a SerializableBlob,
     * or leaving Blobs out entirely when [excludeBlobs] is set.
     */
    fun Map<String, Any?>.serializeBlobs(excludeBlobs: Boolean = false): Map<String, Any?> {
        // LinkedHashMap keeps the key order of the source map in the copy.
        val serialized = LinkedHashMap<String, Any?>()
        for ((key, value) in this) {
            if (value is Blob) {
                if (!excludeBlobs) {
                    // Only the content bytes and the content type are carried into the
                    // serializable form.
                    serialized[key] = SerializableBlob(value.content, value.contentType)
                }
                // A blob key never reaches the plain copy below, so an excluded blob leaves no key
                // behind, not even a null value.
                continue
            }
            serialized[key] = value
        }
        return serialized
    }

    // Expects the document id at index 0 and the document properties at index 1
    internal fun resultToMap(result: Result, isDeserialize: Boolean = false): Map<String, Any?> {
        // The dictionary at index 1 is the SelectResult.all() column, and both !! calls throw if a
        // row lacks either column. The id is added under "_id" so model constructors can read it
        // like any other property.
        val dataMap = result.getDictionary(1)!!.toMap().apply {
            put("_id", result.getString(0)!!)
        }
        // isDeserialize is passed as excludeBlobs: true drops blob values, false turns them into
        // SerializableBlob.
        return dataMap.serializeBlobs(isDeserialize)
    }

    /**
     * Gives the same map shape as resultToMap for a document fetched by id, but blobs are always
     * converted and never dropped.
     */
    internal fun documentToMap(document: Document): Map<String, Any?> {
        val properties = document.toMap().apply {
            put("_id", document.id)
        }
        return properties.serializeBlobs()
    }

    /**
     * Emits the whole dream list again for each change the query reports. A change whose results
     * are null is skipped by mapNotNull instead of being emitted.
     */
    fun getDreamsFlow(): Flow<List<Dream>> {
        val query = Queries.dreamsQuery()
        // flowOn moves the upstream listener and the mapping of rows into Dream objects onto the
        // IO dispatcher.
        val dreamsFlow = query.queryChangeFlow()
            .mapNotNull { change ->
                change.results?.allResults()?.map { Dream(resultToMap(it)) }
            }
            .flowOn(Dispatchers.IO)
        query.execute()
        return dreamsFlow
    }

    /**
     * Rows hold the dream id at index 0 and the two joined documents under the aliases dreamsDS
     * and analysisDS. Any exception discards the rows gathered so far and returns an empty list.
     */
    fun getDreamsWithAnalysis(): List<DreamWithAnalysisData> {
        val dreamsWithAnalysis = mutableListOf<DreamWithAnalysisData>()
        try {
            val query = Queries.dreamsWithAnalysisQuery()
            val rs = query.execute()
            rs.forEach { result ->
                val dreamId = result.getString(0)!!
                // The id is added only when the dream dictionary exists; the empty-map fallback
                // has no "_id".
                val dreamMap = result.getDictionary("dreamsDS")?.toMap()?.apply { put("_id", dreamId) } ?: emptyMap()
                val dream = Dream(dreamMap)
                val analysisMap = result.getDictionary("analysisDS")?.toMap() ?: emptyMap()
                val analysis = DreamAnalysis(analysisMap)
                dreamsWithAnalysis.add(DreamWithAnalysisData(dream, analysis))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return listOf()
        }
        return dreamsWithAnalysis
    }

    /**
     * Unlike the other row queries, this one runs on the IO dispatcher. Each theme element must be
     * a map, and a failed cast ends the whole query with an empty list.
     */
    suspend fun getThemesByDate(): List<ThemesAndDreamId> = withContext(ioDispatcher) {
        val themesByDate = mutableListOf<ThemesAndDreamId>()
        try {
            val query = Queries.themesByDate()
            val rs = query.execute()
            rs.forEach { result ->
                val dreamId = result.getString(0)!!
                // getInt gives 0 when the row has no numeric date.
                val date = result.getInt("date")
                val themes = result.getArray("themes")?.toList()?.map {
                    DreamTheme(it as Map<String, Any>)
                } ?: emptyList()
                themesByDate.add(ThemesAndDreamId(date, themes, dreamId))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return@withContext listOf()
        }

        themesByDate
    }

    fun getThemesAndEmotions(): List<ThemesAndEmotions> {
        val themesAndEmotions = mutableListOf<ThemesAndEmotions>()
        try {
            val query = Queries.themesAndEmotionsQuery()
            val rs = query.execute()
            rs.forEach { result ->
                val dreamId = result.getString(0)!!
                val date = result.getInt("date")
                // A missing themes array gives an empty list rather than skipping the row.
                val themeList = result.getArray("themes")
                    ?.toList()
                    ?.map { DreamTheme(it as Map<String, Any>) }
                    ?: emptyList()
                // EmotionType.valueOf throws for a stored key that matches no enum constant, and
                // the catch then turns the whole query into an empty list.
                val emotionMap =
                    result.getDictionary("emotions")?.toMap()?.map {
                        EmotionType.valueOf(it.key) to DreamEmotion(it.value as Map<String, Any>)
                    }?.toMap() ?: emptyMap()

                themesAndEmotions.add(ThemesAndEmotions(date, themeList, emotionMap, dreamId))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return listOf()
        }

        return themesAndEmotions
    }

    fun getEmotionsByDate(): List<EmotionsAndDreamId> {
        val emotionsByDate = mutableListOf<EmotionsAndDreamId>()
        try {
            val query = Queries.emotionsByDateQuery()
            val rs = query.execute()
            rs.forEach { result ->
                val dreamId = result.getString(0)!!
                val date = result.getInt("date")
                // The !! makes a row without a type string throw, which ends the whole query with
                // an empty list.
                val documentType = result.getString("type")!!
                val emotionMap = result.getDictionary("emotions")?.toMap()?.map {
                    EmotionType.valueOf(it.key) to DreamEmotion(it.value as Map<String, Any>)
                }?.toMap() ?: emptyMap()

                emotionsByDate.add(EmotionsAndDreamId(date, emotionMap, dreamId))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return listOf()
        }

        return emotionsByDate
    }

    suspend fun retrieveFavoriteThemesSet(): FavoriteThemesSet = withContext(ioDispatcher) {
        // Only the first stored set is used; without one, an empty set is returned.
        Queries.favoriteThemesSetQuery().execute().firstOrNull()?.let { FavoriteThemesSet(resultToMap(it)) } ?: FavoriteThemesSet()
    }

    /**
     * Copies the files named by the document's stored path fields into blobs on the same document:
     * the audio file byte for byte, the drawing decoded and re-encoded as JPEG at quality 100. The
     * path fields are kept. A missing document returns without saving, and a missing file or an
     * image that cannot be decoded only skips that blob.
     */
    suspend fun migrateAttachments(dream: Dream) {
        withContext(ioDispatcher) {
            try {
                val document = collection.getDocument(dream.documentId)?.toMutable() ?: return@withContext

                document.getString("audioRecordingUri")?.let { path ->
                    val audioFile = File(path)
                    if (audioFile.exists()) {
                        document.setBlob("audioRecordingBlob", Blob("audio/mp4", audioFile.readBytes()))
                    }
                }

                document.getString("drawingOverlayUri")?.let { path ->
                    BitmapFactory.decodeFile(path)?.let { src ->
                        val outputStream = ByteArrayOutputStream()
                        src.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                        document.setBlob("drawingOverlayBlob", Blob("image/jpeg", outputStream.toByteArray()))
                    }
                }

                // One save covers both blobs, so the document is written even when neither path
                // produced a blob.
                collection.save(document)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Copies every Blob value from the dream's document to the document with newDocumentId under
     * the same keys, replacing any value already there; properties that are not blobs are left
     * alone. Nothing is saved unless both documents exist.
     */
    suspend fun transferAttachments(dream: Dream, newDocumentId: String) {
        withContext(ioDispatcher) {
            try {
                val oldDocument = collection.getDocument(dream.documentId) ?: return@withContext
                val newDocument = collection.getDocument(newDocumentId)?.toMutable() ?: return@withContext
                oldDocument.keys.forEach { key ->
                    oldDocument.getBlob(key)?.let { newDocument.setBlob(key, it) }
                }
                collection.save(newDocument)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Removes every attachment (Blob value) from every document, before a restore brings those of
     * the backup.
     */
    suspend fun clearAttachments() = withContext(ioDispatcher) {
        // The ids are read first, and each document is fetched again so getBlob can find its blob
        // keys. Documents without blobs are not rewritten.
        QueryBuilder.select(SelectResult.expression(Meta.id))
            .from(DataSource.collection(collection))
            .execute()
            .mapNotNull { result -> result.getString(0)?.let { collection.getDocument(it) } }
            .forEach { document ->
                val blobKeys = document.keys.filter { document.getBlob(it) != null }
                if (blobKeys.isNotEmpty()) collection.save(document.toMutable().apply { blobKeys.forEach { remove(it) } })
            }
    }

    /**
     * Removes the named key whatever its value type, not only blobs. A missing document is only
     * reported on standard output.
     */
    suspend fun deleteAttachment(docId: String, attachmentName: String) {
        withContext(ioDispatcher) {
            val document = collection.getDocument(docId)
            try {
                if (document != null) {
                    collection.save(document.toMutable().apply {
                        remove(attachmentName)
                    })
                } else {
                    println("Couldn't delete an attachment $attachmentName from document $docId. docId was not found in the database")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    suspend fun getAudioRecording(docId: String, blobName: String, audioFile: File): File? = withContext(ioDispatcher) {
        // The blob is written into the given file, replacing what it held.
        try {
            // Null covers both a missing document and a missing blob; a blob with no content
            // writes an empty file.
            val blob = collection.getDocument(docId)?.getBlob(blobName) ?: return@withContext null
            audioFile.writeBytes(blob.content ?: ByteArray(0))
            audioFile
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Stores the file's bytes as an audio/mp4 blob under audioRecordingBlob and returns the same
     * file only after the save. Returns null when the file is missing, unreadable or empty, when
     * the document does not exist, or when anything throws.
     */
    suspend fun addAudioRecording(docId: String, audioFile: File): File? = withContext(ioDispatcher) {
        var resultFile: File? = null
        try {
            if (!audioFile.exists() || !audioFile.canRead()) {
                println("Audio file is null or not readable")
                return@withContext null
            }

            val content = audioFile.readBytes()
            if (content.isEmpty()) {
                println("Audio file is empty")
                return@withContext null
            }

            // When the document is missing, let is skipped and resultFile stays null.
            collection.getDocument(docId)?.toMutable()?.let { document ->
                val blob = Blob("audio/mp4", content)
                document.setBlob("audioRecordingBlob", blob)
                collection.save(document)
                resultFile = audioFile
            }
        } catch (e: Exception) {
            println("Error while adding audio recording to document $docId: $e")
        }
        resultFile
    }

    suspend fun getDrawing(docId: String, blobName: String): BlobResult = withContext(ioDispatcher) {
        try {
            val blob = collection.getDocument(docId)?.getBlob(blobName)
                ?: return@withContext BlobResult.BlobNotFound
            val bytesArray = blob.content
            if (bytesArray == null || bytesArray.isEmpty()) {
                return@withContext BlobResult.BlobNotFound
            }
            // decodeByteArray returns null for bytes it cannot decode, which maps to BlobError
            // rather than BlobNotFound.
            BitmapFactory.decodeByteArray(bytesArray, 0, bytesArray.size)
                ?.let { BlobResult.BlobSuccess(it) }
                ?: BlobResult.BlobError
        } catch (e: Exception) {
            e.printStackTrace()
            BlobResult.BlobError
        }
    }

    /**
     * Stores the bitmap as a JPEG at quality 100 under drawingOverlayBlob and returns the saved
     * blob, or null when the document does not exist. Unlike the other attachment methods, an
     * exception is printed and then rethrown to the caller.
     */
    suspend fun addDrawing(docId: String, drawing: Bitmap, fileName: String): Blob? = withContext(ioDispatcher) {
        val blobName = "drawingOverlayBlob"
        try {
            collection.getDocument(docId)?.toMutable()?.let { document ->
                val stream = ByteArrayOutputStream()
                drawing.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                val blob = Blob("image/jpeg", stream.toByteArray())
                document.setBlob(blobName, blob)
                collection.save(document)
                blob
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Writes each key of the model's property map onto the existing document and leaves other keys
     * and blobs as they are. When the document is missing, nothing is saved; createOrUpdateModel
     * creates it instead.
     */
    suspend fun updateModel(model: Model) {
        withContext(ioDispatcher) {
            val document = collection.getDocument(model.documentId)?.toMutable() ?: return@withContext
            model.getPropertiesAsMap().forEach { (key, value) ->
                document.setValue(key, value)
            }
            collection.save(document)
        }
    }

    /**
     * Blobs in each row are converted to SerializableBlob, since resultToMap is called with its
     * default.
     */
    suspend fun retrieveAllDreams(): List<Dream> = withContext(ioDispatcher) {
        Queries.dreamsQuery().execute().map { Dream(resultToMap(it)) }
    }

    suspend fun retrieveAllDraftDreams(): List<DraftDream> = withContext(ioDispatcher) {
        Queries.draftDreamsQuery().execute().map { DraftDream(resultToMap(it)) }
    }

    /**
     * Goes through documentToMap, so blobs become SerializableBlob values rather than being
     * dropped.
     */
    suspend fun retrieveDream(documentId: String): Dream? = withContext(ioDispatcher) {
        collection.getDocument(documentId)?.let { Dream(documentToMap(it)) }
    }

    suspend fun retrieveDreamAnalysis(documentId: String): DreamAnalysis? = withContext(ioDispatcher) {
        collection.getDocument(documentId)?.let { DreamAnalysis(documentToMap(it)) }
    }

    suspend fun retrieveAnalysisFeedback(documentId: String): Map<String, Any?>? = withContext(ioDispatcher) {
        collection.getDocument(documentId)?.let { documentToMap(it) }
    }

    suspend fun retrieveDreamsForDate(date: Int): List<Dream> = withContext(ioDispatcher) {
        Queries.dreamsForDateQuery(date).execute().map { Dream(resultToMap(it)) }
    }

    /**
     * Runs one query per date and joins the results in the order of dates; a date listed twice
     * yields its dreams twice.
     */
    suspend fun retrieveDreamsForDates(dates: List<Int>): List<Dream> = withContext(ioDispatcher) {
        dates.flatMap { date ->
            Queries.dreamsForDateQuery(date).execute().map { Dream(resultToMap(it)) }
        }
    }

    /**
     * When several rows match, only the first is used.
     */
    suspend fun retrieveNightMetadata(date: Int): NightMetadata? = withContext(ioDispatcher) {
        Queries.nightMetadataQuery(date).execute().firstOrNull()?.let { NightMetadata(resultToMap(it)) }
    }

    suspend fun getSearchHistory(): List<SearchParametersHistory> = withContext(ioDispatcher) {
        Queries.allSearchHistory().execute().map { SearchParametersHistory(resultToMap(it)) }
    }

    suspend fun getSymbols(): List<Symbol> = withContext(ioDispatcher) {
        Queries.allSymbols().execute().map { Symbol(resultToMap(it)) }
    }

    suspend fun getSymbolsForCategory(category: String): List<Symbol> = withContext(ioDispatcher) {
        Queries.symbolsByCategory(category).execute().map { Symbol(resultToMap(it)) }
    }

    /**
     * When several associations match the id, only the first row is used.
     */
    suspend fun getTaskAssociationForModelId(id: String): TaskAssociation? = withContext(ioDispatcher) {
        Queries.taskAssociationByModelId(id).execute().firstOrNull()?.let { TaskAssociation(resultToMap(it)) }
    }

    /**
     * Builds a Dream, not a DraftDream, from the document with this id.
     */
    suspend fun getDraftDream(documentId: String): Dream? = withContext(ioDispatcher) {
        collection.getDocument(documentId)?.let { Dream(documentToMap(it)) }
    }

    /**
     * Get the properties of every document in the default collection
     * @return a list with one property map per document
     */
    suspend fun getListOfAllModelPropertiesMap(seeded: Boolean): List<Map<String, Any?>> = withContext(ioDispatcher) {
        // seeded is passed to resultToMap as isDeserialize: true leaves blob values out of every
        // map, false converts them to SerializableBlob.
        QueryBuilder.select(SelectResult.expression(Meta.id), SelectResult.all())
            .from(DataSource.collection(collection))
            .execute()
            .map { resultToMap(it, seeded) }
    }

    /**
     * Delegates to the id overload, so the lookup and deletion still run on the IO dispatcher.
     */
    suspend fun deleteModel(model: Model): Boolean {
        return deleteModel(model.documentId)
    }

    /** A null id deletes nothing. */
    suspend fun deleteModelById(documentId: String?): Boolean = documentId?.let { deleteModel(it) } ?: false

    /**
     * Deletes the document rather than purging it, and returns true only when a document with this
     * id was found.
     */
    suspend fun deleteModel(documentId: String): Boolean = withContext(ioDispatcher) {
        val document = collection.getDocument(documentId)
        if (document != null) {
            collection.delete(document)
            true
        } else {
            false
        }
    }

    /**
     * Create a model:
     * - Creates a database document using the given id, or the model's id if none is given
     * - Fills it with the model's properties and saves it in the default collection
     * @return the id of the saved document
     */
    suspend fun createModel(model: Model, documentId: String? = null): String = withContext(ioDispatcher) {
        // An empty model id becomes null, and MutableDocument then generates an id, which is why
        // the id returned is read back from the document.
        val document = MutableDocument(documentId ?: model.documentId.ifEmpty { null }, model.getPropertiesAsMap())
        collection.save(document)
        document.id
    }

    /**
     * Runs createModel in a new Unconfined scope, so the callback gets the new id on whichever
     * thread createModel resumes on. The returned Job is the only handle for cancelling it.
     */
    fun createModelWrapped(model: Model, callback: (String) -> Unit): Job =
        CoroutineScope(Dispatchers.Unconfined).launch {
            callback(createModel(model))
        }

    /**
     * Create or update a model:
     * - Gets the document with the given id (or the model's id), or creates a new one
     * - Writes the model's properties and the given attachments into it
     * - Saves the document in the default collection
     */
    suspend fun createOrUpdateModel(
        model: Model,
        documentId: String? = null,
        attachments: Map<String, Blob>? = null
    ): MutableDocument {
        return withContext(ioDispatcher) {
            // Same id choice as createModel. With no id at all, a new document with a generated id
            // is created.
            val id = documentId ?: model.documentId.ifEmpty { null }
            val document = id?.let { collection.getDocument(it) }?.toMutable() ?: MutableDocument(id)
            model.getPropertiesAsMap().forEach { (key, value) ->
                if (key != "_id") {
                    document.setValue(key, value)
                }
            }
            // Attachments are written after the properties, so a blob replaces a property with the
            // same key.
            attachments?.forEach { (name, blob) ->
                document.setBlob(name, blob)
            }
            collection.save(document)
            document
        }
    }

    /**
     * Purging removes documents outright, while deleteModel deletes them. All ids are collected
     * into a list before the first purge, so the loop runs over that list and not over the query's
     * result set.
     */
    suspend fun purgeAllDocuments() {
        withContext(ioDispatcher) {
            val documentIds = QueryBuilder.select(SelectResult.expression(Meta.id))
                .from(DataSource.collection(collection))
                .execute()
                .mapNotNull { it.getString(0) }

            documentIds.forEach { documentId ->
                collection.purge(documentId)
            }
        }
    }

    /**
     * Reads the backup's database_version from its database_info entry, or 0 without one, and has
     * DataUpdates reapply every version after it up to version. Example: a backup at 3 with
     * version 5 gives the list [4, 5]; at 5 or above the range is empty. Returns the version
     * DataUpdates reports, or 0 when anything throws, and the exception is logged to Analytics.
     */
    suspend fun createFromListOfAllModelPropertiesMap(updates: List<Map<String, Any?>>, version: Int): Int {
        var dbMigrationVersion = 0
        try {
            val databaseInfoMap = updates.firstOrNull {
                it["type"] == "database_info"
            }

            // Number accepts the value whether it is stored as Int, Long or Double; a value that
            // is not a number throws and ends in the catch.
            val databaseInfoVersion = (databaseInfoMap?.get("database_version") as Number?)?.toInt() ?: 0

            val listToUpdate = ((databaseInfoVersion + 1)..version).toList()
            val updatedVersion = DataUpdates.reapplyUpdates(updates, listToUpdate)
            // The stored version is set to the target version, not to updatedVersion.
            setDatabaseInfoVersion(version)
            dbMigrationVersion = updatedVersion
        } catch (e: Exception) {
            Analytics.logException(e)
            e.printStackTrace()
        }
        return dbMigrationVersion
    }

    /**
     * Reads the current info, or one built from an empty map, and saves it with the new version
     * through createOrUpdateModel. The info document is updated when its id is known and created
     * otherwise.
     */
    suspend fun setDatabaseInfoVersion(version: Int) {
        val databaseInfo = retrieveDatabaseInfo().copy(databaseVersion = version)
        createOrUpdateModel(databaseInfo)
    }

    suspend fun retrieveDatabaseInfo(): DatabaseInfo = withContext(ioDispatcher) {
        // The first document whose type is database_info is used; with none, DatabaseInfo is built
        // from an empty map.
        val databaseInfoMap = QueryBuilder.select(SelectResult.expression(Meta.id), SelectResult.all())
            .from(DataSource.collection(collection))
            .where(Expression.property("type").equalTo(Expression.string("database_info")))
            .execute()
            .firstOrNull()
            ?.let { resultToMap(it) }
        DatabaseInfo(databaseInfoMap ?: emptyMap())
    }
}
