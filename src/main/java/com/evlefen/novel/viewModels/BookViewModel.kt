package com.evlefen.novel.viewModels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.evlefen.novel.repository.BookRepo
import com.evlefen.novel.repository.DownloadModel
import com.evlefen.novel.utils.MyResponses
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class BookViewModel(
    private val repo: BookRepo,
) : ViewModel() {
    /**
     * Reads through to the repository on every access, so observers share its LiveData.
     */
    val downloadLiveData: MutableLiveData<MyResponses<DownloadModel>> get() = repo.getDownloadLiveData()

    // Function to start downloading PDF
    fun downloadFile(url: String, fileName: String) {
        // Awaiting right away makes this sequential: the URL is resolved before the download
        // starts. Both steps end with the ViewModel.
        viewModelScope.launch(Dispatchers.IO) {
            val finalUrl = async { getFinalUrl(url) }.await()
            repo.downloadPdf(finalUrl, fileName)
        }
    }

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Returns an empty string on any failure: non-2xx status, no matching link, or an exception.
     */
    private suspend fun getFinalUrl(url: String): String = withContext(Dispatchers.IO) {
        var finalUrl = ""
        try {
            // Fetch the HTML content of the page
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (response.isSuccessful) {
                    val body = response.body
                    if (body != null) {
                        // string() reads and closes the whole body, so it can be called only once.
                        val html = body.string()
                        html?.let {
                            // Parse the document and select the link by CSS selector
                            val doc: Document = Jsoup.parse(it, url)
                            // attr() gives the href of the first matching element, resolved
                            // against the page's URL, or an empty string when nothing matches.
                            val link = doc.select("a#downloadButton.input.popsok").attr("abs:href")

                            if (link.isNotEmpty()) {
                                Log.d("TAG", "Found link: $link")

                                // Follow the link to get the final PDF URL
                                client.newCall(Request.Builder().url(link).build()).execute()
                                    .use { finalResponse ->
                                        if (finalResponse.isSuccessful) {
                                            // OkHttp follows redirects by default, so this is the
                                            // URL of the last request in the redirect chain.
                                            finalUrl = finalResponse.request.url.toString()
                                        } else {
                                            Log.d("TAG", "Failed to follow the link: $link")
                                        }
                                    }
                            } else {
                                Log.d("TAG", "No link found with selector: for this url is $url")
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("TAG", "Exception during URL resolution: ${e.message}", e)
        }
        finalUrl
    }
}
