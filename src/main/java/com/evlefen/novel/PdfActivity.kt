/*
 * Renders a PDF one page at a time with PDFBox and reacts to a shared ToolsViewModel: a page
 * change redraws the image and the buttons, and night mode swaps a color filter. The tools sheet
 * and the bookmark rows change the page through the same ViewModel, so every path to a new page
 * ends in showPage.
 */
package com.evlefen.novel

import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.evlefen.novel.databinding.ActivityPdfBinding
import com.evlefen.novel.fregmnt.ToolsFragment
import com.evlefen.novel.model.ToolsViewModel
import com.evlefen.novel.model.ToolsViewModelFactory
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.rendering.PDFRenderer
import java.io.File

/**
 * The reader: shows one page of the PDF at "pdf_path" at a time. bookId (the extra "book_id")
 * keys this book's bookmarks and notes.
 */
class PdfActivity : AppCompatActivity() {
    lateinit var bookId: String
    private lateinit var binding: ActivityPdfBinding
    private lateinit var document: PDDocument
    private lateinit var renderer: PDFRenderer
    /**
     * The factory reads bookId, so the ViewModel must not be touched before bookId is set in
     * onCreate.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ToolsViewModelFactory(this)).get(ToolsViewModel::class.java)
    }

    /** The page on screen, counted from 0. */
    val currentPage: Int get() = viewModel.currentPage.value ?: 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPdfBinding.inflate(layoutInflater)
        setContentView(binding.root)

        bookId = intent.getStringExtra("book_id")!!
        // PDFBox's resource loader has to be initialised before a document is loaded.
        PDFBoxResourceLoader.init(applicationContext)
        document = PDDocument.load(File(intent.getStringExtra("pdf_path")!!))
        renderer = PDFRenderer(document)

        // currentPage starts at 0 and the ViewModel outlives a rotation, so this draws the first
        // page on start and the same page again after recreation.
        viewModel.currentPage.observe(this) { showPage(it) }
        viewModel.nightMode.observe(this) { night ->
            binding.mPageImage.colorFilter = if (night) NIGHT_COLORS else null
        }
        binding.btnPrev.setOnClickListener { viewModel.goToPage(currentPage - 1) }
        binding.btnNext.setOnClickListener { viewModel.goToPage(currentPage + 1) }
        binding.btnTools.setOnClickListener {
            ToolsFragment().show(supportFragmentManager, ToolsFragment::class.java.simpleName)
        }
    }

    private fun showPage(page: Int) {
        // A scale of 1.5 gives 1.5 pixels per PDF point, so a page 612 points wide becomes a
        // bitmap 918 pixels wide.
        binding.mPageImage.setImageBitmap(renderer.renderImage(page, 1.5f))
        binding.mPageLabel.text = getString(R.string.page_of, page + 1, document.numberOfPages)
        // goToPage does not clamp, so these two flags keep the buttons in range: with 10 pages,
        // page 9 disables Next and page 0 disables Prev.
        binding.btnPrev.isEnabled = page > 0
        binding.btnNext.isEnabled = page < document.numberOfPages - 1
    }

    override fun onDestroy() {
        super.onDestroy()
        document.close()
    }

    companion object {
        /** Inverts the page: dark text turns light on a dark ground. */
        private val NIGHT_COLORS = ColorMatrixColorFilter(
            floatArrayOf(
                -1f, 0f, 0f, 0f, 255f,
                0f, -1f, 0f, 0f, 255f,
                0f, 0f, -1f, 0f, 255f,
                0f, 0f, 0f, 1f, 0f
            )
        )
    }
}
