/*
 * Names four tool choices: bookmarks, adding to bookmarks, notes and night mode.
 */
package com.evlefen.novel.enums

enum class ToolsType {
    BOOKMARKS, ADD_TO_BOOKMARKS, NOTES, NIGHT_MODE
}
