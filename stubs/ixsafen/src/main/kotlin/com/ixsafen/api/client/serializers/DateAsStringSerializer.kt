// Stand-in for the identity-capture SDK's API client (no registry serves it): reads and writes a
// Date as an ISO 8601 string, such as "2024-05-01T12:30:00.000Z" or "2024-05-01T12:30:00+02:00".
package com.ixsafen.api.client.serializers

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DateAsStringSerializer : KSerializer<Date> {

    private val patterns = listOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss")

    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("DateAsString", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Date) {
        encoder.encodeString(format(patterns.first()).format(value))
    }

    override fun deserialize(decoder: Decoder): Date {
        val text = decoder.decodeString()
        for (pattern in patterns) {
            try {
                return format(pattern).parse(text) ?: continue
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        throw SerializationException("Not an ISO 8601 date: $text")
    }

    /** A new format each time: SimpleDateFormat is not thread-safe. Without a zone, UTC is meant. */
    private fun format(pattern: String) = SimpleDateFormat(pattern, Locale.US).apply {
        isLenient = false
        timeZone = TimeZone.getTimeZone("UTC")
    }
}
