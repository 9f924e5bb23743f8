/*
 * Mutable record of one download's progress, completion flag, id and file path.
 */
package com.evlefen.novel.repository

data class DownloadModel(
    var progress: Int = 0,
    var isDownloaded: Boolean,
    var downloadId: Long,
    var filePath: String
)
