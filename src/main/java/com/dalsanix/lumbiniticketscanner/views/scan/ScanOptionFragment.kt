/*
 * Offers the entry point to scanning. Tapping the scan layout requests camera permission, then
 * checks connectivity, and opens ScanActivity only when both pass. A failed step shows a toast and
 * ends the chain.
 */
package com.dalsanix.lumbiniticketscanner.views.scan

import android.Manifest
import android.widget.LinearLayout

import com.dalsanix.lumbiniticketscanner.R
import com.dalsanix.lumbiniticketscanner.base.BaseFragment
import com.dalsanix.lumbiniticketscanner.utils.extensions.isInternetConnected
import com.dalsanix.lumbiniticketscanner.utils.extensions.errorToasty
import com.dalsanix.lumbiniticketscanner.utils.extensions.warningToasty

import org.jetbrains.anko.startActivity

class ScanOptionFragment : BaseFragment() {

    companion object {
        fun newInstance(): ScanOptionFragment = ScanOptionFragment()
    }

    override val layoutId: Int
        get() = R.layout.fragment_scan_option

    override fun initView() {
        super.initView()
        view!!.findViewById<LinearLayout>(R.id.scanLayout).setOnClickListener {
            checkCameraPermission()
        }
    }

    private fun checkCameraPermission() {
        // With a null mRxPermission the safe calls skip the request, so the tap does nothing.
        mRxPermission?.request(Manifest.permission.CAMERA)?.subscribe { isGranted ->
            if (isGranted) {
                checkInternet()
            } else {
                errorToasty(getString(R.string.camera_permission_denied))
            }
        }
    }

    private fun checkInternet() {
        if (!isInternetConnected()) {
            warningToasty(getString(R.string.please_connect_to_internet))
        } else {
            openScanView()
        }
    }

    private fun openScanView() {
        // If the fragment has no activity, the safe call skips the launch.
        activity?.startActivity<ScanActivity>()
    }
}
