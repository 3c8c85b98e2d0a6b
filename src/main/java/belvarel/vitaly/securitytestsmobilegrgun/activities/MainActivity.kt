package belvarel.vitaly.securitytestsmobilegrgun.activities

import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import belvarel.vitaly.securitytestsmobilegrgun.R
import belvarel.vitaly.securitytestsmobilegrgun.enums.MainFragmentEnum
import belvarel.vitaly.securitytestsmobilegrgun.fragments.HomeFragment
import belvarel.vitaly.securitytestsmobilegrgun.services.mainActivityReference

// Main activity (launcher), hosts the main fragments
class MainActivity                       : AppCompatActivity() {

    // Override onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mainActivityReference = this
        if (savedInstanceState == null) // show home fragment when first created
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, HomeFragment.newFragment())
                .commit()
    }

    // Set action bar subtitle and bottom image for the shown fragment
    fun setSubtitlesBottomImage(fragment: MainFragmentEnum) {
        val (subtitle, image) = when (fragment) {
            MainFragmentEnum.HOME -> Pair(R.string.home_subtitle, R.drawable.bottom_home)
        }
        supportActionBar?.setSubtitle(subtitle)
        findViewById<ImageView>(R.id.bottomImage).setImageResource(image)
    }
}
