/*
 * Models the reset-password screen, read from JSON keys such as "font.heading1": a prompt, text
 * colours, and heading and label fonts. A missing key falls back to an empty prompt or a default
 * Color or Font.
 */
package com.daltaro.model.registration.reset

import com.fasterxml.jackson.annotation.JsonProperty
import com.daltaro.model.Color
import com.daltaro.model.ComponentHandlerMapping
import com.daltaro.model.Font
import com.daltaro.model.Screen
import com.daltaro.registration.resetpassword.ResetPasswordHandler
import java.util.UUID

/**
 * Every construction, copy() included, gives Screen a new random UUID. Generated equality compares
 * only the five constructor fields, so it ignores that id.
 */
@ComponentHandlerMapping(ResetPasswordHandler::class)
data class ResetPassword(
    @JsonProperty("prompt") val prompt: String = "",
    @JsonProperty("color.text.content") val colorTextContent: Color = Color(),
    @JsonProperty("color.text.placeholder") val colorTextPlaceholder: Color = Color(),
    @JsonProperty("font.heading1") val fontHeading1: Font = Font(),
    @JsonProperty("font.label1") val fontLabel1: Font = Font()
) : Screen(UUID.randomUUID().toString()) {
    companion object {
        private const val serialVersionUID = -4167653104980308518L
    }
}
