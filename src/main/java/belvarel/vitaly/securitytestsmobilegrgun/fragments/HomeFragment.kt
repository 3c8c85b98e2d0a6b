/*
 * Builds the app's home screen and wires its taps to other screens. onCreateView inflates the
 * layout and binds six views to activity launches. All six share the blockClick flag: a tap sets
 * it, and onResume clears it, so later taps are ignored until the fragment is back in the
 * foreground. Another view opens a dialog that offers a browser link. The options menu launches
 * screens or, for the ads item, offers another app or its store page. Context comes from onAttach
 * and is cleared in onDetach, and the dialog field keeps the last dialog built so onDestroy can
 * dismiss it.
 */
package belvarel.vitaly.securitytestsmobilegrgun.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import belvarel.vitaly.securitytestsmobilegrgun.R
import belvarel.vitaly.securitytestsmobilegrgun.activities.AboutActivity
import belvarel.vitaly.securitytestsmobilegrgun.activities.EducateActivity
import belvarel.vitaly.securitytestsmobilegrgun.activities.ExamActivity
import belvarel.vitaly.securitytestsmobilegrgun.activities.FavoriteActivity
import belvarel.vitaly.securitytestsmobilegrgun.activities.MainActivity
import belvarel.vitaly.securitytestsmobilegrgun.activities.MarathonActivity
import belvarel.vitaly.securitytestsmobilegrgun.activities.ProductActivity
import belvarel.vitaly.securitytestsmobilegrgun.activities.QuestionActivity
import belvarel.vitaly.securitytestsmobilegrgun.activities.SettingsActivity
import belvarel.vitaly.securitytestsmobilegrgun.enums.MainFragmentEnum
import belvarel.vitaly.securitytestsmobilegrgun.services.mainActivityReference

// Home fragment
class HomeFragment                       : Fragment() {

    // Dialog to show selections to the user
    private var dialog: AlertDialog?        = null

    // Block click flag (prevent from multiple clicks on the same button)
    private var blockClick                  = false

    // Context received in onAttach, cleared in onDetach
    private var privateContext: Context?    = null

    // Helper property to get context for fragment
    // (to get context in onClick and onOptionsItemSelected methods)
    private val fragmentContext: Context
        get() {
            // Between onAttach and onDetach this returns the host context. Outside that window it
            // falls back to the activity's application context, then to mainActivityReference,
            // whose !! throws if that is null as well.
            return privateContext ?: activity?.applicationContext
                ?: mainActivityReference!!.applicationContext
        }

    // Helper property to get activity for fragment
    private val fragmentActivity: FragmentActivity
        get() {
            // activity is null while the fragment is detached; the global reference is used
            // instead, and !! throws if it is null too.
            return activity ?: mainActivityReference!!
        }

    // Block user clicks on any UI button to prevent multiple the same fragments
    private fun blockClickable(block: Boolean = true) {
        // With no argument this locks clicks; onResume passes false to unlock them.
        blockClick = block
    }
    

    // Implementing companion object
    companion object {
        /**
         * Takes no arguments and returns a new instance on every call.
         */
        fun newFragment(): HomeFragment {
            return HomeFragment()
        }
    }

    // Override onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true) // tell Android to show options menu for this fragment
    }

    // Override onCreateView
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // attaches the returned view itself.
        val rootView = inflater.inflate(R.layout.fragment_home, container, false)
        val examTextButton = rootView.findViewById<TextView>(R.id.examTextButton)
        val listTextButton = rootView.findViewById<TextView>(R.id.listTextButton)
        val educateTextButton = rootView.findViewById<TextView>(R.id.educateTextButton)
        val settingsHomeButton = rootView.findViewById<ImageView>(R.id.settingsHomeButton)
        val starHomeButton = rootView.findViewById<ImageView>(R.id.starHomeButton)
        val runnerHomeButton = rootView.findViewById<ImageView>(R.id.runnerHomeButton)
        val iguanaButton = rootView.findViewById<RelativeLayout>(R.id.iguanaButton)

        examTextButton.setOnClickListener {
            // Two quick taps show the guard at work: the first sets the flag and starts
            // ExamActivity, the second returns here. The flag clears once the fragment resumes
            // after that activity.
            if (blockClick) return@setOnClickListener
            blockClickable() // block user clicks until onResume()
            startActivity(Intent(fragmentContext, ExamActivity::class.java))
        }

        listTextButton.setOnClickListener {
            if (blockClick) return@setOnClickListener
            blockClickable() // block user clicks until onResume()
            startActivity(Intent(fragmentContext, QuestionActivity::class.java))
        }

        educateTextButton.setOnClickListener {
            if (blockClick) return@setOnClickListener
            blockClickable() // block user clicks until onResume()
            startActivity(Intent(fragmentContext, EducateActivity::class.java))
        }

        settingsHomeButton.setOnClickListener {
            if (blockClick) return@setOnClickListener
            blockClickable() // block user clicks until onResume()
            startActivity(Intent(fragmentContext, SettingsActivity::class.java))
        }

        starHomeButton.setOnClickListener {
            if (blockClick) return@setOnClickListener
            blockClickable() // block user clicks until onResume()
            startActivity(Intent(fragmentContext, FavoriteActivity::class.java))
        }
        runnerHomeButton.setOnClickListener {
            if (blockClick) return@setOnClickListener
            blockClickable() // block user clicks until onResume()
            startActivity(Intent(fragmentContext, MarathonActivity::class.java))
        }

        iguanaButton.setOnClickListener {
            // This listener does not check blockClick. Each tap builds a new dialog and stores it
            // in dialog, replacing the previous reference.
            dialog = AlertDialog.Builder(fragmentActivity, R.style.AppCompatAlertDialogStyle)
                .setTitle("Перейти на сайт?")
                .setPositiveButton("Да") {_, _ ->
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://training-center.example/")))
                }
                .setNegativeButton("Нет", null)
                .create()
            // The positive button starts an ACTION_VIEW intent for the link; the negative button
            // has a null listener, so it only closes the dialog.
            dialog?.show()
        }

        // Set subtitle and bottom image
        (fragmentActivity as MainActivity).setSubtitlesBottomImage(MainFragmentEnum.HOME)

        // Before this return the host's subtitle and bottom image were set through a cast to
        // MainActivity, which throws ClassCastException under any other host.
        return rootView
    }

    // Create options menu
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Adds the home_menu items to the menu the host passes in.
        inflater.inflate(R.menu.home_menu, menu)
    }

    // Options selector
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled ids fall through to return true. Any other id goes to super, which returns false
        // unless it handles the item.
        when (item.itemId) {
            R.id.action_about         -> {
                startActivity(Intent(fragmentContext, AboutActivity::class.java))
            }
            R.id.action_apps         -> {
                startActivity(Intent(fragmentContext, ProductActivity::class.java))
            }
            R.id.action_ads             -> {
                // getLaunchIntentForPackage returns null when that package is not installed or has
                // no launcher activity, and null selects the store dialog below.
                val intent = fragmentContext.packageManager
                    .getLaunchIntentForPackage("com.example.securitytestsmobilegrgunnoads")
                if (intent != null) {
                    // Installed case: confirming starts the other app through its launch intent,
                    // captured by the lambda.
                    dialog = AlertDialog.Builder(fragmentContext, R.style.AppCompatAlertDialogStyle)
                        .setMessage("Открыть приложение Гражданское оружие тесты (без рекламы)?")
                        .setPositiveButton("ДА") { _, _ ->
                            startActivity(intent)
                        }
                        .setNegativeButton("НЕТ") { _, _ ->}
                        .create()
                    dialog?.show()
                } else {
                    // Not-installed case: confirming opens the store link from resources, with a
                    // web link as fallback.
                    dialog = AlertDialog.Builder(fragmentContext, R.style.AppCompatAlertDialogStyle)
                        .setTitle("Реклама (Ad)")
                        .setMessage("Открыть страницу приложения Гражданское оружие тесты (без рекламы) " +
                                "в магазине Google Play?")
                        .setPositiveButton("ДА") { _, _ ->
                            val marketIntent = Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.market_noads_link)))
                            // NO_HISTORY keeps the store page out of the back stack once the user
                            // leaves it; NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task.
                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                            // startActivity throws ActivityNotFoundException when no app handles
                            // the store link; the catch then opens the web link, a call that is
                            // not wrapped in a try.
                            try {
                                startActivity(marketIntent)
                            } catch (exception: Exception) { // no Google Play installed
                                startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse(getString(R.string.http_noads_link))))
                            }
                        }
                        .setNegativeButton("НЕТ") { _, _ ->}
                        .create()
                    dialog?.show()
                }
            }
            else                               ->
                // The user's action isn't recognized
                // So invoke the superclass to handle it
                return super.onOptionsItemSelected(item)
        }
        // Mark event as processed
        return true
    }

    // Override onDestroy
    override fun onDestroy() {
        super.onDestroy()
        // Dismisses only the dialog stored last, so its window is not left attached once the
        // fragment is gone.
        dialog?.dismiss()
    }

    // Override onResume
    override fun onResume() {
        super.onResume()
        // Re-enables clicks each time the fragment comes back to the foreground, for example after
        // a started activity finishes, and also on its first display.
        blockClickable(false)
    }

    // Override onAttach
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stored so fragmentContext prefers the host context while attached.
        privateContext = context
    }

    // Override onDetach
    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment no longer holds the context; fragmentContext then uses its
        // fallbacks.
        privateContext = null
    }
}
