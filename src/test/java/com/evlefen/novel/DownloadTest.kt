/*
 * Exercises the read button's download path against a MockWebServer. The book's URL points at an
 * HTML page, the app finds the downloadButton link in it, fetches the PDF and opens PdfActivity
 * with the saved file's path. The dispatcher answers by path, so one server serves both the page
 * and the file, and its request count shows whether a second read went to the network. Files land
 * in the app's external Downloads folder, which the last test also lists through DownloadFileRepo.
 */
package com.evlefen.novel

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.widget.TextView
import com.evlefen.novel.repository.DownloadFileRepo
import java.io.File
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val app = RuntimeEnvironment.getApplication()
    private val downloads = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
    /**
     * Bytes run 0..127 and then -128..-1 as the index grows, so position 256 holds 0 again; the
     * varied pattern makes a truncated or reordered copy fail the byte comparison.
     */
    private val pdf = ByteArray(3000) { it.toByte() }
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            // url resolves to this server through the enclosing apply, so the link points back to
            // /file here; any path other than /book and /file gets a page without the link.
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/book" -> MockResponse().setBody(
                    "<a id=\"downloadButton\" class=\"input popsok\" href=\"${url("/file")}\">Download</a>"
                )
                "/file" -> MockResponse().setBody(Buffer().write(pdf))
                else -> MockResponse().setBody("<p>No link here</p>")
            }
        }
    }

    @After
    fun tearDown() = server.shutdown()

    private fun detail(page: String): Activity {
        val book = BooksModel("Applied Statistics", "", "", R.drawable.cover_statistics, server.url(page).toString())
        val intent = Intent(app, DetailActivity::class.java).putExtra("book_model", book)
        return Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
    }

    /**
     * Returns null when the click starts no activity within 300 ms.
     */
    private fun readerStartedBy(activity: Activity): Intent? {
        activity.findViewById<TextView>(R.id.btnRead).performClick()
        idleFor(300)
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun readDownloadsThePdfFromTheBooksPageAndOpensTheReader() {
        val activity = detail("/book")
        activity.findViewById<TextView>(R.id.btnRead).performClick()
        // peek leaves the intent queued, so nextStartedActivity below still returns it.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val reader = shadowOf(activity).nextStartedActivity
        assertEquals(PdfActivity::class.java.name, reader.component!!.className)
        val file = File(reader.getStringExtra("pdf_path")!!)
        assertEquals(File(downloads, "Applied Statistics.pdf"), file)
        assertEquals(pdf.toList(), file.readBytes().toList())

        // A second read opens the saved copy without a download.
        val requests = server.requestCount
        assertEquals(file.path, readerStartedBy(activity)!!.getStringExtra("pdf_path"))
        assertEquals(requests, server.requestCount)
    }

    @Test
    fun aPageWithoutTheLinkShowsAnErrorAndStays() {
        val activity = detail("/other")
        activity.findViewById<TextView>(R.id.btnRead).performClick()
        val status = activity.findViewById<TextView>(R.id.mStatus)
        waitUntil { status.text.isNotEmpty() }
        assertEquals("No download link found for this book", status.text.toString())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(File(downloads, "Applied Statistics.pdf").exists())
    }

    @Test
    fun downloadedFilesAreThePdfsWithTheirSize() {
        File(downloads, "Book.PDF").writeBytes(ByteArray(1536))
        File(downloads, "notes.txt").writeText("not a book")
        val files = DownloadFileRepo.getDownloadedPdfFiles(app)
        assertEquals(listOf("Book.PDF"), files.map { it.fileName })
        // 1536 bytes over 1024 gives 1.5, shown with two decimals; the upper-case extension still
        // counts as a PDF and the text file is left out.
        assertEquals("1.50 KB", files.single().fileSize)
    }
}
