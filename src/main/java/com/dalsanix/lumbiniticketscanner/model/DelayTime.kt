/*
 * Holds two nullable delay values, one for after an error and one for after a success.
 */
package com.dalsanix.lumbiniticketscanner.model

data class DelayTime (
    var afterError: Int? = null,
    var afterSuccess: Int? = null
)
