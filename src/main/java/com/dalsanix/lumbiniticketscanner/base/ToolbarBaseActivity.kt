/*
 * Shows one fragment chosen by the launching intent. initiView reads a FragmentView from the
 * extras under INTENT_CODE_FRAGMENT, maps it to the login, URL setting or scan delay fragment, and
 * passes that fragment to changeFragment with the back stack enabled. Fragments can change the
 * bar's title through setToolbarTitle.
 */
package com.dalsanix.lumbiniticketscanner.base

import android.support.v4.app.Fragment
import com.dalsanix.lumbiniticketscanner.R
import com.dalsanix.lumbiniticketscanner.model.FragmentView
import com.dalsanix.lumbiniticketscanner.views.login.LoginFragment
import com.dalsanix.lumbiniticketscanner.views.settings.ScanDelayTimeSettingFragment
import com.dalsanix.sendtank.views.login.setting.URLSettingFragment

class ToolbarBaseActivity : BaseActivity() {

    override val layoutId = R.layout.activity_toolbar_base

    override fun initiView() {
        super.initiView()
        // This throws when the intent has no extras, and the cast fails when the key is missing or
        // holds another type.
        handleFragmentNavigation(intent.extras!!.getSerializable(INTENT_CODE_FRAGMENT) as FragmentView)
    }

    fun setToolbarTitle(title: String) {
        supportActionBar?.title = title
    }

    private fun handleFragmentNavigation(fragmentView: FragmentView) {
        var fragment: Fragment? = null
        when (fragmentView) {
            FragmentView.LOGIN -> fragment = LoginFragment.newInstance()
            FragmentView.URL_SETTING -> fragment = URLSettingFragment.newInstance()
            FragmentView.SCAN_DELAY_TIME -> fragment = ScanDelayTimeSettingFragment.newInstance()
        }
        changeFragment(fragment, addToBackStack = true)
    }

    companion object {

        val INTENT_CODE_FRAGMENT = "intent_code_fragment"
    }
}
