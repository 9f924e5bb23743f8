package com.evlefen.novel.model

/**
 * One row of the lectures list: an image id, a header and a description. Rows are told apart by
 * identity, as LecturesAdapter finds a row's place in the full list with indexOf.
 */
class LectureModel(
    val image: Int,
    val header: String,
    val desc: String
)
