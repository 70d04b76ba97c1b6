/*
 * Formats the first two stored dreams with the given formatter and shows them in a WebView for
 * HTML and PDF formats, or as plain text otherwise.
 */
package ch.b3nz.lucidity.settings.importexport

import unnamed.RepoProvider

internal suspend fun ImportExportFragment.generateExportPreview(formatter: ExportFormatter) {
    val allDreams = RepoProvider.getRepo()
        .retrieveAllDreams()
    val previewDreams = allDreams.take(2)
    // Mark the preview as truncated when not all dreams are shown
    val previewText = if (allDreams.size == previewDreams.size) {
        formatter.format(previewDreams)
    } else {
        formatter.format(previewDreams) + "\n[...]"
    }

    when (formatter) {
        is ExportFormatter.Html, is ExportFormatter.PdfFormatter -> {
            setPreviewMode(ImportExportFragment.PreviewMode.WEBVIEW)
            previewContainerWebView.loadDataWithBaseURL(
                null,
                previewText,
                "text/html",
                "UTF-8",
                null
            )
        }

        else -> {
            setPreviewMode(ImportExportFragment.PreviewMode.TEXT)
            exportPreviewTextView.text = previewText
        }
    }
}
