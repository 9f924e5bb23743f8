/*
 * Shows one book from the intent and takes it to the reader. A Read tap looks for a saved PDF
 * named after the title; if there is none, BookViewModel downloads it, and the download LiveData
 * drives the progress bar, the status text and the button. Either way openReader stores the path
 * and shows the interstitial, and only the ad's close event starts PdfActivity, passing the path
 * and the title as the book id.
 */
package com.evlefen.novel

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.evlefen.novel.adHelper.AppAdListener
import com.evlefen.novel.adHelper.GoogleAds
import com.evlefen.novel.databinding.ActivityDetailBinding
import com.evlefen.novel.repository.BookRepo
import com.evlefen.novel.repository.DownloadFileRepo
import com.evlefen.novel.utils.MyResponses
import com.evlefen.novel.viewModels.BookViewModel
import com.evlefen.novel.viewModels.BookViewModelFactory

/**
 * Shows the book of the extra "book_model" and reads it: the saved PDF when there is one, else
 * after downloading it. The reader opens once the interstitial step is over.
 */
class DetailActivity : AppCompatActivity() {
    private lateinit var binding: ActivityDetailBinding
    private lateinit var book: BooksModel
    /**
     * Lazy, so the ViewModel is built on first use in onCreate, once the activity has its
     * application context.
     */
    private val viewModel: BookViewModel by lazy {
        ViewModelProvider(this, BookViewModelFactory(BookRepo(applicationContext)))
            .get(BookViewModel::class.java)
    }
    private val googleAds by lazy { GoogleAds(this) }

    /** The PDF that the reader opens when the interstitial closes. */
    private var pdfPath: String? = null

    /**
     * The title alone names the file, so a book titled "Emma" is saved and found again as
     * "Emma.pdf".
     */
    private val fileName get() = "${book.tittle}.pdf"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        @Suppress("DEPRECATION")
        book = intent.getSerializableExtra("book_model") as BooksModel
        binding.mCover.setImageResource(book.imageRes)
        binding.mTitle.text = book.tittle
        binding.mAuthor.text = book.author
        binding.mDescription.text = book.description
        binding.btnRead.setOnClickListener { read() }

        viewModel.downloadLiveData.observe(this) { response ->
            when (response) {
                is MyResponses.Loading -> {
                    binding.mProgressBar.visibility = View.VISIBLE
                    // Progress is a whole percent, so a Loading(42) shows 42 on the bar and in the
                    // status text.
                    binding.mProgressBar.progress = response.progress
                    binding.mStatus.text = getString(R.string.downloading, response.progress)
                }
                is MyResponses.Success -> {
                    binding.mProgressBar.visibility = View.GONE
                    binding.mStatus.text = null
                    // The button was disabled when the download began; it comes back on success
                    // and on error alike.
                    binding.btnRead.isEnabled = true
                    openReader(response.data!!.filePath)
                }
                is MyResponses.Error -> {
                    binding.mProgressBar.visibility = View.GONE
                    binding.mStatus.text = response.errorMessage
                    binding.btnRead.isEnabled = true
                }
            }
        }

        googleAds.mNativeAdPlaceHolderFl = binding.mNativeAdFl
        googleAds.callAdvNativeAd(getString(R.string.native_ad), binding.mNativeAdFl)
        googleAds.setInterstitialAdIdListener(getString(R.string.interstitial_ad), object : AppAdListener {
            override fun onAdClosed(adType: Int) {
                // pdfPath is cleared before the reader starts, so a later close of another
                // interstitial does not open the book a second time.
                pdfPath?.let { path ->
                    pdfPath = null
                    startActivity(
                        Intent(this@DetailActivity, PdfActivity::class.java)
                            .putExtra("pdf_path", path)
                            .putExtra("book_id", book.tittle)
                    )
                }
            }
        })
        googleAds.callInterstitialAds()
    }

    /**
     * Checks the downloads folder on every tap, so a file saved on an earlier visit opens without
     * being downloaded again.
     */
    private fun read() {
        val saved = DownloadFileRepo.getDownloadedPdfFiles(this).find { it.fileName == fileName }
        if (saved != null) {
            openReader(saved.filePath)
        } else {
            // Disabling the button keeps repeated taps from starting a second download of the same
            // file.
            binding.btnRead.isEnabled = false
            viewModel.downloadFile(book.bookPdf, fileName)
        }
    }

    private fun openReader(path: String) {
        pdfPath = path
        googleAds.showInterstitialAds()
    }
}
