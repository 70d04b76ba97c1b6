/*
 * Turns a list of dreams into export text in one of several formats and writes that text to a
 * content Uri. format builds the header, then each dream through formatDream in list order, then
 * the footer, and each subclass supplies those pieces plus its file extension and MIME type. The
 * CSV, XML, plain-text and HTML variants save through the shared writeToUri helper, while the PDF
 * variant reuses the HTML markup but its save returns false without writing. The HTML path also
 * loads each dream's drawings from the repository, shrinks them and embeds them as base64 PNG
 * data.
 */
package ch.b3nz.lucidity.settings.importexport

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import ch.b3nz.lucidity.data.database.Repo
import ch.b3nz.lucidity.data.models.Dream
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import unnamed.ColorPalette2
import unnamed.DateUtils
import unnamed.RepoProvider

sealed class ExportFormatter {
    abstract val extension: String
    abstract val mimeType: String

    open fun header(): String = ""
    abstract suspend fun formatDream(dream: Dream): String
    open fun footer(): String = ""

    /**
     * This is a suspend function because formatDream may load drawings. An empty list still yields
     * header plus footer, so CSV gives just the column-name line and XML an empty dreamjournal
     * element.
     */
    suspend fun format(dreams: List<Dream>): String {
        val sb = StringBuilder().append(header())
        dreams.forEach { dream -> sb.append(formatDream(dream)) }
        sb.append(footer())
        return sb.toString()
    }

    abstract fun save(context: Context, uri: Uri, content: String): Boolean

    class CsvFormatter : ExportFormatter() {
        override val extension = "csv"
        override val mimeType = "text/csv"

        override fun header() = columnNames()

        /**
         * Twelve columns, in the same order that formatDream writes the fields, ending with a
         * newline so the first dream starts on its own row.
         */
        fun columnNames() = "Date${sep}Title${sep}Description${sep}Notes${sep}lucidity${sep}trigger${sep}isBookmarked${sep}color${sep}isNightmare${sep}isRecurrent${sep}hasSleepParalysis${sep}hasFalseAwakening\n"

        /**
         * Newlines and "|" in the text fields become spaces so they don't split the row. Fields
         * are joined with "|".
         */
        override suspend fun formatDream(dream: Dream) =
                "${dream.date}${sep}${dream.title.replace("\n"," ").replace(sep," ")}${sep}${dream.description.replace("\n"," ").replace(sep," ")}${sep}${dream.notes.replace("\n"," ").replace(sep," ")}${sep}${dream.lucidity}${sep}${dream.trigger.replace("\n"," ").replace(sep," ")}${sep}${dream.isBookmarked}${sep}${dream.colorIndex}${sep}${dream.isNightmare}${sep}${dream.isRecurrent}${sep}${dream.hasSleepParalysis}${sep}${dream.hasFalseAwakening}\n"

        override fun save(context: Context, uri: Uri, content: String) = writeToUri(context, uri, content)

        companion object {
            // Only the four text fields have this character replaced. Commas and quotes pass
            // through unchanged, since no quoting is applied.
            private const val sep = "|"
        }
    }

    class XmlFormatter : ExportFormatter() {
        override val extension = "xml"
        override val mimeType = "text/xml"

        /**
         * Opens the root element that footer closes. The footer has no trailing newline.
         */
        override fun header() = """<?xml version="1.0"?>${"\n"}<dreamjournal>${"\n"}"""
        override fun footer() = "</dreamjournal>"

        /**
         * Each field becomes one child element, with title placed before date, unlike the CSV
         * order. Numbers and booleans go through toString, and every value is escaped by element.
         */
        override suspend fun formatDream(d: Dream) = "\t<dream>\n" +
                element("title", d.title) +
                element("date", d.date.toString()) +
                element("description", d.description) +
                element("notes", d.notes) +
                element("lucidity", d.lucidity.toString()) +
                element("trigger", d.trigger) +
                element("isBookmarked", d.isBookmarked.toString()) +
                element("color", d.colorIndex.toString()) +
                element("isNightmare", d.isNightmare.toString()) +
                element("isRecurrent", d.isRecurrent.toString()) +
                element("hasSleepParalysis", d.hasSleepParalysis.toString()) +
                element("hasFalseAwakening", d.hasFalseAwakening.toString()) +
                "\t</dream>\n"

        /**
         * Tag is inserted as given and value is escaped, one element per line at two-tab indent.
         */
        fun element(tag: String, value: String) = "\t\t<$tag>${TextUtils.htmlEncode(value)}</$tag>\n"

        override fun save(context: Context, uri: Uri, content: String) = writeToUri(context, uri, content)
    }

    class TxtFormatter : ExportFormatter() {
        override val extension = "txt"
        override val mimeType = "text/plain"

        /**
         * The layout is title, pretty date, the optional tag line, a blank line, description, a
         * blank line, notes, then a dashed separator followed by blank lines before the next
         * dream.
         */
        override suspend fun formatDream(d: Dream) =
                "${d.title}\n${DateUtils.INSTANCE.formatDatePretty(d.date)}${formatTags(d)}\n\n${d.description}\n\n" +
                        "${d.notes}\n\n--------------------\n\n\n"

        override fun save(context: Context, uri: Uri, content: String) = writeToUri(context, uri, content)

        /**
         * Only the lucid, bookmarked, nightmare and recurrent flags appear here. For example, a
         * lucid nightmare gives "\n(lucid, nightmare)", and a dream with none of these flags gives
         * "", so no empty parentheses line is added.
         */
        fun formatTags(d: Dream): String {
            val parts = buildList {
                if (d.isLucid) add("lucid")
                if (d.isBookmarked) add("bookmarked")
                if (d.isNightmare) add("nightmare")
                if (d.isRecurrent) add("recurrent")
            }
            return if (parts.isEmpty()) "" else buildString {
                append("\n(")
                // A comma is appended only while i is below lastIndex, so there is no trailing
                // separator.
                parts.forEachIndexed { i, s -> append(s); if (i < parts.lastIndex) append(", ") }
                append(")")
            }
        }
    }

    class Html : ExportFormatter() {
        override val extension = "html"
        override val mimeType = "text/html"

        /**
         * trimMargin strips everything up to each "|" and drops the blank first and last lines.
         * The creation date is taken from today's date every time header() is called.
         */
        override fun header() = """
            |<!DOCTYPE html>
            |<html>
            |<head>
            |    <meta name="viewport" content="width=device-width, initial-scale=0.5">
            |    <style>
            |        body { font-family: 'Times New Roman', serif; margin: 50px; }
            |        .dream { margin-bottom: 20px; border-bottom: 1px solid #ccc; padding-bottom: 10px; }
            |        h1 { font-family: 'Times New Roman', serif; color: #333; font-size: 40px;}
            |        h2, h5 { font-family: 'Times New Roman', serif; }
            |        h2 { color: #666; }
            |        h5 { color: #999; }
            |        p { margin: 5px 0; }
            |    </style>
            |</head>
            |<body>
            |<h1>My Dream Journal</h1>
            |<h5>Created on ${DateUtils.INSTANCE.formatDatePretty(DateUtils.INSTANCE.todayIntDate)}</h5>
            """.trimMargin()

        /**
         * Closes the body and html elements opened in header.
         */
        override fun footer() = "</body>\n</html>"

        override suspend fun formatDream(d: Dream): String {
            // Each drawing id is fetched from the repository. Any result other than BlobSuccess is
            // dropped by mapNotNull, and a dream without usable drawings yields an empty string.
            val imgs = d.drawingIds.mapNotNull { id ->
                val result = RepoProvider.get().getDrawing(d.documentId, id)
                if (result is Repo.BlobResult.BlobSuccess) {
                    val full = result.bitmap
                    // Fitting the drawing into 500x500 before encoding limits how much base64 each
                    // image adds to the page.
                    val small = scaleBitmap(full, 500, 500)
                    val b64 = encodeBitmap(small)
                    // Both bitmaps are recycled once the string is built, so neither may be used
                    // after this point.
                    small.recycle()
                    full.recycle()
                    "<img src='data:image/png;base64,$b64' style='max-width:100%; height:auto;' />"
                } else null
            }.joinToString("\n")

            // Escaping happens before newlines become <br>, so the inserted tags are not
            // themselves escaped. Reversing the order would show "&lt;br&gt;" as text.
            val desc  = TextUtils.htmlEncode(d.description).replace("\n", "<br>")
            val notes = if (d.notes.isNotEmpty()) "<p><strong>Notes:</strong> ${TextUtils.htmlEncode(d.notes).replace("\n","<br>")}</p>" else ""
            val date  = DateUtils.INSTANCE.formatDatePretty(d.date)
            // The trigger is shown only when lucidity is above zero and the trigger is non-empty.
            // Unlike the description, its newlines are not converted.
            val trig  = if (d.lucidity > 0 && d.trigger.isNotEmpty()) "<p><strong>Lucidity Trigger:</strong> ${TextUtils.htmlEncode(d.trigger)}</p>" else ""
            val bm    = if (d.isBookmarked) "<p>⭐ <strong>Bookmarked </strong></p>" else ""
            // A colorIndex of 0 produces no color paragraph. Any other index is turned into a hex
            // color for a small round swatch.
            val col   = if (d.colorIndex != 0) {
                val span = "<span style='display:inline-block; width:15px; height:15px; background-color:${ColorPalette2.INSTANCE.getHex(d.colorIndex)}; border-radius:50%;'></span>"
                "<p><strong>Color: </strong> $span</p>"
            } else ""
            // For example, a nightmare with a false awakening gives "<p><strong>Nightmare, False
            // Awakening</strong></p>". With none of these flags set, the result is an empty
            // string.
            val tags = buildList {
                if (d.isNightmare) add("Nightmare")
                if (d.isRecurrent) add("Recurrent")
                if (d.hasSleepParalysis) add("Sleep Paralysis")
                if (d.hasFalseAwakening) add("False Awakening")
            }.joinToString(", ").let { if (it.isNotEmpty()) "<p><strong>$it</strong></p>" else "" }

            // Empty optional parts leave blank indented lines in the output, which the browser
            // ignores.
            return """
                |<div class="dream">
                |    <h2>${TextUtils.htmlEncode(d.title)}</h2>
                |    <p><strong>$date</strong></p>
                |    <p>$desc</p>
                |    $notes
                |    <p><strong>Lucidity Level:</strong> ${d.lucidity}</p>
                |    $trig
                |    $bm
                |    $col
                |    $tags
                |    $imgs
                |</div>
                """.trimMargin()
        }

        override fun save(context: Context, uri: Uri, content: String) = writeToUri(context, uri, content)
    }

    /**
     * Formatting is delegated to an Html instance, so the content is the same HTML page. save
     * returns false without writing anything.
     */
    class PdfFormatter(private val htmlFormatter: Html = Html()) : ExportFormatter() {
        override val extension = "pdf"
        override val mimeType = "application/pdf"

        override fun header() = htmlFormatter.header()
        override suspend fun formatDream(dream: Dream) = htmlFormatter.formatDream(dream)
        override fun footer() = htmlFormatter.footer()

        override fun save(context: Context, uri: Uri, content: String): Boolean {
            return false
        }
    }

    companion object {
        /**
         * Uses lossless PNG. NO_WRAP keeps the base64 on a single line, so it fits inside the img
         * src attribute.
         */
        fun encodeBitmap(bitmap: Bitmap): String {
            return ByteArrayOutputStream().use { stream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
            }
        }

        // Fits the bitmap inside maxW x maxH while keeping its aspect ratio
        fun scaleBitmap(src: Bitmap, maxW: Int, maxH: Int): Bitmap {
            // For example, 1000x500 gives ratio 2. Since 500/500 = 1 is not above 2, the size is
            // 500x250. For 400x800 the ratio is 0.5, so the size is 250x500. Images smaller than
            // the bounds are enlarged to touch them.
            val ratio = src.width.toFloat() / src.height
            val (w, h) = if (maxW.toFloat() / maxH > ratio) {
                (maxH * ratio).toInt() to maxH
            } else {
                maxW to (maxW / ratio).toInt()
            }
            return Bitmap.createScaledBitmap(src, w, h, true)
        }

        /**
         * Opens the Uri in "w" mode and writes the string as UTF-8 bytes, with both the descriptor
         * and the stream closed by use.
         */
        private fun writeToUri(context: Context, uri: Uri, content: String): Boolean {
            try {
                context.contentResolver.openFileDescriptor(uri, "w")?.use { pfd ->
                    FileOutputStream(pfd.fileDescriptor).use { out ->
                        out.write(content.toByteArray())
                    }
                }
                return true
            } catch (e: FileNotFoundException) {
                // FileNotFoundException is a subclass of IOException, so it is caught here first.
                // Both failures print the trace and fall through to return false.
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return false
        }
    }
}
