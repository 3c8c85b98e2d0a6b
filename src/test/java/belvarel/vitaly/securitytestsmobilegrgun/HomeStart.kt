/*
 * Renders the whole window of the resumed MainActivity into an image file, asserting nothing.
 */
package belvarel.vitaly.securitytestsmobilegrgun

import android.graphics.Bitmap
import android.graphics.Canvas
import belvarel.vitaly.securitytestsmobilegrgun.activities.MainActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

// The start: the host's part, launches MainActivity and writes what it shows to target/home.png
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeStart {
    @Test
    fun start() {
        // createBitmap throws if the decor view's width or height is still zero, so this relies on
        // setup() having laid the window out.
        val view = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory; PNG is lossless, so the quality value is
        // ignored.
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
