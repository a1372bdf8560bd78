/*
 * Stores login state, user details, base URL and scanner settings as Kotpref preferences, read and
 * written on each property access.
 */
package com.dalsanix.lumbiniticketscanner.model

import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.gsonpref.gsonPref

object UserInfo : KotprefModel() {
    var loginStatus by booleanPref(false)
    var userDetails by gsonPref(LoginResponse())
    var baseURL by stringPref("https://api.example/")
    var urlDetails by gsonPref(URLDetails())
    var isTorchEnabled by booleanPref(false)
    var delayTime by gsonPref(DelayTime(2000, 3000))

}
