/*
 * Streams a PDF from a URL into the app's external downloads folder and reports through one
 * LiveData: Loading(0) at the start, a Loading for each new whole percent, then Success with the
 * file path or Error. postValue is used throughout because the work runs on a background thread;
 * LiveData then delivers only the latest of several values posted in quick succession.
 */
package com.evlefen.novel.repository

import android.content.Context
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import com.evlefen.novel.utils.MyResponses
import java.io.File
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads a book's PDF into the app's downloads folder, the one DownloadFileRepo lists.
 */
class BookRepo(private val context: Context) {
    private val downloadLiveData = MutableLiveData<MyResponses<DownloadModel>>()
    private val client = OkHttpClient()

    fun getDownloadLiveData(): MutableLiveData<MyResponses<DownloadModel>> = downloadLiveData

    /**
     * Blocks until the file is saved or the download fails, so it runs off the main thread.
     * An empty URL is what BookViewModel gives when the page has no download link.
     */
    fun downloadPdf(url: String, fileName: String) {
        if (url.isEmpty()) {
            downloadLiveData.postValue(MyResponses.Error("No download link found for this book"))
            return
        }
        // The app-specific downloads folder, so a file of the same name is overwritten.
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
        // A timestamp serves as the download's id in the result.
        val downloadId = System.currentTimeMillis()
        downloadLiveData.postValue(MyResponses.Loading(0))
        try {
            // execute blocks this thread; use closes the response and its body on every exit.
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                val body = response.body!!
                val total = body.contentLength()
                var done = 0L
                var percent = 0
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) break
                            output.write(buffer, 0, read)
                            done += read
                            // The size is unknown (-1) for a chunked response: no percent then.
                            if (total > 0 && (done * 100 / total).toInt() != percent) {
                                // With total 2,000,000 and done 1,010,000, done * 100 / total is
                                // 50; a post happens only when that whole percent changes, so at
                                // most 100 posts follow the first.
                                percent = (done * 100 / total).toInt()
                                downloadLiveData.postValue(MyResponses.Loading(percent))
                            }
                        }
                    }
                }
            }
            // Reached only after both streams have closed, so the file is complete when Success
            // reports its path.
            downloadLiveData.postValue(
                MyResponses.Success(DownloadModel(100, true, downloadId, file.absolutePath))
            )
        } catch (e: Exception) {
            // A partial file would pass for a downloaded book.
            file.delete()
            downloadLiveData.postValue(MyResponses.Error("Download failed: ${e.message}"))
        }
    }
}
