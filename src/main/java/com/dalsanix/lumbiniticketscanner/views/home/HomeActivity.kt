/*
 * Hosts the main screen: a non-swipeable ViewPager of scan and settings fragments driven by a
 * bottom navigation bar. onCreate builds the pager first, then the tabs, and each tab selection
 * sets the pager page at the same index, so tab order must match fragment order in the adapter.
 */
package com.dalsanix.lumbiniticketscanner.views.home

import android.graphics.Color
import android.os.Bundle

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.dalsanix.lumbiniticketscanner.R
import com.dalsanix.lumbiniticketscanner.adapter.DefaultViewPagerAdapter
import com.dalsanix.lumbiniticketscanner.base.BaseActivity
import com.dalsanix.lumbiniticketscanner.util.extensions.colorRes
import com.dalsanix.lumbiniticketscanner.utils.view.NonSwipeableViewPager
import com.dalsanix.lumbiniticketscanner.views.scan.ScanOptionFragment
import com.dalsanix.lumbiniticketscanner.views.settings.SettingsFragment

class HomeActivity : BaseActivity() {

    override val layoutId = R.layout.activity_home

    private var adapter: DefaultViewPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewPager()
        setupBottomTab()

    }


    private fun setupBottomTab() {
        val scanItem = AHBottomNavigationItem(R.string.scan, R.drawable.ic_settings_overscan_white_24dp, R.color.white)
        val historyItem = AHBottomNavigationItem(R.string.history, R.drawable.ic_history_white_24dp, R.color.white)
        val settingsItem = AHBottomNavigationItem(R.string.settings, R.drawable.ic_settings_white_24dp, R.color.white)
        bottomNavigation.addItem(scanItem)
        // Tabs are added in the same order as the adapter's fragments, so tab position 0 is scan
        // and 1 is settings.
        bottomNavigation.addItem(settingsItem)
        bottomNavigation.defaultBackgroundColor = colorRes(this, R.color.colorPrimary)
        bottomNavigation.accentColor = colorRes(this, R.color.white)
        bottomNavigation.inactiveColor = Color.parseColor("#E6E6E6")
        bottomNavigation.titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW


        bottomNavigation.setCurrentItem(0)

        bottomNavigation.setOnTabSelectedListener(object : AHBottomNavigation.OnTabSelectedListener {
            override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
                // wasSelected is ignored, so tapping the current tab sets the same page again;
                // returning true accepts the selection.
                findViewById<NonSwipeableViewPager>(R.id.viewPager).currentItem = position
                return true
            }
        })
    }

    /**
     * Calls findViewById on each access rather than caching the view.
     */
    val bottomNavigation: AHBottomNavigation get() = findViewById(R.id.bottomNavigation)

    private fun setupViewPager() {
        // A limit of 3 exceeds the two pages, so both fragments stay created while switching tabs.
        findViewById<NonSwipeableViewPager>(R.id.viewPager).offscreenPageLimit = 3
        adapter = DefaultViewPagerAdapter(supportFragmentManager)
        adapter?.addFragment(ScanOptionFragment.newInstance())
        adapter?.addFragment(SettingsFragment.newInstance())
        findViewById<NonSwipeableViewPager>(R.id.viewPager).adapter = adapter
    }

    fun setActionBarTitle(title: String) {
        // Does nothing when the activity has no support action bar.
        supportActionBar?.title = title
    }
}
