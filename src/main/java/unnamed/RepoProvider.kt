package unnamed

import android.content.Context
import ch.b3nz.lucidity.data.database.Repo
import com.couchbase.lite.CouchbaseLite
import com.couchbase.lite.Database

/**
 * Opens the app's document database and hands out the one repository, [Repo]. The screens reach
 * it under several names and accessors, all of them this object.
 */
object RepoProvider {
    private const val DATABASE_NAME = "lucidity"

    private var database: Database? = null

    /** Opens the database at app start; a failure is thrown to the caller. */
    @JvmStatic
    fun initialize(context: Context) {
        CouchbaseLite.init(context)
        database = Database(DATABASE_NAME)
    }

    @JvmStatic
    fun database(): Database = database ?: throw IllegalStateException("The database is not open")

    @JvmStatic
    fun getDatabase(): Database = database()

    @get:JvmName("repoProperty")
    val repo: Repo
        get() = Repo

    @get:JvmName("instanceProperty")
    val instance: Repo
        get() = Repo

    fun repo(): Repo = Repo

    fun getRepo(): Repo = Repo

    fun get(): Repo = Repo

    fun getInstance(): Repo = Repo
}

typealias RepoHolder = RepoProvider
typealias ServiceLocator = RepoProvider
typealias ModelRepository = RepoProvider
typealias DatabaseProvider = RepoProvider
typealias CouchbaseManager = RepoProvider
