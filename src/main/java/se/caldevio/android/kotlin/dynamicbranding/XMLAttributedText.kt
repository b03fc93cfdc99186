/*
 * Turns a small XML markup of text, br, span and action elements into plain text with ranged style
 * and link records, and turns those records into an Android Spannable. fromXml feeds the markup
 * through a SAX handler, Interpreter, which appends character data to one buffer and notes the
 * buffer offset where each span or action opens. On the closing tag it turns that offset into a
 * range. compile then adds an alignment span over the whole text, style spans ordered by depth,
 * and a link span plus an underline for each action. The Gson deserializer accepts either an XML
 * string or a JSON object, and Builder makes one style covering the whole text.
 */
package se.caldevio.android.kotlin.dynamicbranding

import android.content.Context
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.text.style.UnderlineSpan
import android.util.Xml
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type
import org.xml.sax.Attributes
import org.xml.sax.ContentHandler
import org.xml.sax.Locator
import se.caldevio.android.kotlin.common.log.RemoteLog

data class XMLAttributedText(
    val string: String = "",
    val alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL,
    val styles: List<SpanStyle> = emptyList(),
    val actions: List<Action> = emptyList(),
) {
    companion object {
        const val DEFAULT_FONT_SIZE = 15
        const val DEFAULT_LINE_HEIGHT_MULTIPLE = 1.2f
        val EMPTY = XMLAttributedText()

        /**
         * Any parse exception is caught, so malformed markup comes back as its raw input, tags
         * included, with no styles. Example: "<text>a<span>b</span></text>" gives string "ab" and
         * one SpanStyle with depth 1 and range 1..2.
         */
        fun fromXml(value: String): XMLAttributedText {
            return try {
                val interpreter = Interpreter()
                Xml.parse(value, interpreter)
                XMLAttributedText(
                    string = interpreter.string.toString(),
                    alignment = interpreter.alignment,
                    styles = interpreter.styles,
                    actions = interpreter.actions
                )
            } catch (exception: Exception) {
                XMLAttributedText(string = value)
            }
        }
    }

    /**
     * Each range is used as start = first, end = last. Here last holds the buffer length at the
     * closing tag, so it is an exclusive end offset. Font size is scaled by scaledDensity, so size
     * 15 at a scaledDensity of 2.0 becomes 30 pixels.
     */
    fun compile(context: Context): Spannable {
        val spannableString = SpannableString(string)
        val flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE

        spannableString.setSpan(AlignmentSpan.Standard(alignment), 0, string.length, flag)

        // Sorting by depth attaches outer spans before the spans nested inside them. sortedBy is
        // stable, so spans of equal depth keep the order in which they closed.
        for (span in styles.sortedBy { it.depth }) {
            spannableString.setSpan(
                StyledSpan(
                    font = span.style.font,
                    size = with(context.resources) { displayMetrics }.scaledDensity * span.style.fontSize,
                    color = span.style.color,
                    heightMultiple = span.style.lineHeightMultiple,
                ),
                span.range.first,
                span.range.last,
                flag,
            )

        }

        // Each action gets two spans over the same range: the link span and an underline.
        for(action in actions) {
            spannableString.setSpan(
                ActionSpan(action.url),
                action.range.first,
                action.range.last,
                flag
            )
            spannableString.setSpan(
                UnderlineSpan(),
                action.range.first,
                action.range.last,
                flag
            )
        }

        return spannableString
    }

    class Deserializer : JsonDeserializer<XMLAttributedText> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): XMLAttributedText {
            // A null element yields empty text with default alignment.
            if(json == null) return XMLAttributedText()

            // json.asString throws for a JSON object, which sends objects to the Gson path.
            // fromXml catches its own errors, so every string primitive is handled here, and a
            // string that is not XML comes back as plain text.
            return try {
                // try to parse as XML string
                fromXml(json.asString)
            } catch (error: Exception) {
                // fall back to gson
                fromGsonString(json)
            }
        }

        /**
         * Uses a Gson instance with snake_case field naming and adapters for colors and fonts. If
         * that fails, it logs the input and returns the element's string value, or empty text when
         * the element is not a primitive.
         */
        private fun fromGsonString(json: JsonElement): XMLAttributedText {
            return try {
                GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .registerTypeAdapter(ColorReference::class.java, ColorReference.SerializerDeserializer())
                    .registerTypeAdapter(FontIdentifier::class.java, FontIdentifier.SerializerDeserializer())
                    .create()
                    .fromJson(json, XMLAttributedText::class.java)
            } catch (exception: Exception){
                RemoteLog.e("XmlAttributedText", "Couldn't parse string: $json")
                XMLAttributedText(runCatching { json.asString }.getOrNull() ?: "")
            }
        }
    }

    /**
     * Keeps the parse state between SAX callbacks. The spans that are still open form a stack, and
     * only one action can be open at a time. A second action start replaces the pending one.
     */
    private class Interpreter: ContentHandler {
        val string = StringBuilder()
        var alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL
        val styles = mutableListOf<SpanStyle>()
        val actions = mutableListOf<Action>()

        /**
         * Each entry is the span's depth, its start offset in string, and the style it will carry.
         */
        val openSpans = mutableListOf<Triple<Int, Int, Style>>()
        /**
         * Holds the start offset and the url of the action that is still open.
         */
        var openAction: Pair<Int, String>? = null

        override fun startElement(
            uri: String,
            name: String,
            qualifiedName: String,
            attributes: Attributes
        ) {
            // Matching uses the local name. Unknown elements add no records, but the text inside
            // them is still appended by characters.
            when(name){
                "text" -> {
                    // parse main container
                    alignment = when(attributes.getValue("align")){
                        "center" -> Layout.Alignment.ALIGN_CENTER
                        "right" -> Layout.Alignment.ALIGN_OPPOSITE
                        else -> Layout.Alignment.ALIGN_NORMAL
                    }
                }
                "br" -> string.append('\n')
                "span" -> {
                    startSpan(attributes)
                }
                "action" -> startAction(attributes)
            }
        }

        private fun startSpan(attributes: Attributes){
            val parentStyle = openSpans.lastOrNull()
            // The style is copied so that overrides on a nested span do not change its parent. A
            // span nested inside a depth-1 span therefore gets depth 2 and inherits the parent's
            // color, font, size and line height.
            val style = parentStyle?.third?.copy() ?: Style()
            val depth = (parentStyle?.first ?: 0) + 1

            // set color
            attributes.getValue("color")?.let{
                style.color = ColorReference(it)
            }

            // set font
            attributes.getValue("font")?.let{
                style.font = FontIdentifier(it)
            }

            // set font size
            attributes.getValue("size")?.toIntOrNull()?.let{
                style.fontSize = it
            }

            // set line height multiplier
            attributes.getValue("line-height")?.toFloatOrNull()?.let{
                style.lineHeightMultiple = it
            }

            openSpans.add(Triple(depth, string.length, style))
        }

        private fun startAction(attributes: Attributes){
            // When url is absent, the function returns before the assignment, so any earlier
            // pending action stays open.
            openAction = (string.length to (attributes.getValue("url") ?: return))
        }

        /**
         * SAX may deliver one text node in several calls, and each chunk is appended in the order
         * it arrives.
         */
        override fun characters(chars: CharArray, start: Int, length: Int) {
            string.append(chars, start, length)
        }

        override fun endElement(uri: String, name: String, qualifiedName: String) {
            when(name){
                "action" -> {
                    openAction?.let{ (start, url) ->
                        val end = string.length
                        // An action that encloses no text is dropped.
                        if(end > start){
                            actions += Action(range = start..end, url = url)
                        }
                    }
                    // Cleared unconditionally, so a later closing action tag without an open one
                    // does nothing.
                    openAction = null
                }
                "span" -> {
                    // add span styling to attributed String
                    openSpans.removeLastOrNull()?.let{ (depth, start, style) ->
                        val end = string.length
                        // The closing tag popped the innermost open span. Only a span that covered
                        // at least one character becomes a SpanStyle.
                        if(end > start){
                            styles += SpanStyle(
                                depth = depth,
                                range = start..end,
                                style = style,
                            )
                        }
                    }
                }
            }
        }

        /**
         * These callbacks are not needed to build the text, so they do nothing.
         */
        override fun endDocument() {}
        override fun endPrefixMapping(prefix: String?) {}
        override fun ignorableWhitespace(ch: CharArray?, start: Int, length: Int) {}
        override fun processingInstruction(target: String?, data: String?) {}
        override fun setDocumentLocator(locator: Locator?) {}
        override fun skippedEntity(name: String?) {}
        override fun startDocument() {}
        override fun startPrefixMapping(prefix: String?, uri: String?) {}

    }

    /**
     * range.first is the start offset and range.last is the exclusive end offset.
     */
    data class Action(
        val range: IntRange,
        val url: String,
    )

    data class SpanStyle(
        val depth: Int,
        val range: IntRange,
        val style: Style,
    )

    /**
     * The fields are var so that startSpan can override them one attribute at a time on an
     * inherited copy. The SerializedName keys match the XML attribute names size and line-height.
     */
    data class Style(
        var color: ColorReference? = null,
        var font: FontIdentifier? = null,
        @SerializedName("size") var fontSize: Int = DEFAULT_FONT_SIZE,
        @SerializedName("line-height") var lineHeightMultiple: Float? = null,
    )

    /**
     * Starts with regular font, color reference "text", size 15, normal alignment and line height
     * 1.2. Each with method returns the same instance so calls can be chained.
     */
    class Builder {
        private var text = ""
        private var font: FontIdentifier = FontIdentifier.REGULAR
        private var color: ColorReference = ColorReference("text")
        private var size: Int = DEFAULT_FONT_SIZE
        private var alignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL
        private var lineHeightMultiple: Float = DEFAULT_LINE_HEIGHT_MULTIPLE

        fun withText(text: String): Builder {
            this.text = text
            return this
        }

        fun withFont(font: FontIdentifier): Builder {
            this.font = font
            return this
        }

        fun withColor(color: ColorReference): Builder {
            this.color = color
            return this
        }

        fun withSize(size: Int): Builder {
            this.size = size
            return this
        }

        fun withAlignment(alignment: Layout.Alignment): Builder {
            this.alignment = alignment
            return this
        }

        fun withLineHeightMultiple(lineHeightMultiple: Float): Builder {
            this.lineHeightMultiple = lineHeightMultiple
            return this
        }

        /**
         * Produces one depth-1 style spanning 0..text.length, which is the full text in compile's
         * exclusive-end use, and no actions.
         */
        fun build(): XMLAttributedText {
            return XMLAttributedText(
                string = text,
                alignment = alignment,
                styles = listOf(
                    SpanStyle(
                        depth = 1,
                        range = 0..text.length,
                        style = Style(
                            font = font,
                            color = color,
                            fontSize = size,
                            lineHeightMultiple = lineHeightMultiple,
                        )
                    )
                ),
            )
        }
    }
}
