/*
 * Holds a ticket-check reply parsed by Gson, mapping each snake_case JSON key to a camelCase
 * property through its SerializedName annotation.
 */
package com.dalsanix.lumbiniticketscanner.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with no default, so a key absent from the JSON leaves that property
 * null instead of failing the parse.
 */
data class TicketVerificationResponse(
    @SerializedName("id")
    var id: Int?,
    @SerializedName("attendant_name")
    var attendantName: String?,
    @SerializedName("issued_date")
    var issuedDate: String?,
    @SerializedName("ticket_id")
    var ticketId: String?,
    @SerializedName("type")
    var type: String?,
    @SerializedName("sub_type")
    var subType: String?,
    @SerializedName("nationality")
    var nationality: String?,
    @SerializedName("price")
    var price: Int?,
    @SerializedName("used")
    var used: Boolean?,
    @SerializedName("currency")
    var currency: String?,
    @SerializedName("is_monk")
    var isMonk: Boolean?,
    @SerializedName("attendant")
    var attendant: Int?
)
