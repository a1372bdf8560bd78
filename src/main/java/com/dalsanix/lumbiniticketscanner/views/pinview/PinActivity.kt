/*
 * Shows a six-digit PIN pad and reports the outcome to the calling activity as a result. The
 * caller's "view_name" extra is read at setup and sent back together with a "status" of
 * "pin_verified" after a correct PIN or "pinview_cancel" when the user backs out. Both outcomes
 * use RESULT_OK, so the caller must read the status extra. A wrong PIN only shows an error and
 * keeps the screen open. A receiver registered at setup and removed in onDestroy lets a
 * "finish_activity" broadcast close the screen, and the digits typed so far survive recreation
 * through the saved-state bundle.
 */
package com.dalsanix.lumbiniticketscanner.views.pinview

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.ImageView

import com.dalsanix.lumbiniticketscanner.R
import com.dalsanix.lumbiniticketscanner.base.BaseActivity
import com.dalsanix.lumbiniticketscanner.utils.extensions.errorToasty
import com.dalsanix.lumbiniticketscanner.utils.extensions.successToasty
import com.kevalpatel.passcodeview.PinView
import com.kevalpatel.passcodeview.authenticator.PasscodeViewPinAuthenticator
import com.kevalpatel.passcodeview.indicators.CircleIndicator
import com.kevalpatel.passcodeview.interfaces.AuthenticationListener
import com.kevalpatel.passcodeview.keys.KeyNamesBuilder
import com.kevalpatel.passcodeview.keys.RoundKey

class PinActivity : BaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_pin

    /**
     * Holds the caller's "view_name" extra, which may be null, and returns it unchanged with every
     * result.
     */
    private var mViewName: String? = null

    private val ARG_CURRENT_PIN = "current_pin"
    /**
     * Closes the screen when an intent with the "finish_activity" action arrives; the cast relies
     * on the context passed to onReceive being this activity.
     */
    private var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == "finish_activity") {
                (context as PinActivity).finish()
            }
        }
    }

    override fun initiView() {
        super.initiView()

        // This registration pairs with unregisterReceiver in onDestroy; unregistering a receiver
        // that was never registered throws, so the two calls must stay matched.
        registerReceiver(broadcastReceiver, IntentFilter("finish_activity"))

        // Read before any result can be returned, so even an immediate cancel echoes the caller's
        // view name.
        mViewName = intent.getStringExtra("view_name")

        setupPinView()

        findViewById<ImageView>(R.id.backArrowImageView).setOnClickListener {
            returnOkResult("pinview_cancel")
        }
    }

    override fun onBackPressed() {
        // super is not called, so the activity closes only through returnOkResult and the caller
        // always receives a status.
        returnOkResult("pinview_cancel")
    }

    private fun setupPinView() {
        // The authenticator checks the typed digits against this array, so its size has to match
        // the pinLength of 6 set below.
        val pin = intArrayOf(0, 0, 0, 0, 0, 0)

        // apply runs only if the view is found; keys, indicators and key labels are all configured
        // on the same PinView.
        findViewById<PinView>(R.id.pinView)?.apply {

            //Define your pin authenticator.

            setPinAuthenticator(PasscodeViewPinAuthenticator(pin))

            // Define the pin length.
            pinLength = 6

            setTitle(getString(R.string.enter_the_pin))

            // -----------------------Keys-----------------------

            setKey(
                RoundKey.Builder(this)
                    .setKeyPadding(R.dimen.key_padding)
                    .setKeyStrokeColorResource(R.color.grey_default)
                    .setKeyStrokeWidth(R.dimen.key_stroke_width)
                    .setKeyTextColorResource(R.color.colorPrimary)
                    .setKeyTextSize(R.dimen.key_text_size)
            )

            // -----------------------Indicators-------------------
            setIndicator(
                CircleIndicator.Builder(this)
                    .setIndicatorRadius(R.dimen.indicator_radius)
                    .setIndicatorFilledColorResource(R.color.grey_default)
                    .setIndicatorStrokeColorResource(R.color.grey_default)
                    .setIndicatorStrokeWidth(R.dimen.indicator_stroke_width)
            )
            // Each digit label comes from a string resource, so the pad's labels can change
            // without code changes.
            setKeyNames(
                KeyNamesBuilder()
                    .setKeyOne(context, R.string.key_1)
                    .setKeyTwo(context, R.string.key_2)
                    .setKeyThree(context, R.string.key_3)
                    .setKeyFour(context, R.string.key_4)
                    .setKeyFive(context, R.string.key_5)
                    .setKeySix(context, R.string.key_6)
                    .setKeySeven(context, R.string.key_7)
                    .setKeyEight(context, R.string.key_8)
                    .setKeyNine(context, R.string.key_9)
                    .setKeyZero(context, R.string.key_0))
        }

        this.findViewById<PinView>(R.id.pinView).setAuthenticationListener(object : AuthenticationListener {

            override fun onAuthenticationSuccessful() {
                successToasty(getString(R.string.pin_verification_successful))
                returnOkResult("pin_verified")
            }

            override fun onAuthenticationFailed() {
                // Only a toast is shown here; the screen stays open so the user can enter the PIN
                // again.
                errorToasty(getString(R.string.pin_verification_failed))
            }
        })
    }

    /**
     * Cancel and success both end here with RESULT_OK, so only the extras tell them apart; for
     * example, pressing back returns status "pinview_cancel" plus the original view_name.
     */
    private fun returnOkResult(status: String) {
        val returnIntent = Intent()
        returnIntent.putExtra("status", status)
        returnIntent.putExtra("view_name", mViewName)

        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the digits typed so far, for example [1, 2] after two taps, so recreating the
        // activity does not clear a partial entry.
        outState.putIntArray(ARG_CURRENT_PIN, findViewById<PinView>(R.id.pinView).currentTypedPin)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // onRestoreInstanceState runs after onStart, so the PinView already exists when the saved
        // digits are put back.
        findViewById<PinView>(R.id.pinView).setCurrentTypedPin(savedInstanceState.getIntArray(ARG_CURRENT_PIN))
    }

    override fun onDestroy() {
        super.onDestroy()

        // Removing the receiver here keeps it from outliving the activity and holding a reference
        // to it after it is destroyed.
        unregisterReceiver(broadcastReceiver)
    }


}
