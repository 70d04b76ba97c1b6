/*
 * Checks the import/export screen hosted alone through SettingsScreen. The picker is answered with
 * files in the cache directory. Export is checked twice: once as a pipe-separated CSV whose header
 * and rows are compared field by field, and once as plain text checked for its blocks. Import is
 * fed an Obsidian JSON file and a DreamKit text file. The test then checks the resulting dates,
 * descriptions, external ids and the symbols each DreamKit field creates. A file the chosen
 * importer cannot parse must show an error and keep the journal, even with deletion of old dreams
 * ticked.
 */
package ch.b3nz.lucidity.settings.importexport

import android.content.Intent
import android.view.View
import ch.b3nz.lucidity.R
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.settings.SettingsScreen
import ch.b3nz.lucidity.waitFor
import ch.b3nz.lucidity.waitUntil
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.RepoProvider

/** Import and export from the settings screen that hosts them. */
@RunWith(RobolectricTestRunner::class)
class ImportExportTest {
    private val repo = RepoProvider.getRepo()

    @Test
    fun exportsTwoDreamsToCsvAndTxt() = runBlocking {
        repo.purgeAllDocuments()
        // The newline in the description and the lucidity level show differently in the two export
        // formats below.
        repo.createModel(Dream(title = "Flying", description = "over\nthe sea", date = 20240102, lucidity = 2, notes = "windy"))
        repo.createModel(Dream(title = "Falling", description = "down", date = 20240103, isNightmare = true, trigger = "hands"))
        val activity = SettingsScreen.open(ImportExportFragment())
        val csv = File(activity.cacheDir, "dreams.csv")
        val intent = SettingsScreen.pick(activity, R.id.exportButton, csv)
        waitFor(activity) { activity.getString(R.string.export_complete) in it }
        assertEquals(listOf(Intent.ACTION_CREATE_DOCUMENT, "text/csv", "dream_journal.csv"),
            listOf(intent.action, intent.type, intent.getStringExtra(Intent.EXTRA_TITLE)))
        // The header stays first and the data rows are sorted. Their yyyymmdd date prefixes then
        // put Flying before Falling, whatever order the repository returned them in.
        val rows = csv.readLines().let { listOf(it[0]) + it.drop(1).sorted() }
        // Twelve pipe-separated columns in a fixed order.
        assertEquals("Date|Title|Description|Notes|lucidity|trigger|isBookmarked|color|isNightmare|isRecurrent|hasSleepParalysis|hasFalseAwakening", rows[0])
        // In the CSV the description's newline becomes a space, the missing trigger is an empty
        // field, and unset flags and colour appear as false and 0.
        assertEquals("20240102|Flying|over the sea|windy|2||false|0|false|false|false|false", rows[1])
        assertEquals("20240103|Falling|down||0|hands|false|0|true|false|false|false", rows[2])

        // Switches the export format to text before the next pick.
        activity.findViewById<View>(R.id.exportTxtRadioButton).performClick()
        val txt = File(activity.cacheDir, "dreams.txt")
        SettingsScreen.pick(activity, R.id.exportButton, txt)
        // No completion message is awaited here, so the file is polled until it has content.
        waitUntil { txt.length() > 0 }
        val text = txt.readText()
        // The text format keeps the newline. Lucidity 2 is tagged "(lucid)", the notes follow
        // after a blank line, and a "----" line ends the entry.
        assertTrue(text, text.contains("Flying\n") && text.contains("(lucid)\n\nover\nthe sea\n\nwindy\n\n----"))
        assertTrue(text, text.contains("Falling\n") && text.contains("(nightmare)\n\ndown\n\n"))
    }

    @Test
    fun importsObsidianAndDreamKitFiles() = runBlocking {
        repo.purgeAllDocuments()
        val activity = SettingsScreen.open(ImportExportFragment())
        // A JSON array of entries with content and a yyyymmdd date.
        val obsidian = File(activity.cacheDir, "obsidian.json").apply { writeText("""[{"content":"A red door","date":20240105}]""") }
        SettingsScreen.pick(activity, R.id.importObsidianButton, obsidian)
        // Waiting for the first import to finish lets the count of two mark the second.
        waitUntil { runBlocking { repo.retrieveAllDreams().size == 1 } }
        val dreamKit = File(activity.cacheDir, "dreamkit.txt").apply {
            // One DreamKit entry between separator lines: a date line, the title "Untitled", two
            // description lines, then the Tags, Characters and Locations lines.
            writeText("DreamKit export\n==============================\nJan 06, 2024\nUntitled\nAt the lake\nwith Anna\n" +
                "Tags: water\nCharacters: Anna\nLocations: lake\n==============================\n")
        }
        SettingsScreen.pick(activity, R.id.importDreamKitButton, dreamKit)
        waitUntil { runBlocking { repo.retrieveAllDreams().size == 2 } }

        val dreams = repo.retrieveAllDreams().sortedBy { it.date }
        // "Jan 06, 2024" becomes 20240106. The description keeps its lines and a trailing newline,
        // and "Untitled" is not part of it.
        assertEquals(listOf("A red door" to 20240105, "At the lake\nwith Anna\n" to 20240106), dreams.map { it.description to it.date })
        // externalId records which importer made each dream.
        assertEquals(listOf("obsidian", "dreamkit"), dreams.map { it.externalId })
        val symbols = repo.getSymbols().associateBy { it.documentId }
        // The Characters entry becomes a character symbol, Tags becomes other, and Locations
        // becomes place, in that order on the dream.
        assertEquals(listOf("Anna/character", "water/other", "lake/place"), dreams[1].symbols.map { symbols[it]!!.let { s -> "${s.title}/${s.category}" } })
    }

    @Test
    fun importOfAFileThatDoesNotParseWithDeleteOldDreamsTickedKeepsTheJournal() = runBlocking {
        repo.purgeAllDocuments()
        repo.createModel(Dream(title = "Flying", description = "over the sea", date = 20240102))
        val activity = SettingsScreen.open(ImportExportFragment())
        // Ticks deletion of the existing dreams before importing.
        activity.findViewById<View>(R.id.deleteOldDreamsCheckBox).performClick()
        val dreamKit = File(activity.cacheDir, "dreamkit.txt").apply {
            writeText("DreamKit export\n==============================\nJan 06, 2024\nUntitled\nAt the lake\n==============================\n")
        }
        // The DreamKit text goes to the Obsidian importer, which cannot parse it.
        SettingsScreen.pick(activity, R.id.importObsidianButton, dreamKit)
        waitFor(activity) { texts -> texts.any { it.startsWith(activity.getString(R.string.settings_import_export_error)) } }
        // The failed parse leaves the existing dream in place despite the ticked deletion.
        assertEquals(listOf("Flying"), repo.retrieveAllDreams().map { it.title })
    }
}
