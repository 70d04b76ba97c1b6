// Stand-in for Couchbase Lite (com.couchbase.lite, not served here): documents are JSON rows in the
// platform's SQLite database, blobs are files under the app's files dir, queries are evaluated over
// the stored rows, and live queries run again after every save, delete or purge.
package com.couchbase.lite

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import org.json.JSONArray
import org.json.JSONObject

object CouchbaseLite {
    internal lateinit var context: Context

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }
}

class Database(val name: String) {
    internal val sql: SQLiteDatabase =
        SQLiteDatabase.openOrCreateDatabase(File(CouchbaseLite.context.filesDir, "$name.cblite"), null).apply {
            execSQL("CREATE TABLE IF NOT EXISTS docs (coll TEXT, id TEXT, rev INTEGER, json TEXT, PRIMARY KEY (coll, id))")
        }
    internal val blobDir = File(CouchbaseLite.context.filesDir, "$name.blobs").apply { mkdirs() }
    internal val listeners = mutableListOf<() -> Unit>()

    val defaultCollection: Collection = Collection(this, "_default")

    fun createCollection(name: String): Collection = Collection(this, name)

    /**
     * Listeners run at once, on the thread that saved or purged, before save or purge returns;
     * Couchbase Lite delivers change notifications asynchronously instead.
     */
    internal fun changed() = synchronized(listeners) { listeners.toList() }.forEach { it() }
}

class Collection internal constructor(val database: Database, val name: String) {

    fun getDocument(id: String): Document? =
        database.sql.rawQuery("SELECT rev, json FROM docs WHERE coll = ? AND id = ?", arrayOf(name, id)).use {
            if (it.moveToFirst()) Document(id, fromJson(JSONObject(it.getString(1)), database) as Map<String, Any?>, it.getLong(0)) else null
        }

    fun save(document: MutableDocument) {
        // The revision is a plain counter taken from this document object, so saving a stale copy
        // gives one past that copy's count, and revisionID reads as counter then id; Couchbase
        // Lite revision IDs carry a digest rather than the document id.
        val rev = (document.revision ?: 0) + 1
        database.sql.insertWithOnConflict("docs", null, ContentValues().apply {
            put("coll", name); put("id", document.id); put("rev", rev); put("json", toJson(document.data, database).toString())
        }, SQLiteDatabase.CONFLICT_REPLACE)
        document.revision = rev
        database.changed()
    }

    /**
     * Delete removes the row outright, exactly as purge does; Couchbase Lite instead keeps a
     * deleted revision (a tombstone) that replicates, and only purge drops the document without
     * trace.
     */
    fun delete(document: Document) = purge(document.id)

    fun purge(id: String) {
        database.sql.delete("docs", "coll = ? AND id = ?", arrayOf(name, id))
        database.changed()
    }

    internal fun all(): List<Document> =
        database.sql.rawQuery("SELECT id, rev, json FROM docs WHERE coll = ?", arrayOf(name)).use {
            val docs = mutableListOf<Document>()
            while (it.moveToNext()) docs.add(Document(it.getString(0), fromJson(JSONObject(it.getString(2)), database) as Map<String, Any?>, it.getLong(1)))
            docs
        }
}

/** Values are kept as Map, List, String, Long, Double, Boolean, Blob or null, as read back from JSON. */
private fun toJson(value: Any?, db: Database): Any = when (value) {
    null -> JSONObject.NULL
    is Blob -> value.store(db)
    is Dictionary -> toJson(value.data, db)
    is Array -> toJson(value.list, db)
    is Map<*, *> -> JSONObject().apply { value.forEach { (k, v) -> put(k as String, toJson(v, db)) } }
    is Iterable<*> -> JSONArray().apply { value.forEach { put(toJson(it, db)) } }
    is String, is Boolean -> value
    is Int, is Long, is Short, is Byte -> (value as Number).toLong()
    is Number -> value.toDouble()
    else -> throw IllegalArgumentException("Invalid type in document: ${value.javaClass}")
}

private fun fromJson(value: Any?, db: Database): Any? = when (value) {
    JSONObject.NULL, null -> null
    is JSONObject ->
        if (value.optString("@type") == "blob") Blob(value.getString("content_type"), File(db.blobDir, value.getString("digest")))
        else LinkedHashMap<String, Any?>().apply { value.keys().forEach { put(it, fromJson(value.get(it), db)) } }
    is JSONArray -> MutableList(value.length()) { fromJson(value.get(it), db) }
    is Int, is Long -> (value as Number).toLong()
    is Number -> value.toDouble()
    else -> value
}

private fun copy(value: Any?): Any? = when (value) {
    is Map<*, *> -> LinkedHashMap<String, Any?>().apply { value.forEach { (k, v) -> put(k as String, copy(v)) } }
    is List<*> -> value.mapTo(mutableListOf()) { copy(it) }
    else -> value
}

class Blob private constructor(val contentType: String, private val bytes: ByteArray?, private val file: File?) {
    constructor(contentType: String, content: ByteArray) : this(contentType, content, null)
    constructor(contentType: String, stream: InputStream) : this(contentType, stream.readBytes(), null)
    internal constructor(contentType: String, file: File) : this(contentType, null, file)

    val content: ByteArray?
        get() = bytes ?: file?.takeIf { it.exists() }?.readBytes()

    val contentStream: InputStream?
        get() = content?.let { ByteArrayInputStream(it) }

    fun length(): Long = content?.size?.toLong() ?: 0L

    internal fun store(db: Database): JSONObject {
        val data = content ?: ByteArray(0)
        // The digest is lowercase hex of SHA-1 with no prefix, and it also names the blob's file;
        // Couchbase Lite writes blob digests as "sha1-" followed by Base64.
        val digest = MessageDigest.getInstance("SHA-1").digest(data).joinToString("") { "%02x".format(it) }
        File(db.blobDir, digest).takeIf { !it.exists() }?.writeBytes(data)
        return JSONObject().put("@type", "blob").put("content_type", contentType).put("digest", digest).put("length", data.size)
    }
}

open class Dictionary internal constructor(internal val data: Map<String, Any?>) {
    val keys: List<String>
        get() = data.keys.toList()

    fun getValue(key: String): Any? = data[key]
    fun getString(key: String): String? = data[key] as? String
    fun getBlob(key: String): Blob? = data[key] as? Blob
    fun getDictionary(key: String): Dictionary? = (data[key] as? Map<String, Any?>)?.let { Dictionary(it) }
    fun toMap(): MutableMap<String, Any?> = copy(data) as MutableMap<String, Any?>
}

class Array internal constructor(internal val list: List<Any?>) {
    fun toList(): MutableList<Any?> = copy(list) as MutableList<Any?>
}

open class Document internal constructor(id: String?, data: Map<String, Any?>, internal var revision: Long?) :
    Dictionary(copy(data) as MutableMap<String, Any?>) {
    val id: String = id ?: UUID.randomUUID().toString()

    /** Null until the document has been saved. */
    val revisionID: String?
        get() = revision?.let { "$it-$id" }

    fun toMutable(): MutableDocument = MutableDocument(id, data, revision)
}

class MutableDocument internal constructor(id: String?, data: Map<String, Any?>, revision: Long?) : Document(id, data, revision) {
    constructor(id: String?) : this(id, emptyMap(), null)
    constructor(id: String?, data: Map<String, Any?>) : this(id, data, null)

    private val values get() = data as MutableMap<String, Any?>

    fun setValue(key: String, value: Any?) = apply { values[key] = copy(value) }
    fun setBlob(key: String, value: Blob?) = setValue(key, value)
    fun remove(key: String) = apply { values.remove(key) }
    fun setData(data: Map<out String?, Any?>) = apply {
        values.clear()
        data.forEach { (k, v) -> values[k!!] = copy(v) }
    }
}

// ---- Queries ----

/** One row while a query runs: the document of each data source, by alias. */
internal class Row(val docs: Map<String, Document?>, val main: String)

open class Expression internal constructor(internal val eval: (Row) -> Any?) {
    fun equalTo(other: Expression) = Expression { row -> same(eval(row), other.eval(row)) }
    fun and(other: Expression) = Expression { row -> eval(row) == true && other.eval(row) == true }
    fun `in`(vararg values: Expression) = Expression { row -> eval(row).let { v -> values.any { same(v, it.eval(row)) } } }

    companion object {
        @JvmStatic fun property(name: String) = PropertyExpression(name, null)
        @JvmStatic fun string(value: String?) = Expression { value }
        @JvmStatic fun intValue(value: Int) = Expression { value.toLong() }

        private fun same(a: Any?, b: Any?) =
            if (a is Number && b is Number) a.toDouble() == b.toDouble() else a != null && a == b
    }
}

class PropertyExpression internal constructor(internal val name: String, private val alias: String?) :
    Expression({ row -> row.docs[alias ?: row.main]?.let { if (name == "*") it.data else it.data[name] } }) {
    fun from(alias: String) = PropertyExpression(name, alias)
}

class MetaExpression internal constructor(private val alias: String?) : Expression({ row -> row.docs[alias ?: row.main]?.id }) {
    fun from(alias: String) = MetaExpression(alias)
}

object Meta {
    @JvmField val id = MetaExpression(null)
}

class SelectResult private constructor(internal val key: (Row) -> String, internal val expression: Expression) {
    /** The whole document of the given data source, under its alias. */
    fun from(alias: String) = SelectResult({ alias }, PropertyExpression("*", alias))

    companion object {
        // Any non-property expression, Meta.id included, is keyed "id" here; Couchbase Lite keys
        // Meta.id as "id" but numbers other unnamed results "$1", "$2" and so on.
        @JvmStatic fun expression(expression: Expression) = SelectResult(
            { if (expression is PropertyExpression) expression.name else "id" }, expression)
        @JvmStatic fun all() = SelectResult({ it.main }, Expression { row -> row.docs[row.main]?.data })
    }
}

class DataSource private constructor(internal val collection: Collection, internal val alias: String) {
    fun `as`(alias: String) = DataSource(collection, alias)

    companion object {
        @JvmStatic fun collection(collection: Collection) = DataSource(collection, collection.name)
    }
}

class Join private constructor(internal val source: DataSource, internal val on: Expression?) {
    fun on(expression: Expression) = Join(source, expression)

    companion object {
        @JvmStatic fun join(source: DataSource) = Join(source, null)
    }
}

class Ordering private constructor(internal val expression: Expression, internal val descending: Boolean) {
    fun descending() = Ordering(expression, true)

    companion object {
        @JvmStatic fun property(name: String) = Ordering(Expression.property(name), false)
    }
}

object QueryBuilder {
    @JvmStatic fun select(vararg results: SelectResult) = Query(results.toList())
}

/** Select, from, join, where, orderBy and limit, in the order the builder calls come. */
class Query internal constructor(
    private val select: List<SelectResult>,
    internal val source: DataSource? = null,
    private val joins: List<Join> = emptyList(),
    private val where: Expression? = null,
    private val orderings: List<Ordering> = emptyList(),
    private val limit: Expression? = null,
) {
    fun from(source: DataSource) = Query(select, source)
    fun join(vararg joins: Join) = Query(select, source, joins.toList())
    fun where(expression: Expression) = Query(select, source, joins, expression)
    fun orderBy(vararg orderings: Ordering) = Query(select, source, joins, where, orderings.toList())
    fun limit(limit: Expression) = Query(select, source, joins, where, orderings, limit)

    fun execute(): ResultSet {
        val main = source!!.alias
        var rows = source.collection.all().map { Row(mapOf(main to it), main) }
        for (join in joins) {
            val right = join.source.collection.all()
            rows = rows.flatMap { row ->
                right.map { Row(row.docs + (join.source.alias to it), main) }.filter { join.on?.eval?.invoke(it) == true }
            }
        }
        where?.let { w -> rows = rows.filter { w.eval(it) == true } }
        for (ordering in orderings.asReversed()) {
            val sign = if (ordering.descending) -1 else 1
            rows = rows.sortedWith { a, b -> sign * compare(ordering.expression.eval(a), ordering.expression.eval(b)) }
        }
        limit?.let { l -> rows = rows.take((l.eval(Row(emptyMap(), main)) as Number).toInt()) }
        return ResultSet(rows.map { row -> Result(select.map { it.key(row) }, select.map { copy(it.expression.eval(row)) }) })
    }

    /**
     * Nulls sort first, numbers by value, and anything else, mixed types included, by its toString
     * text; Couchbase Lite orders values of different types by type first.
     */
    private fun compare(a: Any?, b: Any?): Int = when {
        a == null || b == null -> (if (a == null) 0 else 1) - (if (b == null) 0 else 1)
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        else -> a.toString().compareTo(b.toString())
    }
}

class Result internal constructor(private val keys: List<String>, private val values: List<Any?>) {
    private fun at(key: String) = keys.indexOf(key).let { if (it < 0) null else values[it] }

    fun getString(index: Int): String? = values[index] as? String
    fun getString(key: String): String? = at(key) as? String
    fun getInt(key: String): Int = (at(key) as? Number)?.toInt() ?: 0
    fun getArray(key: String): Array? = (at(key) as? List<Any?>)?.let { Array(it) }
    fun getDictionary(index: Int): Dictionary? = (values[index] as? Map<String, Any?>)?.let { Dictionary(it) }
    fun getDictionary(key: String): Dictionary? = (at(key) as? Map<String, Any?>)?.let { Dictionary(it) }
}

class ResultSet internal constructor(private val results: List<Result>) : Iterable<Result> {
    fun allResults(): List<Result> = results
    override fun iterator() = results.iterator()
}

class QueryChange internal constructor(val results: ResultSet?, val error: Throwable?)

/** Emits the query's results at once and again after each change to its database. */
fun Query.queryChangeFlow(): Flow<QueryChange> = callbackFlow {
    val database = source!!.collection.database
    val run = {
        trySend(try { QueryChange(execute(), null) } catch (e: Exception) { QueryChange(null, e) })
        Unit
    }
    /**
     * Every change to any collection of this database runs the query again and emits, even when
     * the results are unchanged; a Couchbase Lite live query reports only when its results change.
     */
    synchronized(database.listeners) { database.listeners.add(run) }
    run()
    awaitClose { synchronized(database.listeners) { database.listeners.remove(run) } }
}
