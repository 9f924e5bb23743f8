/*
 * Walks the favorites tab from end to end. Favorites are stored through FavoriteRepo before
 * MainActivity starts, then listed, filtered by the search box, opened and removed through the
 * heart. The database is emptied first, and table reads go through offMain.
 */
package com.evlefen.novel

import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.evlefen.novel.repository.BookDataRepo
import com.evlefen.novel.repository.FavoriteRepo
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FavoritesTest {
    @Before
    fun setUp() = clearDatabase()

    @Test
    fun favoritesAreListedSearchedRemovedAndOpened() {
        val app = RuntimeEnvironment.getApplication()
        // The first category of the bundled JSON holds two books, which the wait below expects.
        BookDataRepo.loadBooksDataFromJson(app).booksCategories[0].second.forEach { FavoriteRepo.insertFav(it) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.mBottomNav).selectedItemId = R.id.nav_favorites
        idleFor(100)
        val list = activity.findViewById<RecyclerView>(R.id.mFavoriteRv)
        waitUntil { list.adapter?.itemCount == 2 }

        activity.findViewById<SearchView>(R.id.searchView).setQuery("micro", false)
        idleFor(100)
        assertEquals(1, list.adapter!!.itemCount)

        list.getChildAt(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, intent.component!!.className)
        @Suppress("DEPRECATION")
        assertEquals("Introductory Microeconomics", (intent.getSerializableExtra("book_model") as BooksModel).tittle)

        // Held so the checks below can tell this adapter from the one built after the table
        // changes.
        val shown = list.adapter!!
        list.getChildAt(0).findViewById<View>(R.id.isFavorite).performClick()
        // The row leaves the adapter at once, not only when the table's change arrives.
        assertEquals(0, shown.itemCount)
        waitUntil { list.adapter !== shown && list.adapter!!.itemCount == 0 }
        val dao = AppDatabase.getDatabase(app).favoriteDao()
        // null means no row with that title is left in the table.
        assertEquals(null, offMain { dao.getIdByTitle("Introductory Microeconomics") })
        activity.findViewById<SearchView>(R.id.searchView).setQuery("", false)
        // With the search cleared, the other book of the category is still a favorite.
        assertEquals(1, list.adapter!!.itemCount)
    }
}
