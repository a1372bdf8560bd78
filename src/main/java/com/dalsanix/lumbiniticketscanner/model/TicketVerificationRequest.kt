/*
 * Gson serializes ticketId under the JSON key ticket_id, and it defaults to null.
 */
package com.dalsanix.lumbiniticketscanner.model

import com.google.gson.annotations.SerializedName

data class TicketVerificationRequest(
	@field:SerializedName("ticket_id")
	var ticketId: String? = null
)
