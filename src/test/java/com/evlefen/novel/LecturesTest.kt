/*
 * Opens the lectures tab of MainActivity and checks the full list of 20 rows. It then filters the
 * list with an upper-case query and taps the one remaining row to check the ACTION_VIEW intent and
 * its link.
 */
package com.evlefen.novel

import android.content.Intent
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LecturesTest {
    @Test
    fun lecturesAreListedSearchedAndOpenTheirLink() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.mBottomNav).selectedItemId = R.id.nav_lectures
        idleFor(100)
        val list = activity.findViewById<RecyclerView>(R.id.mLecturesRv)
        assertEquals(20, list.adapter!!.itemCount)

        activity.findViewById<SearchView>(R.id.searchView).setQuery("GROUP", false)
        // The count is polled rather than read at once, and the extra idle lets the row be laid
        // out before getChildAt(0) is clicked.
        waitUntil { list.adapter!!.itemCount == 1 }
        idleFor(100)
        // The link follows the row's place in the full list (19), not in the filtered one (0).
        list.getChildAt(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://chat.whatsapp.com/INVITE_CODE", intent.dataString)
    }
}
