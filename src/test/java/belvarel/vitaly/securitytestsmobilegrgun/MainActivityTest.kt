/*
 * Checks the first start of MainActivity: the container holds the home fragment, and the subtitle
 * and bottom image are the home ones.
 */
package belvarel.vitaly.securitytestsmobilegrgun

import android.widget.ImageView
import belvarel.vitaly.securitytestsmobilegrgun.activities.MainActivity
import belvarel.vitaly.securitytestsmobilegrgun.fragments.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsHomeFragmentSubtitleAndBottomImage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A null saved state on first creation is what makes onCreate add HomeFragment.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is HomeFragment)
        assertEquals("Главное меню", activity.supportActionBar!!.subtitle)
        val image = activity.findViewById<ImageView>(R.id.bottomImage).drawable
        // createdFromResId tells which resource the drawable was loaded from, so the check holds
        // whatever the image looks like.
        assertEquals(R.drawable.bottom_home, shadowOf(image).createdFromResId)
    }
}
