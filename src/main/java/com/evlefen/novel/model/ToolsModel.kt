package com.evlefen.novel.model

import com.evlefen.novel.enums.ToolsType

/**
 * Pairs a title and an integer image value with a ToolsType.
 */
data class ToolsModel(
    val title: String,
    val image: Int,
    val type: ToolsType
)
