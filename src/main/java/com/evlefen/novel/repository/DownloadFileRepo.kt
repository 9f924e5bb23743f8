/*
 * Lists the PDF files in the app's external Downloads directory and maps each to a DownloadFile
 * with a readable size and date. The two private formatters run once per file during that mapping.
 */
package com.evlefen.novel.repository

import android.content.Context
import android.os.Environment
import com.evlefen.novel.model.DownloadFile
import java.io.File
import java.util.Date
import java.util.Locale

object DownloadFileRepo {
 fun getDownloadedPdfFiles(context: Context): List<DownloadFile> {
     // When external storage is unavailable this is null, and the method returns an empty list.
     val downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.toURI()?.let { File(it) }
 return  if (downloadsDir?.exists() == true && downloadsDir.isDirectory){
        val pdfFiles = downloadsDir.listFiles()?.filter {
            // The extension check ignores case, so "Book.PDF" is kept; directories are skipped.
            it.isFile && it.name.endsWith(".pdf",
                true
            )
        } ?: emptyList()

        pdfFiles.map { file ->
            DownloadFile(
                fileName = file.name,
                filePath = file.absolutePath,
                fileSize = formatFileSize(file.length()),
                dateModified = formatDate(file.lastModified())
            )
        }
    } else{
        emptyList()
    }
 }

    private fun formatFileSize(size: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var scaledSize = size.toDouble()
        var index = 0

        // Divides by 1024 until the value is under 1024 or the unit reaches TB, e.g. 1572864 bytes
        // gives 1536 KB and then "1.50 MB".
        while (scaledSize >= 1024 && index < units.size - 1) {
            scaledSize /= 1024
            index++
        }
        return "%.2f %s".format(scaledSize, units[index])
    }
    private fun formatDate(timestamp: Long): String {
        // Uses the device's default time zone and locale.
        val sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return sdf.format(Date(timestamp))
    }
}
