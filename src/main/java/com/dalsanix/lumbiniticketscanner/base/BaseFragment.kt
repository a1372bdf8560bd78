/*
 * Base for fragments. onCreateView inflates layoutId and binds ButterKnife views. onViewCreated
 * then gets the permissions helper and the application's API service before it calls initView. The
 * class also provides a spinner progress dialog, Saripaar validation in burst mode, fragment
 * swapping through the host activity and a CompositeDisposable for requests. onFragmentVisible
 * runs only when the fragment is both resumed and marked visible to the user, which suits
 * ViewPager pages.
 */
package com.dalsanix.lumbiniticketscanner.base

import android.app.AlertDialog
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.Unbinder
import com.dalsanix.lumbiniticketscanner.MyApplication
import com.dalsanix.lumbiniticketscanner.R
import com.dalsanix.lumbiniticketscanner.util.retrofit.APIService
import com.dalsanix.lumbiniticketscanner.util.retrofit.ErrorUtils
import com.dalsanix.lumbiniticketscanner.utils.CommonUtils
import com.dalsanix.lumbiniticketscanner.utils.extensions.disposeRequest
import com.dalsanix.lumbiniticketscanner.utils.extensions.errorToasty
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.rengwuxian.materialedittext.MaterialEditText
import com.tbruyelle.rxpermissions2.RxPermissions
import dmax.dialog.SpotsDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * abstract base fragment class which may have reusable properties
 */
abstract class BaseFragment : Fragment(), Validator.ValidationListener {

    lateinit var mAPIService: APIService
    private var mProgressDialog: AlertDialog? = null
    protected var mValidator: Validator? = null
    private var unbinder: Unbinder? = null
    var mRxPermission: RxPermissions? = null

    /**
     * Requests added here are disposed in onDestroy, not onDestroyView, so they outlive a view
     * torn down while the fragment sits on the back stack.
     */
    var mDisposable: CompositeDisposable? = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(layoutId, container, false)
        // The unbinder is kept so the bindings can be released in onDestroyView.
        unbinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // activity!! holds here because the fragment is attached while its view is being created.
        mRxPermission = RxPermissions(activity!!)
        // mAPIService is lateinit, so using it before onViewCreated throws; subclasses can first
        // use it in initView.
        mAPIService = (activity?.application as MyApplication).getAPIService()

        initView()
    }

    open fun initView() {

    }

    /**
     * The dialog is built once with the first message; on later calls the setMessage below swaps
     * in the new message before showing it.
     */
    protected fun showProgressDialog(message: String) {

        dismissProgressDialog()

        if (mProgressDialog == null) {
            mProgressDialog = SpotsDialog.Builder()
                    .setContext(context)
                    .setMessage(message)
                    .setCancelable(false).build()
        }

        mProgressDialog?.let {
            it.setMessage(message)
            it.show()
        }
    }

    protected fun showProgressDialog() {
        showProgressDialog(getString(R.string.please_wait))
    }

    protected fun dismissProgressDialog() {
        mProgressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    @get:LayoutRes
    abstract val layoutId: Int

    protected fun initializeValidator() {
        if (mValidator == null) {
            mValidator = Validator(this)
            // BURST makes Saripaar check every rule and report all failing fields together,
            // instead of stopping at the first failure.
            mValidator?.setValidationMode(Validator.Mode.BURST)
            mValidator?.setValidationListener(this)
        }
    }

    protected fun validateForm() {
        // Does nothing if initializeValidator has not been called, because mValidator is still
        // null.
        mValidator?.validate()
    }

    override fun onValidationSucceeded() {
    }

    /**
     * A MaterialEditText shows its error inline and any other view gets a toast; message!! throws
     * if no message was collated.
     */
    override fun onValidationFailed(errors: List<ValidationError>?) {
        errors?.forEach {
            val view = it.view
            val message = it.getCollatedErrorMessage(context)
            // Display error messages ;)
            if (view is MaterialEditText) {
                view.error = message
            } else {
                errorToasty(message!!)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
    }

    /**
     * should be called to populate data for debug purpose
     */
    open fun populateDataForDebug() {

    }

    /**
     * A ViewPager marks pages visible after they are already resumed. Calling onResume again here
     * lets onFragmentVisible run on a swipe, and it also reruns any onResume code in subclasses.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (isResumed) { // fragment is created and is in resume state
                onResume()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Example: a neighbouring ViewPager page is resumed with userVisibleHint false, so it
        // returns here. After a swipe, setUserVisibleHint(true) comes back through this method and
        // reaches onFragmentVisible.
        if (!userVisibleHint) {
            return
        }
        onFragmentVisible()
    }

    open fun onFragmentVisible() {
    }

    /**
     * Nothing happens if the fragment is detached, since activity is then null.
     * commitAllowingStateLoss does not throw after the state is saved, but the change can be lost
     * when the activity is restored.
     */
    fun changeFragment(fragment: Fragment, cleanStack: Boolean = false, addToBackStack: Boolean = true) {
        val transaction = activity?.supportFragmentManager?.beginTransaction()

        if (cleanStack) {
            clearBackStack()
        }

        transaction?.replace(R.id.container, fragment)

        if (addToBackStack) {
            transaction?.addToBackStack(null)
        }

        transaction?.commitAllowingStateLoss()
    }

    /**
     * Removes the whole back stack of the host activity by popping its first entry inclusively;
     * does nothing when detached or already empty.
     */
    fun clearBackStack() {
        var manager = activity?.supportFragmentManager

        if (manager != null && manager.backStackEntryCount > 0) {
            val first = manager.getBackStackEntryAt(0)
            manager.popBackStack(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    fun networkErrorMsg() {
        errorToasty(getString(R.string.network_error_please_try_again))
    }

    fun parseApiError(throwable: Throwable): String {
        return ErrorUtils.parseError(throwable)
    }

    fun disposeRequest(disposable: Disposable?) {
        CommonUtils.disposeRequest(disposable)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Runs when the fragment itself is destroyed, so the requests it tracks stay alive through
        // view recreation.
        mDisposable?.disposeRequest()
    }
}
