/*
 * Edits the server address the app talks to, split into an http/https switch, a host field and an
 * optional port. Saved parts from UserInfo.urlDetails refill the form when it opens. Submitting
 * runs the validator, and on success the parts are joined into one URL. That URL is stored in
 * UserInfo.baseURL and set as Retrofit's global domain, and the parts are saved back before the
 * screen closes.
 */
package com.dalsanix.sendtank.views.login.setting

import android.view.View
import butterknife.BindView
import butterknife.OnClick
import com.dalsanix.lumbiniticketscanner.R
import com.dalsanix.lumbiniticketscanner.base.BaseFragment
import com.dalsanix.lumbiniticketscanner.base.ToolbarBaseActivity
import com.dalsanix.lumbiniticketscanner.model.URLDetails
import com.dalsanix.lumbiniticketscanner.model.UserInfo
import com.dalsanix.lumbiniticketscanner.utils.extensions.textValue
import com.dalsanix.lumbiniticketscanner.utils.extensions.successToasty
import com.dalsanix.lumbiniticketscanner.utils.view.switch_button.SwitchButton
import com.mobsandgeeks.saripaar.annotation.NotEmpty
import com.rengwuxian.materialedittext.MaterialEditText
import kotlinx.android.synthetic.main.fragment_url_setting.*
import me.jessyan.retrofiturlmanager.RetrofitUrlManager

class URLSettingFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_url_setting

    /**
     * The validator checks that this field is not empty before onValidationSucceeded can run; the
     * port field has no such rule.
     */
    @NotEmpty(sequence = 1)
    @BindView(R.id.baseURLEditText)
    lateinit var baseURLEditText: MaterialEditText

    companion object{
        fun newInstance(): URLSettingFragment{
            return URLSettingFragment()
        }
    }

    override fun initView() {
        super.initView()
        // Defaults the switch to https; populateInitialData may override it.
        httpSwitchButton.isChecked = true
        initializeValidator()
        populateInitialData()
    }

    private fun populateInitialData(){
        val urlDetails = UserInfo.urlDetails
        // With no saved host, the form keeps its defaults.
        if (urlDetails.dns.isNullOrEmpty()) return
        httpSwitchButton.isChecked = getHttpStatus("${urlDetails.type}")
        baseURLEditText.textValue = "${urlDetails.dns}"
        portEditText.textValue = "${urlDetails.portNumber}"
    }

    /**
     * Any type except http counts as https; a null type becomes the string null in the template
     * above and so also turns the switch on.
     */
    private fun getHttpStatus(httpType: String): Boolean{
        return httpType != "http"
    }

    @OnClick(R.id.submitBtn)
    fun submitBtnClicked(view: View?){
        validateForm()
    }

    override fun onValidationSucceeded() {
        super.onValidationSucceeded()
        var baseURL = "${getHttpValue(httpSwitchButton.isChecked)}://${baseURLEditText.textValue}"
        val port = portEditText.textValue
        if (!port.isNullOrEmpty()){
            baseURL = "$baseURL:$port"
        }
        UserInfo.baseURL = baseURL
        // Points the RetrofitUrlManager global domain at the new URL so later requests go to it.
        RetrofitUrlManager.getInstance().setGlobalDomain(baseURL)
        saveUrlDetails()
        successToasty("Base URL set to $baseURL")
        activity?.onBackPressed()
    }

    /**
     * Keeps the parts apart from the joined URL so populateInitialData can refill each field.
     */
    private fun saveUrlDetails(){
        val urlDetails = URLDetails()
        urlDetails.type = getHttpValue(httpSwitchButton.isChecked)
        urlDetails.dns = baseURLEditText.textValue
        urlDetails.portNumber = portEditText.textValue

        UserInfo.urlDetails = urlDetails
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        (activity as ToolbarBaseActivity).setToolbarTitle(getString(R.string.url_setting))
    }

    private fun getHttpValue(isChecked: Boolean): String= if(isChecked) "https" else "http"
}
