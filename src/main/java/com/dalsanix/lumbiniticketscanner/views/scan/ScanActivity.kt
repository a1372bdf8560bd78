/*
 * Scans QR codes with the camera, accepts only text that names one of two ticket hosts, pulls the
 * ticket_id query parameter and sends it to the verification API, then reports the outcome with a
 * sound, a toast and a coloured message. QR decoding is switched off as soon as an accepted code
 * is read and comes back on only through startScanning, after a delay taken from UserInfo for the
 * success or error case. The camera runs between onResume and onPause. The two media players live
 * from initiView until onDestroy, which also disposes any pending request.
 */
package com.dalsanix.lumbiniticketscanner.views.scan

import android.graphics.Color
import android.graphics.PointF
import android.media.MediaPlayer
import android.net.Uri

import com.dalsanix.lumbiniticketscanner.R
import com.dalsanix.lumbiniticketscanner.base.BaseActivity
import com.dalsanix.lumbiniticketscanner.model.TicketVerificationRequest
import com.dalsanix.lumbiniticketscanner.model.TicketVerificationResponse
import com.dalsanix.lumbiniticketscanner.model.UserInfo
import com.dalsanix.lumbiniticketscanner.model.QrData
import com.dalsanix.lumbiniticketscanner.MyApplication
import com.dalsanix.lumbiniticketscanner.util.extensions.colorRes
import com.dalsanix.lumbiniticketscanner.utils.extensions.disposeRequest
import com.dalsanix.lumbiniticketscanner.utils.extensions.errorToasty
import com.dalsanix.lumbiniticketscanner.utils.extensions.successToasty
import com.dlazaro66.qrcodereaderview.QRCodeReaderView

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_scan.*

class ScanActivity : BaseActivity(), QRCodeReaderView.OnQRCodeReadListener {

    // Both players are created in setupAudio and must exist before playSound runs; onDestroy
    // releases them.
    private lateinit var successMediaPlayer: MediaPlayer
    private lateinit var errorMediaPlayer: MediaPlayer
    // Keeps the in-flight verification so onDestroy can dispose it.
    private var verification: Disposable? = null

    override val layoutId: Int
        get() = R.layout.activity_scan

    override fun initiView() {
        super.initiView()
        messageTextView.text = getString(R.string.scan_ticket)
        // The players are created before the reader listener is registered, so they exist before
        // any decoded code can trigger playSound.
        setupAudio()
        setupQrReadView()
        setupQRToolsClick()
    }

    private fun setupAudio() {
        errorMediaPlayer = MediaPlayer.create(this, R.raw.error)
        successMediaPlayer = MediaPlayer.create(this, R.raw.success)
    }

    // A clip that is still playing is rewound so quick repeated results replay from the start;
    // exceptions from the player are printed and swallowed so the scan flow keeps going.
    private fun playSound(mediaPlayer: MediaPlayer) {
        try {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.seekTo(0)
            }
            mediaPlayer.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupQRToolsClick() {
        focusImageView.setOnClickListener {
            qrCodeReaderView.forceAutoFocus()
        }
        torchImageView.setOnClickListener {
            toggleFlashLight()
        }
    }

    private fun toggleFlashLight() {
        // The flag in shared UserInfo is flipped first and then applied, so the view follows the
        // stored value; onResume resets it to false.
        UserInfo.isTorchEnabled = !UserInfo.isTorchEnabled
        qrCodeReaderView.setTorchEnabled(UserInfo.isTorchEnabled)
    }

    private fun setupQrReadView() {
        qrCodeReaderView.apply {
            setOnQRCodeReadListener(this@ScanActivity)
            setQRDecodingEnabled(true)
            // Autofocus repeats every 2000 ms; the focus button forces an extra focus between
            // those runs.
            setAutofocusInterval(2000L)
            setBackCamera()
        }
    }

    // Turning decoding off before the request starts stops the same code, still in view, from
    // firing duplicate verifications. Rejected codes only change the message and leave decoding
    // on.
    override fun onQRCodeRead(text: String?, points: Array<out PointF>?) {
        if (isQRCODEValid(text)) {
            messageTextView.text = getString(R.string.verifying_ticket)
            qrCodeReaderView.setQRDecodingEnabled(false)
            val ticketId = extractTicketID(text)
            startTicketVerification(ticketId)
        } else {
            messageTextView.text = getString(R.string.please_show_valid_qr)
        }
    }

    // Only QR codes that point to one of the ticketing hosts are accepted
    private fun isQRCODEValid(text: String?): Boolean {
        // Case-insensitive substring match, so a host anywhere in the text passes; null text gives
        // false.
        return when {
            text?.toLowerCase()?.contains("heritage-trust.example") == true -> true
            text?.toLowerCase()?.contains("ticket-site.example") == true -> true
            else -> false
        }
    }

    private fun extractTicketID(text: String?): String? {
        return try {
            Uri.parse(text).getQueryParameter("ticket_id")
        } catch (e: Exception) {
            e.printStackTrace()
            text
        }
    }

    private fun startTicketVerification(ticketId: String?) {
        showProgressDialog(getString(R.string.verifying_ticket_message))
        // The request runs on the io scheduler and its result arrives on the main thread so views
        // can be updated; both branches dismiss the progress dialog first.
        verification = mAPIService.verifiyTicket(TicketVerificationRequest(ticketId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    dismissProgressDialog()
                    handleSuccessTicketVerification(response, ticketId)
                }, { throwable ->
                    dismissProgressDialog()
                    throwable.printStackTrace()
                    parseApiError(throwable).let { errorMsg ->
                        handleErrorResponse(errorMsg, ticketId)
                    }
                })
    }

    private fun handleErrorResponse(errorMsg: String, ticketId: String?) {
        playSound(errorMediaPlayer)
        errorToasty(errorMsg)
        messageTextView.apply {
            text = errorMsg + "\nScan another QR Code."
            setTextColor(Color.parseColor("#ff0000"))
        }
        // afterError is in milliseconds; this is the only path that resumes decoding after a
        // failed verification.
        startScanning(UserInfo.delayTime.afterError?.toLong() as Long)
    }

    // Re-enables QR decoding once the given delay has passed
    private fun startScanning(delayTime: Long) {
        // Emits once after delayTime ms, so 3000 turns decoding back on 3 s later, on the main
        // thread because the reader view is touched.
        Observable.timer(delayTime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    qrCodeReaderView.setQRDecodingEnabled(true)
                }
    }

    private fun handleSuccessTicketVerification(response: TicketVerificationResponse, ticketId: String?) {
        playSound(successMediaPlayer)
        successToasty(getString(R.string.ticket_scan_success_scan_another_qr_code))
        messageTextView.apply {
            text = getString(R.string.ticket_scan_success_scan_another_qr_code)
            setTextColor(colorRes(R.color.colorPrimary))
        }
        // Same resume step as the error path, but with the afterSuccess delay.
        startScanning(UserInfo.delayTime.afterSuccess?.toLong() as Long)
    }

    private fun insertQrHistory(ticketId: String?) {
        Single.fromCallable {
            MyApplication.database?.qrDao()?.insert(QrData(System.currentTimeMillis(), ticketId))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    override fun onResume() {
        super.onResume()
        // Stored torch state is reset on every resume, so the next toggle sets it to true.
        UserInfo.isTorchEnabled = false
        qrCodeReaderView.startCamera()
    }

    override fun onPause() {
        super.onPause()
        // The camera is stopped whenever the activity leaves the foreground and restarted in
        // onResume.
        qrCodeReaderView.stopCamera()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the pending request keeps its callbacks from touching views after destruction.
        verification?.disposeRequest()
        errorMediaPlayer.release()
        successMediaPlayer.release()
    }

}
