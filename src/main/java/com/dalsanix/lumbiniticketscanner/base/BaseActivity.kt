/*
 * Base for activities. onCreate inflates the subclass's layoutId, caches the context, the
 * permissions helper and the application's API service, and makes sure Retrofit has a base URL. It
 * then calls initiView, so subclass setup runs only after all of these fields exist. It also
 * provides a blocking progress dialog, display of Saripaar validation errors, API error parsing
 * and swapping of fragments in the view with id container.
 */
package com.dalsanix.lumbiniticketscanner.base

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity
import com.dalsanix.lumbiniticketscanner.MyApplication
import com.dalsanix.lumbiniticketscanner.R
import com.dalsanix.lumbiniticketscanner.model.UserInfo
import com.dalsanix.lumbiniticketscanner.util.retrofit.APIService
import com.dalsanix.lumbiniticketscanner.util.retrofit.ErrorUtils
import com.dalsanix.lumbiniticketscanner.utils.extensions.errorToasty
import com.mobsandgeeks.saripaar.ValidationError
import com.mobsandgeeks.saripaar.Validator
import com.rengwuxian.materialedittext.MaterialEditText
import com.tbruyelle.rxpermissions2.RxPermissions
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

/*
 * Base activity to apply some common mAPIService and common field
 */
abstract class BaseActivity : AppCompatActivity(), Validator.ValidationListener {

    lateinit var mContext: Context
    lateinit var mAPIService: APIService
    protected var mValidator: Validator? = null
    private var mProgressDialog: ProgressDialog? = null
    var mRxPermission: RxPermissions? = null

    abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        mContext = this
        mRxPermission = RxPermissions(this)
        mAPIService = (application as MyApplication).getAPIService()
        // Must run before initiView, so that any request a subclass starts there already goes to
        // the right host.
        setDefaultBaseURL()
        initiView()
    }

    open fun initiView() {

    }

    private fun setDefaultBaseURL() {
        if (UserInfo.baseURL.isNullOrEmpty()) {
            // The default is stored back into UserInfo.baseURL, so later reads see it instead of
            // null or empty.
            UserInfo.baseURL = "https://scanner.example/"
        }
        // Points every Retrofit request at this domain through RetrofitUrlManager, whatever base
        // URL the service was built with.
        RetrofitUrlManager.getInstance().setGlobalDomain(UserInfo.baseURL)
    }

    /**
     * Builds the validator only once and sets this activity as its listener; subclasses must call
     * this before validating.
     */
    protected fun initializeValidator() {
        if (mValidator == null) {
            mValidator = Validator(this)
            mValidator?.setValidationListener(this)
        }
    }

    override fun onValidationSucceeded() {

    }

    /**
     * For each failed rule, a MaterialEditText shows the message inline and any other view gets a
     * toast. The message!! throws if Saripaar returns no message.
     */
    override fun onValidationFailed(errors: MutableList<ValidationError>?) {
        errors?.let {
            it.forEach {
                val view = it.view
                val message = it.getCollatedErrorMessage(this)
                if (view is MaterialEditText) {
                    view.error = message
                } else {
                    errorToasty(message!!)
                }
            }
        }
    }

    /**
     * Dismisses any dialog already showing and reuses a single instance. Because it cannot be
     * cancelled, only dismissProgressDialog closes it.
     */
    protected fun showProgressDialog(message: String = getString(R.string.please_wait)) {
        dismissProgressDialog()
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog(mContext)
        }
        mProgressDialog?.let {
            it.setCancelable(false)
            it.setMessage(message)
            it.show()
        }
    }


    protected fun dismissProgressDialog() {
        mProgressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    fun parseApiError(throwable: Throwable): String {
        return ErrorUtils.parseError(throwable)
    }

    override fun attachBaseContext(base: Context) {
        // Wrapping the base context is what lets Calligraphy apply the default font set in
        // MyApplication.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base))
    }

    /**
     * With cleanStack, every back-stack entry is popped before the replace is committed, so Back
     * from the new screen leaves the activity. With addToBackStack false, Back cannot undo this
     * replace.
     */
    fun changeFragment(fragment: Fragment?, cleanStack: Boolean = false, addToBackStack: Boolean = true) {
        val transaction = supportFragmentManager.beginTransaction()
        if (cleanStack) {
            clearBackStack()
        }
        transaction.replace(R.id.container, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    /**
     * Popping the first entry inclusively removes it and everything above it, emptying the stack;
     * nothing happens when the stack is empty.
     */
    fun clearBackStack() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            val first = supportFragmentManager.getBackStackEntryAt(0)
            supportFragmentManager.popBackStack(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

}
