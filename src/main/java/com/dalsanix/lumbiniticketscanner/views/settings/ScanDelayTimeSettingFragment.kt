/*
 * Lets the user tune two scan delays, one after an error and one after a success, with two bubble
 * seek bars. Stored values seed the bars when the view is built. Each later movement writes the
 * bar's integer progress back into UserInfo.delayTime.
 */
package com.dalsanix.lumbiniticketscanner.views.settings

import com.dalsanix.lumbiniticketscanner.R
import com.dalsanix.lumbiniticketscanner.base.BaseFragment
import com.dalsanix.lumbiniticketscanner.base.ToolbarBaseActivity
import com.dalsanix.lumbiniticketscanner.model.UserInfo
import com.xw.repo.BubbleSeekBar
import kotlinx.android.synthetic.main.fragment_scan_delay_time.*

class ScanDelayTimeSettingFragment : BaseFragment(), BubbleSeekBar.OnProgressChangedListener {

    companion object {
        fun newInstance(): ScanDelayTimeSettingFragment{
            return ScanDelayTimeSettingFragment()
        }
    }

    override val layoutId: Int = R.layout.fragment_scan_delay_time

    override fun initView() {
        super.initView()
        setupSeekBar()
    }

    // The listener is attached only after seeding, so the initial setProgress calls cannot reach
    // onProgressChanged.
    private fun setupSeekBar() {
        errorDelaySeekBar.setProgress(UserInfo.delayTime.afterError?.toFloat() as Float)
        successDelaySeekBar.setProgress(UserInfo.delayTime.afterSuccess?.toFloat() as Float)
        errorDelaySeekBar.onProgressChangedListener = this
        successDelaySeekBar.onProgressChangedListener = this
    }

    override fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float) {
    }

    override fun getProgressOnFinally(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
    }

    override fun onProgressChanged(bubbleSeekBar: BubbleSeekBar?, progress: Int, progressFloat: Float, fromUser: Boolean) {
        val delayTime = UserInfo.delayTime
        // The bar is told apart by its view id; a callback from any other view, or with a null
        // bar, changes nothing before the write-back.
        when(bubbleSeekBar?.id){
            R.id.errorDelaySeekBar -> delayTime.afterError = progress

            R.id.successDelaySeekBar -> delayTime.afterSuccess = progress
        }
        // The object is assigned back rather than only mutated, so the UserInfo.delayTime setter
        // runs on every change.
        UserInfo.delayTime = delayTime
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        (activity as ToolbarBaseActivity).setToolbarTitle(getString(R.string.change_scan_delay_time))
    }
}
