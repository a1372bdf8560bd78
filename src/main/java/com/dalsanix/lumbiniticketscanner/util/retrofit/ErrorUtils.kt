/*
 * Turns a failed request into one user-facing message string. The Throwable overload sends HTTP
 * errors to the body parser and uses the exception text otherwise. The body parser takes "detail",
 * then "error", and otherwise builds one line per field from that field's first array entry. Any
 * parse failure leaves what was built so far, and an empty result becomes a generic retry message.
 */
package com.dalsanix.lumbiniticketscanner.util.retrofit

import com.dalsanix.lumbiniticketscanner.utils.JavaUtils

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.HttpException

class ErrorUtils {

    companion object {
        fun parseError(errorBody: ResponseBody): String {
            var message = ""
            try {
                // The body stream is consumed here and cannot be read again. Non-JSON text throws,
                // and the catch leaves message empty so the fallback applies.
                val jObjError = JSONObject(errorBody.string())
                if (jObjError.has("detail")) {
                    message = jObjError.getString("detail")
                } else if (jObjError.has("error")) {
                    message = jObjError.getString("error")
                } else {
                    // Handles field-keyed bodies such as {"first_name": ["This field is
                    // required."]}.
                    val keys = jObjError.keys()
                    val count = jObjError.length()
                    var currentCount = 0
                    while (keys.hasNext()) {
                        var key = keys.next()
                        key = key.trim()
                        // Only the first entry is used. A non-array value throws, keeping any
                        // lines already appended.
                        var value = jObjError.getJSONArray(key)[0].toString()
                        if (key.contains("_")) {
                            key = JavaUtils.replaceAll("_", " ", key)
                        }
                        // Capitalises the first character, so "first_name" becomes "First name".
                        // An empty key throws here.
                        val start = key.substring(0, 1)
                        val replace = key.substring(0, 1).toUpperCase()
                        key = key.replaceFirst(start, replace)

                        // Only the last field's line omits the trailing " \n".
                        if (currentCount == count - 1) {
                            // The check ignores case but only a capital "This" is removed, so a
                            // value starting with "This" is written after the key with no colon.
                            if (value.contains("this", true)) {
                                value = value.replace("This", "")
                                message += "$key $value"
                            } else {
                                message += "$key: $value"
                            }
                        } else {

                            if (value.contains("this", true)) {
                                value = value.replace("This", "")
                                message += "$key $value \n"
                            } else {
                                message += "$key: $value \n"
                            }
                        }
                        ++currentCount
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (message.isEmpty()) {
                message = "Problem occured during connection. Please try again."
            }

            // A key of non_field_errors becomes this prefix after the underscore and
            // capitalisation steps, and it is removed so only the message text remains.
            if (message.contains("Non field errors:", true)) {
                message = JavaUtils.replaceAll("Non field errors:", "", message)
            }

            return message
        }

        fun parseError(t: Throwable): String {
            var message = ""
            if (t is HttpException) {
                // Asserts that the HTTP response carries an error body.
                message = ErrorUtils.parseError(t.response().errorBody()!!)
            } else {
                // A null message becomes empty and then takes the generic network text.
                message = t.message.orEmpty()
                if (message.isNullOrEmpty()) {
                    message = "Network error.Please try again."
                }
            }
            return message
        }
    }
}
