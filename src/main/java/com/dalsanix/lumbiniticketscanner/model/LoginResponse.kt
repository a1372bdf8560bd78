/*
 * Gson binds JSON keys such as full_name to these fields through SerializedName, and any key
 * absent from the JSON leaves its field null.
 */
package com.dalsanix.lumbiniticketscanner.model

import com.google.gson.annotations.SerializedName

data class LoginResponse(

	@field:SerializedName("id")
	var id: Int? = null,

	@field:SerializedName("full_name")
	var fullName: String? = null,

	@field:SerializedName("username")
	var username: String? = null,

	@field:SerializedName("groups")
	var groups: List<Any?>? = null,

	@field:SerializedName("token")
	var token: String? = null
)
