/*
 * Drives HomeFragment inside MainActivity. The category rows come from the bundled book data, each
 * row holds a child list of books, and a heart on each book adds or removes a FavoriteRepo entry.
 * Tests reach views through findViewHolderForAdapterPosition on the outer and child lists. They
 * check favorite state both in the table, via offMain, and on screen, via the heart's drawable
 * resource. They also check that the hearts follow the table when home opens, resumes or is
 * re-attached, and that navigation intents carry the right activity and book.
 */
package com.evlefen.novel

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlefen.novel.adapter.HomeAdapter
import com.evlefen.novel.databinding.ItemBookBinding
import com.evlefen.novel.fregmnt.homefregments.HomeFragment
import com.evlefen.novel.adapter.HomeChildAdapter
import com.evlefen.novel.repository.FavoriteRepo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The very tall screen keeps every row bound; findViewHolderForAdapterPosition returns null for
 * positions not laid out, and the casts below would then throw.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class HomeTest {
    /**
     * A getter, so each use fetches the database from the current application.
     */
    private val favoriteDao get() = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).favoriteDao()

    @Before
    fun setUp() = clearDatabase()

    private fun startHome(): Pair<MainActivity, HomeFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Gives posted work 300 ms to fill the lists; the single fragment is taken to be
        // HomeFragment.
        idleFor(300)
        return activity to activity.supportFragmentManager.fragments.single() as HomeFragment
    }

    private fun row(home: HomeFragment, position: Int) =
        home.binding.mRvHome.findViewHolderForAdapterPosition(position) as HomeAdapter.HomeItemViewHolder

    private fun book(home: HomeFragment, row: Int, position: Int): ItemBookBinding {
        val books = row(home, row).binding.mChildRvBooks
        return (books.findViewHolderForAdapterPosition(position) as HomeChildAdapter.ChildViewHolder).binding
    }

    /**
     * Robolectric records which resource a drawable was loaded from, so the heart's state can be
     * compared with ic_heart_filled or ic_heart_outlined.
     */
    private fun heartRes(heart: ImageView) = shadowOf(heart.drawable).createdFromResId

    @Test
    fun homeShowsTheCategoriesOfTheFileUpToStatistics() {
        val (_, home) = startHome()
        val rv = home.binding.mRvHome
        val titles = (0 until rv.adapter!!.itemCount).map {
            (row(home, it).binding.mCategoryTitle as TextView).text.toString()
        }
        assertEquals(
            listOf("Class 11th Economics Books", "Class 12th Economics Books", "Class 12th Statistics Books"),
            titles
        )
        // Row 2 is the statistics category, with two books.
        assertEquals(2, row(home, 2).binding.mChildRvBooks.adapter!!.itemCount)
    }

    @Test
    fun searchNarrowsCategoriesAndBooksByTitle() {
        val (_, home) = startHome()
        // An upper-case query still matches, leaving one category with one book.
        home.binding.searchView.setQuery("MACRO", false)
        idleFor(100)
        assertEquals(1, home.binding.mRvHome.adapter!!.itemCount)
        assertEquals("Class 12th Economics Books", row(home, 0).binding.mCategoryTitle.text.toString())
        assertEquals(1, row(home, 0).binding.mChildRvBooks.adapter!!.itemCount)

        home.binding.searchView.setQuery("", false)
        idleFor(100)
        assertEquals(3, home.binding.mRvHome.adapter!!.itemCount)
    }

    @Test
    fun heartAddsAndRemovesAFavorite() {
        val (_, home) = startHome()
        val heart = book(home, 0, 1).isFavorite
        heart.performClick()
        waitUntil { offMain { favoriteDao.getIdByTitle("Introductory Microeconomics") } != null }
        // The table change comes first; the extra 200 ms lets the list redraw, and the holder is
        // looked up again because the row may have been rebound.
        idleFor(200)
        assertEquals(R.drawable.ic_heart_filled, heartRes(book(home, 0, 1).isFavorite))

        book(home, 0, 1).isFavorite.performClick()
        waitUntil { offMain { favoriteDao.getIdByTitle("Introductory Microeconomics") } == null }
        idleFor(200)
        assertEquals(R.drawable.ic_heart_outlined, heartRes(book(home, 0, 1).isFavorite))
    }

    @Test
    fun heartsShowStoredFavoritesWhenHomeOpensAndResumes() {
        val (_, first) = startHome()
        book(first, 2, 0).isFavorite.performClick()
        waitUntil { offMain { favoriteDao.getIdByTitle("Statistics for Economics") } != null }

        // A second MainActivity starts fresh, so its hearts can only come from the stored
        // favorites.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleFor(300)
        val home = controller.get().supportFragmentManager.fragments.single() as HomeFragment
        assertEquals(R.drawable.ic_heart_filled, heartRes(book(home, 2, 0).isFavorite))
        assertEquals(R.drawable.ic_heart_outlined, heartRes(book(home, 2, 1).isFavorite))

        // Stored elsewhere (as in CategoryActivity) while home is in the background.
        controller.pause().stop()
        FavoriteRepo.insertFav(home.adapter.list[2].booksList!![1])
        waitUntil { offMain { favoriteDao.getIdByTitle("Applied Statistics") } != null }
        // Back in the foreground, the heart must reflect the row stored while the activity was
        // stopped.
        controller.start().resume()
        idleFor(300)
        assertEquals(R.drawable.ic_heart_filled, heartRes(book(home, 2, 1).isFavorite))
    }

    @Test
    fun homeKeepsOneRowPerCategoryAndOneFavoritesListenerWhenShownAgain() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = controller.get().supportFragmentManager.fragments.single() as HomeFragment
        // Detach and attach rebuild the fragment's view, and the pause/resume cycles repeat any
        // per-resume setup; three rows afterwards means nothing was appended twice.
        controller.get().supportFragmentManager.beginTransaction().detach(home).commitNow()
        controller.get().supportFragmentManager.beginTransaction().attach(home).commitNow()
        repeat(3) { controller.pause().resume() }
        idleFor(300)
        assertEquals(3, home.binding.mRvHome.adapter!!.itemCount)

        var redraws = 0
        // Counts full refreshes only; one insert giving exactly one onChanged shows that a single
        // listener follows the favorites.
        home.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { redraws++ }
        })
        FavoriteRepo.insertFav(home.adapter.list[0].booksList!![0])
        waitUntil { redraws > 0 }
        idleFor(300)
        assertEquals(1, redraws)
    }

    @Test
    fun seeAllOpensTheCategoryWithAllItsBooks() {
        val (activity, home) = startHome()
        row(home, 1).binding.mSeeAllBtn.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(CategoryActivity::class.java.name, intent.component!!.className)

        val category = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        val rv = category.findViewById<RecyclerView>(R.id.mCategoryRv)
        // Row 1 is the Class 12th Economics category, with its two books.
        assertEquals(2, rv.adapter!!.itemCount)
        // The same heart: a tap stores the book.
        (rv.findViewHolderForAdapterPosition(0) as HomeChildAdapter.ChildViewHolder).binding.isFavorite.performClick()
        waitUntil { offMain { favoriteDao.getIdByTitle("Introductory Macroeconomics") } != null }
    }

    @Test
    fun tappingABookOpensItsDetail() {
        val (activity, home) = startHome()
        book(home, 2, 1).cardView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, intent.component!!.className)
        @Suppress("DEPRECATION")
        assertEquals("Applied Statistics", (intent.getSerializableExtra("book_model") as BooksModel).tittle)
        // A second started activity would mean one tap launched two screens.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
