/*
 * Collects a username and password, checks that a base URL is set and the device is online, runs
 * form validation, and on success sends a login request and opens the home screen. A submit click
 * only calls validateForm, and the inherited validator calls back onValidationSucceeded, which is
 * the only path into sendLoginRequest. The request runs through mAPIService on an IO scheduler and
 * its result is handled on the main thread. On success the response goes into UserInfo before
 * HomeActivity replaces the current activity. The options menu adds a settings item that swaps in
 * the URL settings fragment.
 */
package com.dalsanix.lumbiniticketscanner.views.login

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import butterknife.BindView
import butterknife.OnClick

import com.dalsanix.lumbiniticketscanner.R
import com.dalsanix.lumbiniticketscanner.base.BaseFragment
import com.dalsanix.lumbiniticketscanner.base.ToolbarBaseActivity
import com.dalsanix.lumbiniticketscanner.model.LoginRequest
import com.dalsanix.lumbiniticketscanner.model.LoginResponse
import com.dalsanix.lumbiniticketscanner.model.UserInfo
import com.dalsanix.lumbiniticketscanner.utils.extensions.errorToasty
import com.dalsanix.lumbiniticketscanner.utils.extensions.isInternetConnected
import com.dalsanix.lumbiniticketscanner.utils.extensions.textValue
import com.dalsanix.lumbiniticketscanner.utils.extensions.warningToasty
import com.dalsanix.lumbiniticketscanner.views.home.HomeActivity
import com.dalsanix.sendtank.views.login.setting.URLSettingFragment
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.mobsandgeeks.saripaar.annotation.Password
import com.rengwuxian.materialedittext.MaterialEditText

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.startActivity

class LoginFragment : BaseFragment() {
    override val layoutId: Int
        get() = R.layout.fragment_login

    @BindView(R.id.usernameEditText)
    @NotEmpty
    lateinit var usernameEditText: MaterialEditText

    @BindView(R.id.passwordEditText)
    @NotEmpty
    @Password
    lateinit var passwordEditText: MaterialEditText

    companion object {
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }

    override fun initView() {
        super.initView()
        // The validator must be set up before a submit click calls validateForm.
        initializeValidator()
    }

    override fun populateDataForDebug() {
        super.populateDataForDebug()
        // Both fields are prefilled so the form can be submitted without typing.
        usernameEditText.textValue = "ldt"
        passwordEditText.textValue = "PASSWORD_PLACEHOLDER"
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        (activity as ToolbarBaseActivity).setToolbarTitle(getString(R.string.login))
    }

    @OnClick(R.id.submitLoginBtn)
    fun submitBtnClicked(view: View){
        // Both null and "" count as unset; each check returns early, so no validation or network
        // work starts without a target server or a connection.
        if(UserInfo.baseURL.isNullOrEmpty()){
            warningToasty(getString(R.string.please_set_base_url_from_setting))
            return
        }
        if(!isInternetConnected()){
            warningToasty(getString(R.string.please_connect_to_internet))
            return
        }
        validateForm()
    }

    override fun onValidationSucceeded() {
        super.onValidationSucceeded()
        sendLoginRequest()
    }

    private fun sendLoginRequest(){
        showProgressDialog()

        // subscribeOn(io) moves the request off the UI thread, while observeOn(main) delivers both
        // callbacks on the UI thread, which the dialog, toast and activity calls need. If
        // mDisposable is null, the safe call skips the whole argument, so no request is built or
        // sent.
        mDisposable?.add(mAPIService.requestLogin(LoginRequest(usernameEditText.textValue, passwordEditText.textValue))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
                .subscribe({
                    dismissProgressDialog()
                    handleLoginSuccess(it)
                },{
                    // The error path also closes the dialog first, then prints the trace and shows
                    // the message from parseApiError.
                    dismissProgressDialog()
                    it.printStackTrace()
                    errorToasty(parseApiError(it))
                }))
    }

    private fun handleLoginSuccess(loginResponse: LoginResponse){
        // The flag and the response are stored in UserInfo before navigating, so they are in place
        // when the next activity starts.
        UserInfo.loginStatus = true
        UserInfo.userDetails = loginResponse
        openMainView()
    }

    private fun openMainView(){
        // activity is null once the fragment is detached, and then nothing happens; finish()
        // removes the login screen so back does not return to it.
        activity?.apply {
            startActivity<HomeActivity>()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true)

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items added by the host or other fragments, so only the login menu
        // is shown.
        menu.clear()
        inflater.inflate(R.menu.login_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            R.id.settingIconMenu -> {
                changeFragment(URLSettingFragment.newInstance())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
