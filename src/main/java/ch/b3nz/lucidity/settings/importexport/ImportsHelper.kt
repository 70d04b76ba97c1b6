/*
 * Reads dream journals exported by three other apps from a user-picked document and stores them in
 * the repository as Dream records. createOpenDocumentIntent builds the picker request, and each
 * Importer turns the chosen URI into dreams. Each importer opens the URI, parses every entry,
 * optionally purges the existing documents, resolves tag names to Symbol ids and then creates one
 * Dream per entry. Any exception, including a null stream, comes back as ImportResult.Error rather
 * than being thrown, so callers only branch on Success or Error.
 */
package ch.b3nz.lucidity.settings.importexport

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import ch.b3nz.lucidity.data.import_.DreamKitDream
import ch.b3nz.lucidity.data.import_.LuciDream
import ch.b3nz.lucidity.data.import_.ObsidianDream
import ch.b3nz.lucidity.data.models.Dream
import ch.b3nz.lucidity.data.models.Symbol
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.InputStreamReader
import timber.log.Timber.Forest.d
import unnamed.DateUtils
import unnamed.RepoProvider

internal object ImportsHelper {

    /**
     * CATEGORY_OPENABLE limits the picker to documents that can be opened as streams. The
     * starting-folder hint is only set from API 26 (O) on; older versions open the picker at its
     * default place.
     */
    fun createOpenDocumentIntent(mimeType: String, pickerInitialUri: Uri = Uri.parse("/")): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = mimeType
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickerInitialUri)
            }
        }
    }

    /**
     * Success carries the number of dreams created, and Error wraps the exception that stopped the
     * import.
     */
    sealed class ImportResult {
        data class Success(val dreamCount: Int) : ImportResult()
        data class Error(val throwable: Throwable) : ImportResult()
    }

    internal interface Importer {
        suspend fun importDreams(context: Context, uri: Uri, replaceExisting: Boolean): ImportResult
    }

    internal class ObsidianImporter : Importer {
        override  suspend fun  importDreams(context: Context, uri: Uri, replaceExistingDreams: Boolean): ImportResult {
            try {
                // openInputStream can return null, which is turned into an Error here instead of a
                // crash further down.
                val inputStream = context.contentResolver.openInputStream(uri)

                if (inputStream == null) {
                    val exception =  FileNotFoundException("inputStream is null")

                    return ImportResult.Error(exception)
                }

                val reader = InputStreamReader(inputStream)
                val gson = Gson()
                // The whole file is read as one JSON array of ObsidianDream, and use closes the
                // reader even when parsing throws.
                val obsidianDreams = reader.use { gson.fromJson(it, Array<ObsidianDream>::class.java) }.toList()

                // Purging happens after the file is parsed, so if parsing throws, Error is
                // returned with existing dreams left in place.
                if (replaceExistingDreams) {
                    RepoProvider.getRepo().purgeAllDocuments()
                }
                d("Import from Obsidian: $obsidianDreams")

                // Each entry keeps only its content and date; no title is set, and externalId
                // marks where the dream came from.
                val dreams = obsidianDreams.map { obsidianDream ->
                    Dream(
                        description = obsidianDream.content,
                        externalId = "obsidian",
                        date = obsidianDream.date
                    )
                }

                d("Import from Obsidian: found ${dreams.size} dreams")


                // Dreams are created one by one, so if a later createModel throws, the earlier
                // ones stay stored and the result is Error.
                dreams.forEach { RepoProvider.getRepo().createModel(it) }

                // The count is the number of parsed entries, because every entry becomes a Dream.
                return ImportResult.Success(dreams.size)
            } catch (e: FileNotFoundException) {
                // FileNotFoundException is also an Exception, so both catch branches give the same
                // Error result.
                return ImportResult.Error(e)
            } catch (t: Exception) {
                return ImportResult.Error(t)
            }
        }
    }

    internal class LuciImporter : Importer {
        override  suspend fun  importDreams(context: Context, uri: Uri, replaceExistingDreams: Boolean): ImportResult {
            try {
                val inputStream = context.contentResolver.openInputStream(uri)

                if (inputStream == null) {
                    val exception =  FileNotFoundException("inputStream is null")

                    return ImportResult.Error(exception)
                }

                val reader = InputStreamReader(inputStream)
                val gson = Gson()
                val luciDreams = reader.use { gson.fromJson(it, Array<LuciDream>::class.java) }.toList()

                if (replaceExistingDreams) {
                    RepoProvider.getRepo().purgeAllDocuments()
                }
                d("Import from Luci: $luciDreams")

                // Symbols are read once, after any purge, and are not reloaded while new ones are
                // created below.
                val allSymbols = RepoProvider.getRepo().getSymbols()

                // Each distinct tag name is mapped to the id of a symbol whose title matches it
                // ignoring case, or to the id returned by createModel for a new Symbol. Because
                // allSymbols is not refreshed, "Sea" and "sea" with no stored match each create a
                // separate symbol.
                val tagToIds = luciDreams
                    .flatMap { it.tags }
                    .toSet()
                    .associateWith {
                        val existingTag = allSymbols.find { tag -> tag.title.equals(it, ignoreCase = true) }

                        if (existingTag == null) {
                            d("Import from Luci: creating new symbol $it")
                            val newTag = Symbol(title = it)
                            RepoProvider.getRepo().createModel(newTag)
                        } else {
                            d("Import from Luci: found symbol $it")
                            existingTag.documentId
                        }
                    }

                val dreams = luciDreams.map { luciDream ->
                    val dreamTags = luciDream.tags.mapNotNull {
                        tagToIds[it]
                    }

                    Dream(
                        title = luciDream.title,
                        description = luciDream.text,
                        externalId  = "luci",
                        trigger = luciDream.trigger,
                        date = DateUtils.INSTANCE.intDateFromSeconds(luciDream.timestamp),
                        lucidity = mapCode(luciDream.lucidity5),
                        symbols = dreamTags,
                    )
                }

                d("Import from Luci: found ${dreams.size} dreams")


                dreams.forEach { RepoProvider.getRepo().createModel(it) }

                return ImportResult.Success(dreams.size)
            } catch (e: FileNotFoundException) {
                return ImportResult.Error(e)
            } catch (t: Exception) {
                return ImportResult.Error(t)
            }
        }

        // maps a Luci rating to the app's 0-3 range
        fun mapCode(code: Int): Int {
            // Example: a rating of 4 gives 2 and a rating of 5 gives 3. A rating of 1, 0, 6 or a
            // negative value falls to 0.
            return when (code) {
                2 -> 1
                3,
                4 -> 2
                5 -> 3
                else -> 0
            }
        }
    }

    internal class DreamKitImporter : Importer {
        override  suspend fun  importDreams(context: Context, uri: Uri, replaceExistingDreams: Boolean): ImportResult {
            try {
                val inputStream = context.contentResolver.openInputStream(uri)

                if (inputStream == null) {
                    val exception =  FileNotFoundException("inputStream is null")

                    return ImportResult.Error(exception)
                }

                val reader = InputStreamReader(inputStream)
                // DreamKit exports are plain text: each entry is a date line, a title line and
                // body lines, and entries are separated by rows of "=".
                val bufferedReader = BufferedReader(reader)

                val dreams = mutableListOf<DreamKitDream>()
                // The first line is a header. On an empty file this returns null, the loop below
                // never runs, and the result is Success(0).
                bufferedReader.readLine() // skip the first line

                var line: String? = null
                var i = 1

                // The lambda assigns the next line and returns it, so reading and the null test
                // happen in one condition.
                while ({ line = bufferedReader.readLine(); line }() != null) {
                    d("Line $i: ${line?.length ?: 0} characters: $line")

                    // Blank lines and separator rows are skipped, so the next non-blank line is
                    // taken as an entry's date.
                    if (line.isNullOrBlank() || line == "==============================") {
                        i++

                        continue
                    }

                    val date = line?.trim().orEmpty()
                    // A missing title line becomes "", and the literal "Untitled" is stored as an
                    // empty title.
                    val titleLine = bufferedReader.readLine()?.trim().orEmpty()
                    val title = titleLine.takeIf { it != "Untitled" } ?: ""

                    // i only feeds the debug log.
                    i += 2

                    val textLines = StringBuilder()
                    var tagLine = ""
                    var characterLine = ""
                    var locationLine = ""

                    // This loop reads body lines up to the next separator or the end of the file.
                    // It uses up the separator, so the outer loop's next read is the following
                    // entry's date.
                    while ({ line = bufferedReader.readLine(); line }() != "==============================" && line != null) {
                        line?.let {
                            // contains is used here, not startsWith, so any line mentioning
                            // "Tags:" is taken as the tag line, and a later match overwrites an
                            // earlier one.
                            if (it.contains("Tags:")) {
                                tagLine = it
                            } else if (it.contains("Characters:")) {
                                characterLine = it
                            } else if (it.contains("Locations:")) {
                                locationLine = it
                            } else {
                                textLines.append(it)
                                // Each body line is followed by a line break, so the stored text
                                // ends with one.
                                textLines.appendLine()
                            }
                        }
                    }

                    // Names are split on single spaces; "Tags: flying  sea" gives ["flying",
                    // "sea"], and a name with several words becomes several names.
                    val tags = tagLine.removePrefix("Tags:").split(" ")
                        .map { it.trim() }
                        .filter { it.isNotEmpty() }

                    val characters = characterLine.removePrefix("Characters:").split(" ")
                        .map { it.trim() }
                        .filter { it.isNotEmpty() }

                    val locations = locationLine.removePrefix("Locations:").split(" ")
                        .map { it.trim() }
                        .filter { it.isNotEmpty() }

                    val text = textLines.toString()

                    dreams.add(DreamKitDream(date, title, text, characters, locations, tags))
                }
                bufferedReader.close()

                // Dates are parsed before purging, so a bad date leaves existing dreams in place.
                dreams.forEach { DateUtils.INSTANCE.parseIntDate(it.date) }

                if (replaceExistingDreams) {
                    RepoProvider.getRepo().purgeAllDocuments()
                }

                val allSymbols = RepoProvider.getRepo().getSymbols()

                // Characters, tags and locations are created under the CHARACTER, OTHER and PLACE
                // categories. Matching ignores category, so an existing symbol with the same title
                // in another category is reused.
                val characterToIds =
                    symbolsToIds(dreams.map { it.characters }.flatten(), allSymbols, Symbol.Category.CHARACTER.name)

                val tagToIds =
                    symbolsToIds(dreams.map { it.tags }.flatten(), allSymbols, Symbol.Category.OTHER.name)

                val locationToIds = symbolsToIds(dreams.map { it.locations }.flatten(), allSymbols, Symbol.Category.PLACE.name)

                val dreamObjects = dreams.map { dream ->

                    d("Import from DreamKit: creating dream $dream")

                    // The three id lists are joined in order: characters, then tags, then
                    // locations.
                    Dream(
                        title = dream.title,
                        description = dream.text,
                        date = DateUtils.INSTANCE.parseIntDate(dream.date),
                        externalId = "dreamkit",
                        symbols = dream.characters.mapNotNull { characterToIds[it] } +
                                dream.tags.mapNotNull { tagToIds[it] } +
                                dream.locations.mapNotNull { locationToIds[it] }
                    )
                }

                dreamObjects.forEach { RepoProvider.getRepo().createModel(it) }

                // As with the other importers, the count is the number of parsed entries.
                return ImportResult.Success(dreamObjects.size)
            } catch (e: FileNotFoundException) {
                return ImportResult.Error(e)
            } catch (t: Exception) {
                return ImportResult.Error(t)
            }
        }

        /**
         * Works like the Luci tag lookup, but new symbols get the given category. The same stale
         * allSymbols is passed to all three calls, so a new name that appears both as a character
         * and as a tag creates two symbols.
         */
        private suspend fun symbolsToIds(
            strings: List<String>,
            allSymbols: List<Symbol>,
            category: String
        ): Map<String, String> = strings
            .toSet()
            .associateWith {
                val symbol = allSymbols.find { symbol -> symbol.title.equals(it, ignoreCase = true) }

                if (symbol == null) {
                    d("Import from DreamKit: creating new symbol $it")
                    val newSymbol = Symbol(title = it, category = category)
                    RepoProvider.getRepo().createModel(newSymbol)
                } else {
                    d("Import from DreamKit: found symbol $it")
                    symbol.documentId
                }
            }
    }
}
