package com.evlefen.novel.model

/**
 * Describes one file by name, path, size and modified date, all kept as strings.
 */
data class DownloadFile(
    val fileName:String,
    val filePath:String,
    val fileSize:String,
    val dateModified:String
)
