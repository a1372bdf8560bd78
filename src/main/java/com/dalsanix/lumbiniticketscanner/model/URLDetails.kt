/*
 * Groups three optional URL parts, each null until set.
 */
package com.dalsanix.lumbiniticketscanner.model

data class URLDetails(
    var type: String? = null,
    var dns: String? = null,
    var portNumber: String? = null
)
