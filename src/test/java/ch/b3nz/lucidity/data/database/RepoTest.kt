/*
 * Robolectric tests of the repository that RepoProvider returns, run against a database that
 * CouchbaseManager opens before each test. Each test writes models through createModel or
 * createOrUpdateModel and reads them back through the matching retrieve or query calls. The areas
 * covered are dreams and drafts, symbols by category, bitmap and audio attachments, analyses with
 * their themes and emotions, night metadata, search history and the database version record. The
 * last tests run a backup and restore through property maps and watch the dreams flow. Native
 * graphics mode lets the drawing test create and decode bitmaps with real pixels.
 */
package ch.b3nz.lucidity.data.database

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import ch.b3nz.lucidity.data.models.DraftDream
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.DreamAnalysis
import ch.b3nz.lucidity.data.models.DreamEmotion
import ch.b3nz.lucidity.data.models.DreamTheme
import ch.b3nz.lucidity.data.models.EmotionType
import ch.b3nz.lucidity.data.models.FavoriteThemesSet
import ch.b3nz.lucidity.data.models.NightMetadata
import ch.b3nz.lucidity.data.models.SearchParametersHistory
import ch.b3nz.lucidity.data.models.Symbol
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import unnamed.CouchbaseManager
import unnamed.RepoProvider

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RepoTest {
    /**
     * Fetched when the test instance is built, before openDatabase runs; it is used only inside
     * the tests, after that initialization.
     */
    private val repo = RepoProvider.getRepo()

    @Before
    fun openDatabase() = CouchbaseManager.initialize(RuntimeEnvironment.getApplication())

    /**
     * The description is built from the title, so one argument lets assertions check both: a title
     * of "Flying" gives the description "text of Flying".
     */
    private fun dream(title: String, date: Int) = Dream(title = title, description = "text of $title", date = date)

    @Test
    fun savedDreamReadsBackAndUpdates() = runBlocking {
        val id = repo.createModel(dream("Flying", 20240102))
        val saved = repo.retrieveDream(id)!!
        assertEquals(listOf("Flying", "text of Flying", 20240102), listOf(saved.title, saved.description, saved.date))
        assertEquals(listOf(id), repo.retrieveAllDreams().map { it.documentId })

        // Every edited field is compared, since the whole object is checked after updateModel.
        // Setting lucidity to 2 is what the isLucid assertion below relies on.
        saved.apply { title = "Falling"; description = "down"; colorIndex = 5; lucidity = 2; isNightmare = true; isRecurrent = true }
        repo.updateModel(saved)
        assertEquals(saved, repo.retrieveDream(id))
        assertTrue(repo.retrieveDream(id)!!.isLucid)
    }

    @Test
    fun draftsAreKeptApartFromSavedDreams() = runBlocking {
        val dreamId = repo.createModel(dream("Sea", 20240101))
        // The draft wraps the saved dream and is created with the extra argument "draft". The
        // checks below show that it appears only among drafts and carries the dream's id as
        // pointedDreamId, along with its title.
        val draftId = repo.createModel(DraftDream(repo.retrieveDream(dreamId)!!), "draft")
        val drafts = repo.retrieveAllDraftDreams()
        assertEquals(listOf(draftId), drafts.map { it.documentId })
        assertEquals(listOf(dreamId, "Sea"), listOf(drafts[0].pointedDreamId, drafts[0].title))
        assertEquals(listOf(dreamId), repo.retrieveAllDreams().map { it.documentId })
        assertTrue(repo.deleteModel(drafts[0]))
        assertTrue(repo.retrieveAllDraftDreams().isEmpty())
    }

    @Test
    fun dreamsAreFoundByNight() = runBlocking {
        for ((title, date) in listOf("a" to 20240101, "b" to 20240102, "c" to 20240102, "d" to 20240103)) {
            repo.createModel(dream(title, date))
        }
        // retrieveAllDreams lists the latest date first. No order is asserted between the two
        // dreams that share a date, which is why the per-date checks compare sets.
        assertEquals(listOf(20240103, 20240102, 20240102, 20240101), repo.retrieveAllDreams().map { it.date })
        assertEquals(setOf("b", "c"), repo.retrieveDreamsForDate(20240102).map { it.title }.toSet())
        assertEquals(setOf("a", "d"), repo.retrieveDreamsForDates(listOf(20240101, 20240103)).map { it.title }.toSet())
        // A date with no dreams gives an empty list rather than null.
        assertTrue(repo.retrieveDreamsForDate(20240104).isEmpty())
    }

    @Test
    fun symbolsByCategoryAddAndDelete() = runBlocking {
        val home = Symbol(title = "Home", category = Symbol.Category.PLACE.name, order = 1)
        repo.createOrUpdateModel(home)
        repo.createModel(Symbol(title = "Mother", category = Symbol.Category.CHARACTER.name))
        repo.createModel(Symbol(title = "School", category = Symbol.Category.PLACE.name, order = 0))
        assertEquals(setOf("Home", "Mother", "School"), repo.getSymbols().map { it.title }.toSet())
        // The lowercase "place" still matches the PLACE category name. Results follow the order
        // field ascending, so School (0) comes before Home (1), and Mother in another category is
        // left out.
        assertEquals(listOf("School", "Home"), repo.getSymbolsForCategory("place").map { it.title })
        assertTrue(repo.deleteModel(repo.getSymbols().first { it.title == "Home" }))
        assertEquals(listOf("School"), repo.getSymbolsForCategory("place").map { it.title })
    }

    @Test
    fun drawingsAndAudioAreStoredWithTheDream() = runBlocking {
        val id = repo.createModel(dream("Painted", 20240101))
        val drawing = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        repo.addDrawing(id, drawing, "drawing.jpg")
        // The drawing is read back by the attachment name drawingOverlayBlob, not by the file name
        // passed to addDrawing. The cast fails the test unless the result is BlobSuccess.
        val read = repo.getDrawing(id, "drawingOverlayBlob") as Repo.BlobResult.BlobSuccess
        assertEquals(8, read.bitmap.width)

        val cache = RuntimeEnvironment.getApplication().cacheDir
        val audio = File(cache, "rec.mp4").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        repo.addAudioRecording(id, audio)
        // The stored audio is copied into the given file and that file is returned; bytes 1, 2, 3
        // must survive the round trip.
        val copy = repo.getAudioRecording(id, "audioRecordingBlob", File(cache, "copy.mp4"))!!
        assertArrayEquals(byteArrayOf(1, 2, 3), copy.readBytes())

        repo.deleteAttachment(id, "audioRecordingBlob")
        // Once the attachment is deleted, the same call returns null instead of a file.
        assertNull(repo.getAudioRecording(id, "audioRecordingBlob", File(cache, "copy2.mp4")))
        // Here deleteModel takes the document id string, whereas the other tests pass a model
        // object.
        assertTrue(repo.deleteModel(id))
        assertNull(repo.retrieveDream(id))
        // Deleting the dream also removes its drawing, which now reads back as BlobNotFound
        // instead of failing.
        assertEquals(Repo.BlobResult.BlobNotFound, repo.getDrawing(id, "drawingOverlayBlob"))
    }

    @Test
    fun analysisThemesAndEmotionsReadBack() = runBlocking {
        val theme = DreamTheme("flying", "Flying", "you fly", "freedom", "")
        val analysis = DreamAnalysis(interpretation = "free", themes = listOf(theme),
            emotions = mapOf(EmotionType.JOY to DreamEmotion(80, 70, "light")))
        // The analysis is stored under the explicit id uuid-1, and the next dream refers to it
        // through analysisUuid.
        repo.createModel(analysis, "uuid-1")
        val dreamId = repo.createModel(Dream(title = "Sky", date = 20240105, analysisUuid = "uuid-1"))
        // This dream has no analysis, so it must not appear in any of the single-entry lists
        // below.
        repo.createModel(dream("No analysis", 20240106))

        // The analysis read back equals the original with documentId filled in from the id it was
        // saved under.
        assertEquals(analysis.copy(documentId = "uuid-1"), repo.retrieveDreamAnalysis("uuid-1"))
        assertEquals(listOf(Repo.ThemesAndDreamId(20240105, listOf(theme), dreamId)), repo.getThemesByDate())
        assertEquals(listOf(Repo.EmotionsAndDreamId(20240105, analysis.emotions, dreamId)), repo.getEmotionsByDate())
        assertEquals(listOf(Repo.ThemesAndEmotions(20240105, listOf(theme), analysis.emotions, dreamId)), repo.getThemesAndEmotions())
        assertEquals(listOf("Sky" to "free"), repo.getDreamsWithAnalysis().map { it.dream.title to it.dreamAnalysis.interpretation })

        repo.createOrUpdateModel(FavoriteThemesSet(themes = setOf("flying")))
        assertEquals(setOf("flying"), repo.retrieveFavoriteThemesSet().themes)
    }

    @Test
    fun nightMetadataSearchHistoryAndDatabaseVersion() = runBlocking {
        repo.createOrUpdateModel(NightMetadata(date = 20240107, readDreamsSet = setOf("d1")))
        assertEquals(setOf("d1"), repo.retrieveNightMetadata(20240107)!!.readDreamsSet)
        assertNull(repo.retrieveNightMetadata(20240108))

        val searchId = repo.createModel(SearchParametersHistory(searchTerm = "sea", isNightmare = true))
        assertEquals(listOf(searchId to "sea"), repo.getSearchHistory().map { it.documentId to it.searchTerm })

        // Setting the version twice leaves a single database_info document holding the last value,
        // 63, as the count below confirms.
        repo.setDatabaseInfoVersion(62)
        repo.setDatabaseInfoVersion(63)
        assertEquals(63, repo.retrieveDatabaseInfo().getDatabaseVersion())
        assertEquals(1, repo.getListOfAllModelPropertiesMap(false).count { it["type"] == "database_info" })

        // The purge empties the store completely, including the database info record.
        repo.purgeAllDocuments()
        assertTrue(repo.getListOfAllModelPropertiesMap(false).isEmpty())
    }

    @Test
    fun backupEntriesRestoreDreamsAndBlobsAfterPurge() = runBlocking {
        val cache = RuntimeEnvironment.getApplication().cacheDir
        val id = repo.createModel(dream("Kept", 20240101))
        repo.addAudioRecording(id, File(cache, "a.mp4").apply { writeBytes(byteArrayOf(7)) })
        repo.setDatabaseInfoVersion(61)
        // The maps are taken after the version is set and before the purge. The restore below
        // therefore has to rebuild the dream and its audio from them alone.
        val entries = repo.getListOfAllModelPropertiesMap(false)
        repo.purgeAllDocuments()

        // The restore returns 1, and its version argument 62 takes the place of the backed-up 61
        // in the database info.
        assertEquals(1, repo.createFromListOfAllModelPropertiesMap(entries, 62))
        assertEquals("Kept", repo.retrieveDream(id)!!.title)
        assertArrayEquals(byteArrayOf(7), repo.getAudioRecording(id, "audioRecordingBlob", File(cache, "b.mp4"))!!.readBytes())
        assertEquals(62, repo.retrieveDatabaseInfo().getDatabaseVersion())
    }

    @Test
    fun dreamsFlowEmitsAgainAfterASave() = runBlocking {
        repo.createModel(dream("First", 20240101))
        val seen = Channel<List<String>>(Channel.UNLIMITED)
        // Collecting on Dispatchers.IO keeps the flow running while the runBlocking thread waits
        // on the channel. The unlimited capacity means send never suspends the collector.
        val job = launch(Dispatchers.IO) { repo.getDreamsFlow().collect { seen.send(it.map { dream -> dream.title }) } }
        // The first emission carries the current content. The five-second timeouts turn a flow
        // that never emits into a failure instead of a hang.
        assertEquals(listOf("First"), withTimeout(5000) { seen.receive() })
        repo.createModel(dream("Second", 20240102))
        // After the save the flow emits the full list again, with the later dream first.
        assertEquals(listOf("Second", "First"), withTimeout(5000) { seen.receive() })
        // Cancelling the collector lets runBlocking return, since it otherwise waits for its child
        // jobs.
        job.cancel()
    }
}
