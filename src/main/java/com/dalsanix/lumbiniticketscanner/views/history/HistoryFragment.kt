/*
 * Loads every stored QrData record from the application database when the fragment becomes
 * visible, querying on an IO thread and storing the result on the main thread; later visits skip
 * the query once the list is non-empty.
 */
package com.dalsanix.lumbiniticketscanner.views.history

import com.dalsanix.lumbiniticketscanner.MyApplication
import com.dalsanix.lumbiniticketscanner.R
import com.dalsanix.lumbiniticketscanner.base.BaseFragment
import com.dalsanix.lumbiniticketscanner.model.QrData
import com.dalsanix.lumbiniticketscanner.util.extensions.v
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HistoryFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_history
    private var mQrList : MutableList<QrData>? = mutableListOf()

    companion object {
        fun newInstance() = HistoryFragment()

    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        // An empty or null list triggers a reload, so a database with no rows is queried again on
        // each visit.
        if (mQrList == null || mQrList?.size!! <= 0) {
            getAllQrHistory()
        } else {
            setupHistoryList()
        }
    }

    private fun getAllQrHistory() {

        // A null database or DAO ends the safe-call chain, so no query runs and the list stays
        // unchanged.
        MyApplication.database?.qrDao()?.getAll()?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe { list ->
                    mQrList = list as MutableList<QrData>
                    v(this, "testing all data: " + Gson().toJson(list))

                }
    }

    private fun setupHistoryList() {

    }

}
