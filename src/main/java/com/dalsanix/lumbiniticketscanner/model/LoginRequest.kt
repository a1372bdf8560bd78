/*
 * Holds a nullable username and password pair, and both are null by default.
 */
package com.dalsanix.lumbiniticketscanner.model

data class LoginRequest(

	var username: String? = null,
	var password: String? = null
)
