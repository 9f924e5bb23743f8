/*
 * Serves one real 8 by 8 PNG from a MockWebServer and checks that loadOnline puts a drawable into
 * an ImageView shown in an activity; use shuts the server down even when the wait fails.
 */
package com.evlefen.novel

import android.app.Activity
import android.graphics.Bitmap
import android.widget.ImageView
import com.evlefen.novel.utils.loadOnline
import java.io.ByteArrayOutputStream
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FrontendUtilsTest {
    @Test
    fun loadOnlineShowsTheImageAtTheUrl() {
        // Real encoded bytes, so the loader must decode an actual image rather than receive
        // arbitrary data.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody(Buffer().write(png)))
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val image = ImageView(activity)
            activity.setContentView(image)
            image.loadOnline(server.url("/cover.png").toString())
            waitUntil { image.drawable != null }
        }
    }
}
