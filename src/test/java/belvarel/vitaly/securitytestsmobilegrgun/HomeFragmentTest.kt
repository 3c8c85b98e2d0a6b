/*
 * Drives the home fragment inside MainActivity under Robolectric: each test taps a button or menu
 * item, then checks the alert dialog it shows or the next intent the activity started. Started
 * intents come off the activity shadow's queue one per call, so a test must read or skip each one
 * in order. Seeding the shadow package manager decides which branch the ads action takes.
 */
package belvarel.vitaly.securitytestsmobilegrgun

import android.content.ComponentName
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import belvarel.vitaly.securitytestsmobilegrgun.activities.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity, already
     * created, started and resumed by setup().
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val shadow = shadowOf(activity)
    private val noAds = "com.example.securitytestsmobilegrgunnoads"

    private fun click(id: Int) = activity.findViewById<android.view.View>(id).performClick()
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun text(id: Int) = dialog().findViewById<TextView>(id)!!.text.toString()
    /**
     * Dialog button handlers are delivered through the main looper, so it is idled before any
     * assertion looks for the started intent.
     */
    private fun press(button: Int) {
        dialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
    /**
     * Removes and returns the oldest intent the activity started, or null when none is left.
     */
    private fun started() = shadow.nextStartedActivity

    @Test
    fun buttonsOpenTheirScreens() {
        mapOf(R.id.examTextButton to ExamActivity::class.java, R.id.listTextButton to QuestionActivity::class.java,
            R.id.educateTextButton to EducateActivity::class.java, R.id.settingsHomeButton to SettingsActivity::class.java,
            R.id.starHomeButton to FavoriteActivity::class.java, R.id.runnerHomeButton to MarathonActivity::class.java
        ).forEach { (id, screen) ->
            click(id)
            assertEquals(screen.name, started().component!!.className)
            // A second tap is otherwise ignored, as secondTapIsIgnored expects; pausing and
            // resuming lets the next button start its screen again.
            controller.pause().resume()
        }
    }

    @Test
    fun secondTapIsIgnored() {
        click(R.id.examTextButton)
        // Discards the first intent so the null check below sees only what the second tap started.
        started()
        click(R.id.listTextButton)
        assertNull(started())
    }

    @Test
    fun siteDialogOpensSiteOnYesOnly() {
        click(R.id.iguanaButton)
        assertEquals("Перейти на сайт?", text(androidx.appcompat.R.id.alertTitle))
        press(BUTTON_NEGATIVE)
        assertNull(started())
        click(R.id.iguanaButton)
        press(BUTTON_POSITIVE)
        val intent = started()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://training-center.example/", intent.dataString)
    }

    @Test
    fun menuOpensAboutAndApps() {
        shadow.clickMenuItem(R.id.action_about)
        assertEquals(AboutActivity::class.java.name, started().component!!.className)
        shadow.clickMenuItem(R.id.action_apps)
        assertEquals(ProductActivity::class.java.name, started().component!!.className)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        // False means the fragment leaves the home item unhandled.
        assertFalse(fragment.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
    }

    @Test
    fun adsOpensInstalledApp() {
        // Registering a launcher activity for the no-ads package makes it look installed, which
        // the ads action is expected to answer with an open-the-app prompt and an explicit launch.
        val launcher = ComponentName(noAds, "$noAds.Main")
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(launcher)
            addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            })
        }
        shadow.clickMenuItem(R.id.action_ads)
        assertEquals("Открыть приложение Гражданское оружие тесты (без рекламы)?", text(android.R.id.message))
        press(BUTTON_POSITIVE)
        assertEquals(launcher, started().component)
    }

    @Test
    fun adsOpensStoreOnlyOnYes() {
        shadow.clickMenuItem(R.id.action_ads)
        assertEquals("Реклама (Ad)", text(androidx.appcompat.R.id.alertTitle))
        // Only the positive button may start anything; the negative one just closes the dialog.
        press(BUTTON_NEGATIVE)
        assertNull(started())
        shadow.clickMenuItem(R.id.action_ads)
        press(BUTTON_POSITIVE)
        val intent = started()
        assertEquals(activity.getString(R.string.market_noads_link), intent.dataString)
        // The store intent must carry exactly these three flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK, intent.flags)
    }

    @Test
    fun adsFallsBackToWebLinkWithoutStore() {
        val browser = ComponentName("browser", "browser.Main")
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("https")
            })
        }
        // With activity checks on, starting an intent that no registered activity resolves throws.
        // Only the browser above, for https view intents, can resolve one, so the test expects the
        // store attempt to fail and the web link to be started instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        shadow.clickMenuItem(R.id.action_ads)
        press(BUTTON_POSITIVE)
        assertEquals(activity.getString(R.string.http_noads_link), started().dataString)
    }

    @Test
    fun openDialogIsDismissedWithFragment() {
        click(R.id.iguanaButton)
        controller.pause().stop().destroy()
        // Tearing the activity down must close a dialog still showing from the fragment.
        assertFalse(dialog().isShowing)
    }
}
