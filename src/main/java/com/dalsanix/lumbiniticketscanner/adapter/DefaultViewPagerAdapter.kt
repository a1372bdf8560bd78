/*
 * Serves fragments to a ViewPager in the order they were added. The page count is the number
 * added, so add fragments before attaching the adapter or calling notifyDataSetChanged.
 */
package com.dalsanix.lumbiniticketscanner.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class DefaultViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private val mFragments = ArrayList<Fragment>()

    fun addFragment(fragment: Fragment) {
        mFragments += fragment
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

}
