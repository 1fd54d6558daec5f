/*
 * Models the reset-token screen with the same kinds of JSON-bound fields as the reset-password
 * screen. Its constructor lists the heading font before the content colour, so positional
 * arguments and componentN functions follow that order.
 */
package com.daltaro.model.registration.reset

import com.fasterxml.jackson.annotation.JsonProperty
import com.daltaro.model.Color
import com.daltaro.model.ComponentHandlerMapping
import com.daltaro.model.Font
import com.daltaro.model.Screen
import com.daltaro.registration.resettoken.ResetTokenHandler
import java.util.UUID

@ComponentHandlerMapping(ResetTokenHandler::class)
data class ResetToken(
    @JsonProperty("prompt") val prompt: String = "",
    @JsonProperty("font.heading1") val fontHeading1: Font = Font(),
    @JsonProperty("color.text.content") val colorTextContent: Color = Color(),
    @JsonProperty("font.label1") val fontLabel1: Font = Font(),
    @JsonProperty("color.text.placeholder") val colorTextPlaceholder: Color = Color()
) : Screen(UUID.randomUUID().toString()) {
    /**
     * This serialization version id differs from the reset-password screen's, so the two classes
     * do not share one.
     */
    companion object {
        private const val serialVersionUID = -6005847242551825308L
    }
}
