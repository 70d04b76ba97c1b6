/*
 * Prints an HTML string through the Android print framework by rendering it in an off-screen
 * WebView. startPrint stores the context, HTML and file name on the shared singleton and posts the
 * object itself to the main looper. run then builds the WebView, and once the page has loaded, its
 * print adapter is handed to the PrintManager. Each call overwrites the stored fields, so the
 * state belongs to the latest request.
 */
package ch.b3nz.lucidity.settings.importexport

import android.content.Context
import android.os.Handler
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebView
import android.webkit.WebViewClient

class HtmlPrinter : Runnable {
    /**
     * Print margins are in thousandths of an inch, so 300 gives 0.3 inch on every side.
     */
    private val margins = PrintAttributes.Margins(300, 300, 300, 300)
    private lateinit var context: Context
    private var printPending: Boolean = false
    private lateinit var webView: WebView
    private var printAttributes: PrintAttributes? = null
    private lateinit var htmlString: String
    private lateinit var fileName: String

    companion object {
        private var instance: HtmlPrinter? = null

        @Synchronized
        fun getInstance(): HtmlPrinter {
            if (instance == null) {
                instance = HtmlPrinter()
            }
            return instance!!
        }
    }

    fun startPrint(context: Context, htmlString: String, fileName: String) {
        this.context = context
        this.htmlString = htmlString
        this.fileName = fileName
        printPending = true
        postToMainThread(this)
    }

    fun buildPrintAttributes(): PrintAttributes {
        return PrintAttributes.Builder()
            .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
            .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            .setResolution(PrintAttributes.Resolution("RESOLUTION_ID", "RESOLUTION_ID", 600, 600))
            .setMinMargins(margins).build()
    }

    fun getPrintAttributes(): PrintAttributes {
        // Falls back to fresh A4 colour attributes at 600 dpi when none are stored.
        return printAttributes ?: buildPrintAttributes()
    }

    override fun run() {
        webView = WebView(this.context)
        // The client is set before loading so that the finished-page callback, which starts
        // printing, is not missed.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                val manager = view.context.getSystemService(Context.PRINT_SERVICE) as PrintManager
                val printAdapter = view.createPrintDocumentAdapter(fileName)
                manager.print(
                    "Print Dream Journal",
                    printAdapter,
                    getPrintAttributes()
                )
            }
        }
        webView.loadDataWithBaseURL(null, this.htmlString, "text/HTML", "UTF-8", null)
    }

    private fun postToMainThread(runnable: Runnable) {
        val mainLooper = context.mainLooper
        Handler(mainLooper).post(runnable)
    }
}
