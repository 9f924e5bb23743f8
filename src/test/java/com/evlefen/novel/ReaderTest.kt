/*
 * Covers PdfActivity. Each test writes a small PDF with PdfBox-Android, opens the reader on it
 * with a book id, and works the page buttons and the tools sheet. Tools are reached by opening the
 * sheet and clicking the row whose position is the ToolsType ordinal, and any sheet shown is taken
 * to be the newest fragment. Notes are kept per book id, and the database is emptied before each
 * test so counts start at zero.
 */
package com.evlefen.novel

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlefen.novel.enums.ToolsType
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReaderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = clearDatabase()

    private fun open(bookId: String): PdfActivity {
        // The file is named after bookId, so each book gets its own PDF.
        val file = File(app.filesDir, "$bookId.pdf")
        // PdfBox-Android needs its resources loaded before a document is built.
        PDFBoxResourceLoader.init(app)
        // Two default blank pages give the label Page 1 of 2.
        PDDocument().use { doc -> repeat(2) { doc.addPage(PDPage()) }; doc.save(file) }
        val intent = Intent(app, PdfActivity::class.java).putExtra("pdf_path", file.path).putExtra("book_id", bookId)
        return Robolectric.buildActivity(PdfActivity::class.java, intent).setup().get()
    }

    /** Opens the tools sheet and returns its rows. */
    private fun tools(reader: PdfActivity): RecyclerView {
        reader.findViewById<TextView>(R.id.btnTools).performClick()
        idleFor(100)
        // The sheet just shown is the newest fragment.
        return reader.supportFragmentManager.fragments.last().requireView().findViewById(R.id.mToolsRv)
    }

    private fun useTool(reader: PdfActivity, type: ToolsType) {
        // Assumes the sheet lists the tools in ToolsType declaration order; the row must be laid
        // out, or the !! throws.
        tools(reader).findViewHolderForAdapterPosition(type.ordinal)!!.itemView.performClick()
        idleFor(100)
    }

    private fun pageLabel(reader: PdfActivity) = reader.findViewById<TextView>(R.id.mPageLabel).text.toString()

    @Test
    fun readerShowsThePagesAndListsTheFourTools() {
        val reader = open("Book")
        assertEquals("Page 1 of 2", pageLabel(reader))
        assertNotNull(reader.findViewById<ImageView>(R.id.mPageImage).drawable)
        reader.findViewById<TextView>(R.id.btnNext).performClick()
        assertEquals("Page 2 of 2", pageLabel(reader))

        val rows = tools(reader)
        // Only the first four rows are read, so extra rows would not fail this check.
        val titles = (0 until 4).map { rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.mTitle).text.toString() }
        assertEquals(listOf("Bookmarks", "Add to bookmarks", "Notes", "Night mode"), titles)
        assertNotNull(rows.getChildAt(0).findViewById<ImageView>(R.id.mImage).drawable)
    }

    @Test
    fun aBookmarkTakesTheReaderBackToItsPage() {
        val reader = open("Book")
        reader.findViewById<TextView>(R.id.btnNext).performClick()
        // The bookmark is stored for page 2, the page shown at that moment.
        useTool(reader, ToolsType.ADD_TO_BOOKMARKS)
        reader.findViewById<TextView>(R.id.btnPrev).performClick()
        assertEquals("Page 1 of 2", pageLabel(reader))

        useTool(reader, ToolsType.BOOKMARKS)
        val bookmarks = reader.supportFragmentManager.fragments.last().requireView().findViewById<RecyclerView>(R.id.mBookmarksRv)
        // Bookmarks arrive asynchronously, so the count is polled before the row is read.
        waitUntil { bookmarks.adapter!!.itemCount == 1 }
        idleFor(100)
        assertEquals("Page 2", (bookmarks.getChildAt(0) as TextView).text.toString())
        bookmarks.getChildAt(0).performClick()
        idleFor(100)
        assertEquals("Page 2 of 2", pageLabel(reader))
    }

    @Test
    fun notesAreAddedListedPerBookAndAnEmptyOneIsRefused() {
        val reader = open("Book")
        useTool(reader, ToolsType.NOTES)
        val sheet = reader.supportFragmentManager.fragments.last().requireView()
        val notes = sheet.findViewById<RecyclerView>(R.id.mNotesRv)
        sheet.findViewById<TextView>(R.id.btnAddNote).performClick()
        // An empty note only raises this toast, so the loop below counts rows from zero.
        assertEquals("Please add note to continue", ShadowToast.getTextOfLatestToast())
        for ((count, note) in listOf("First note", "Second note").withIndex()) {
            sheet.findViewById<EditText>(R.id.edtNote).setText(note)
            sheet.findViewById<TextView>(R.id.btnAddNote).performClick()
            // Each add is awaited before the next, so the second note is the second row.
            waitUntil { notes.adapter!!.itemCount == count + 1 }
        }
        idleFor(100)
        assertEquals("Second note", (notes.getChildAt(1) as TextView).text.toString())

        val other = open("Other book")
        useTool(other, ToolsType.NOTES)
        idleFor(300)
        val otherNotes = other.supportFragmentManager.fragments.last().requireView().findViewById<RecyclerView>(R.id.mNotesRv)
        // A different book id sees none of the first book's notes.
        assertEquals(0, otherNotes.adapter!!.itemCount)
    }

    @Test
    fun nightModeChangesThePagesAndASecondToggleRestoresThem() {
        val reader = open("Book")
        val page = reader.findViewById<ImageView>(R.id.mPageImage)
        useTool(reader, ToolsType.NIGHT_MODE)
        // Night mode is a color filter on the page image, and the second toggle removes it.
        assertNotNull(page.colorFilter)
        useTool(reader, ToolsType.NIGHT_MODE)
        assertNull(page.colorFilter)
    }
}
