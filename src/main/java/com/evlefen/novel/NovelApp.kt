/*
 * Opens the database once per process, before any activity or repository needs it.
 */
package com.evlefen.novel

import android.app.Application

class NovelApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // FavoriteRepo reaches the database without a context, so it is opened here.
        AppDatabase.getDatabase(this)
    }
}
