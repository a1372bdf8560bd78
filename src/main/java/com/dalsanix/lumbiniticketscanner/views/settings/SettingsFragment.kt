/*
 * Shows the settings menu, where logging out happens at once but the base URL and delay time
 * screens sit behind a PIN check. A click launches PinActivity with request code 1 and a view
 * name. The result carries a status and that name, and onActivityResult opens the matching setting
 * in ToolbarBaseActivity. If the PIN screen was cancelled, it broadcasts finish_activity instead.
 */
package com.dalsanix.lumbiniticketscanner.views.settings

import android.app.Activity
import android.content.Intent
import android.view.View
import butterknife.OnClick
import com.dalsanix.lumbiniticketscanner.R
import com.dalsanix.lumbiniticketscanner.base.BaseFragment
import com.dalsanix.lumbiniticketscanner.base.ToolbarBaseActivity
import com.dalsanix.lumbiniticketscanner.model.FragmentView
import com.dalsanix.lumbiniticketscanner.utils.CommonUtils
import com.dalsanix.lumbiniticketscanner.views.pinview.PinActivity
import org.jetbrains.anko.startActivity

class SettingsFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_settings

    companion object {
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }

    /**
     * One handler serves all three rows, and the view id picks the action.
     */
    @OnClick(R.id.logOutLayout, R.id.baseURLLayout, R.id.delayTimeLayout)
    fun viewItemClicked(view: View){
        when(view.id){
            R.id.logOutLayout -> { CommonUtils.clearData(activity)}
            R.id.baseURLLayout -> {
                openPinView("base_url")
            }
            R.id.delayTimeLayout -> {
                openPinView("delay_time")
            }
        }
    }

    private fun openDelayTimeSetting(){
        activity?.startActivity<ToolbarBaseActivity>(
            ToolbarBaseActivity.INTENT_CODE_FRAGMENT to FragmentView.SCAN_DELAY_TIME
        )
    }

    private fun openBaseURLSetting() {
        activity?.startActivity<ToolbarBaseActivity>(
            ToolbarBaseActivity.INTENT_CODE_FRAGMENT to FragmentView.URL_SETTING
        )
    }

    /**
     * The view name is read back from the result in onActivityResult, so the fragment knows which
     * setting to open once the PIN is verified.
     */
    private fun openPinView(viewName: String) {
        val intent = Intent(context, PinActivity::class.java)
        intent.putExtra("view_name", viewName)
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results for request code 1 that come back with RESULT_OK are handled; a cancelled
        // or other result does nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                val status = data?.getStringExtra("status")
                val viewName = data?.getStringExtra("view_name")

                // Unknown statuses or view names fall through every branch and nothing opens; any
                // exception while reading the extras is only printed.
                when {
                    status == "pinview_cancel" -> {
                        exitPinActivity()
                    }
                    status == "pin_verified" -> {
                        when {
                            viewName == "base_url" -> {
                                openBaseURLSetting()
                            }

                            viewName == "delay_time" -> {
                                openDelayTimeSetting()
                            }
                        }

                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends a plain broadcast with action finish_activity; whichever receivers listen for it
     * decide what closes.
     */
    private fun exitPinActivity() {
        val finishBroadcast = Intent("finish_activity")
        context?.sendBroadcast(finishBroadcast)
    }
}
