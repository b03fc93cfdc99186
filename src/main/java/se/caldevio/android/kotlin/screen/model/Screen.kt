/*
 * Models a server-driven screen that Gson reads from JSON. The screen connects its parts so that
 * user actions and input events are passed on to whichever outside listener the host has set. It
 * also exposes the visible parts, which are allParts minus any hidden ids. from parses JSON and
 * falls back to a locally built error screen, while error and empty build fixed screens. On every
 * construction path, initializeListeners must have run over allParts and the bottom panel's parts,
 * or the parts' events reach no screen. An event that arrives while listener or inputsListener is
 * null is dropped.
 */
package se.caldevio.android.kotlin.screen.model

import com.google.gson.annotations.SerializedName
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import se.caldevio.android.kotlin.common.gson.GsonInstance
import se.caldevio.android.kotlin.common.utils.lazyVar
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.action.SubmitInputsParameters
import se.caldevio.android.kotlin.screen.model.blocks.Block
import se.caldevio.android.kotlin.screen.model.blocks.BlocksPart
import se.caldevio.android.kotlin.screen.model.input.InputEvent
import se.caldevio.android.kotlin.screen.model.input.InputPart
import se.caldevio.android.kotlin.screen.model.input.ScreenInputEvent
import se.caldevio.android.kotlin.tracker.CustomStructuredEvent
import se.caldevio.android.kotlin.util.Language

/**
 * Fields without SerializedName are read under the naming policy of GsonInstance.default. The
 * error JSON below relies on that policy mapping names such as screenName to screen_name and
 * hiddenIds to hidden_ids.
 */
data class Screen(
    @SerializedName("parts") val allParts: List<ScreenPart> = emptyList(),
    val title: String? = null,
    @SerializedName("bg_color") val backgroundColor: DynamicColor = DynamicColor(ColorReference.screenBackground),
    val center: Boolean = true,
    val screenName: String = "UnknownScreen",
    val cacheable: Boolean = false,
    val onLoadAction: Action? = null,
    val preload: List<Preload>? = emptyList(),
    val topRightAction: TopRightAction? = null,
    @SerializedName("snowplow_tracker") val snowplowEvent: CustomStructuredEvent? = null,
    val headerDecoration: HeaderDecoration? = null,
    val bottomAction: BottomAction? = null,
    val bottomLabel: BottomLabel? = null,
    val bottomPanel: BottomPanel? = null,
    val reloadConfig: ReloadConfig? = null,
    @SerializedName("header_color") val _headerColor: DynamicColor? = null,
    /**
     * Set to true to reset list scroll after parts change
     */
    var scrollTopOnPartsChange: Boolean = false,
    private val transition: Transition? = null,
    val topBar: ScreenTopBar? = null,
    var hiddenIds: List<String> = emptyList(),
    val webSocketUrl: String? = null,
    val ignoreSafeArea: Boolean = false,
) : ScreenActionViewHolder.Listener, ScreenInputEvent.Listener {
    /**
     * Receives every ActionEvent that any wired part reports through onAction. While this is null,
     * those events go nowhere.
     */
    var listener: Listener? = null

    /**
     * Receives input updates, submissions and requested actions from input parts. The three
     * overrides below forward to it, and each skips forwarding while it is null.
     */
    var inputsListener: InputsListener? = null

    /**
     * The delegate is transient, so Gson neither writes nor reads the cached list. parts is
     * derived from allParts and hiddenIds rather than stored in the JSON.
     */
    @delegate:Transient
    var parts: List<ScreenPart> by lazyVar { computeParts() }

    /**
     * Keeps the order of allParts and drops each part whose id appears in hiddenIds. For example,
     * ids a, b, c with hiddenIds [b] give a, c, and an empty hiddenIds keeps every part.
     */
    private fun computeParts() = allParts.filter { !hiddenIds.contains(it.id) }

    /**
     * Call this after changing hiddenIds, or after changing the contents of the mutable list made
     * by copyWithNewList, so that parts is filtered again against the current values.
     */
    fun recomputeParts() {
        parts = computeParts()
    }

    init {
        // This runs on each constructor call, including copy and createModified. Each part holds
        // one actionListener, so a part shared with an older Screen stops reporting to that older
        // instance.
        initializeListeners()
    }

    /**
     * A missing header_color falls back to transparent, so callers always get a color.
     */
    val headerColor
        get() = _headerColor ?: DynamicColor(ColorReference.transparent)

    /**
     * Without a transition the diff animation is BY_ITEM. createModified always supplies a
     * Transition built from its animation argument.
     */
    val diffAnimation get() = transition?.diffAnimation ?: DiffAnimation.BY_ITEM

    data class BottomAction(val text: String, val action: Action)

    /**
     * Either text or remoteImage may be null, but action is required.
     */
    data class TopRightAction(val text: String?, val remoteImage: RemoteImage?, val action: Action)

    /**
     * Visits the top-level parts first, then the bottom panel's parts. Every part gets this screen
     * as its action listener, and input parts also get it as their input listener. Calling this
     * again reassigns the same listeners and runs initializeStatus once more on each button.
     */
    fun initializeListeners() {
        (allParts + (bottomPanel?.allParts ?: emptyList())).forEach { part ->
            part.actionListener = this
            if (part is InputPart) part.inputEventListener = this
            if (part is BlocksPart) {
                // Only the Block.Button entries that Block.deepFlatten returns for this part's
                // content get their status initialized. Other block types are left untouched.
                Block.deepFlatten(part.content).filterIsInstance<Block.Button>()
                    .forEach { it.initializeStatus() }
            }
        }
    }

    // Copies the screen with a new mutable list of parts.
    fun copyWithNewList() = copy(allParts = allParts.toMutableList())

    /**
     * Builds through the constructor, so init runs again and every shared part's listeners are
     * repointed to the new screen. The non-null headerColor is passed on, so the result's
     * _headerColor is never null.
     */
    fun createModified(hidden: List<String>, animation: DiffAnimation) = Screen(
        allParts,
        title,
        backgroundColor,
        center,
        screenName,
        cacheable,
        onLoadAction,
        preload,
        topRightAction,
        snowplowEvent,
        headerDecoration,
        bottomAction,
        bottomLabel,
        bottomPanel,
        reloadConfig,
        headerColor,
        transition = Transition(animation),
        topBar = topBar,
        hiddenIds = hidden,
        webSocketUrl = webSocketUrl,
        ignoreSafeArea = ignoreSafeArea,
        scrollTopOnPartsChange = scrollTopOnPartsChange
    )

    /**
     * Declared as a fun interface, so a host can set listener with a lambda.
     */
    fun interface Listener {
        fun onActionEvent(actionEvent: ActionEvent)
    }

    /**
     * Parts call this through ScreenActionViewHolder.Listener, so every action funnels through the
     * screen to the single host listener.
     */
    override fun onAction(actionEvent: ActionEvent) {
        listener?.onActionEvent(actionEvent)
    }

    /**
     * This and the next two overrides form the ScreenInputEvent.Listener side, passing each call
     * unchanged to inputsListener.
     */
    override fun onInputUpdate(inputEvent: InputEvent) {
        inputsListener?.onInputUpdate(inputEvent)
    }

    override fun onInputsSubmit(submitInputsParameters: SubmitInputsParameters) {
        inputsListener?.onInputsSubmit(submitInputsParameters)
    }

    override fun requestAction(inputAction: ScreenInputEvent.InputAction) {
        inputsListener?.requestAction(inputAction)
    }

    /**
     * Host-side receiver for the three kinds of input traffic that input parts raise through the
     * screen.
     */
    interface InputsListener {
        fun onInputUpdate(inputEvent: InputEvent)
        fun onInputsSubmit(submitInputsParameters: SubmitInputsParameters)
        fun requestAction(inputAction: ScreenInputEvent.InputAction)
    }

    /**
     * Its parts are wired in initializeListeners, but they are not filtered by hiddenIds and are
     * not included in parts.
     */
    data class BottomPanel(
        @SerializedName("parts") val allParts: List<ScreenPart> = emptyList(),
        val margins: Margins = Margins(20, 20, 0, 0),
        val bgColor: DynamicColor = DynamicColor(ColorReference.surfaceBgMain),
        val borderColor: DynamicColor = DynamicColor(ColorReference.dividerLine),
    )

    data class Preload(val resource: String)

    /**
     * The companion implements KoinComponent so that the language property can be obtained with
     * inject.
     */
    companion object : KoinComponent {
        /**
         * Null input returns null, while JSON that fails to parse returns the error screen, so
         * callers can tell missing data from bad data.
         */
        fun from(json: String?): Screen? {
            json ?: return null
            return try {
                // Gson fills allParts and bottomPanel after any constructor has run, so the parsed
                // parts get their listeners only from this call.
                GsonInstance.default.fromJson(json, Screen::class.java).apply {
                    initializeListeners()
                }
            } catch (exception: Exception) {
                // Any Exception leads to the error screen, including one thrown while wiring
                // listeners or one caused by a null parse result.
                error()
            } ?: error()
        }

        /**
         * Builds the fixed no-connection screen: spacers, an image, a title label, a message label
         * and a button whose action type is reload. The three placeholder words inside the
         * attributed text are swapped for localized strings before parsing, and this screen never
         * reads the incoming data.
         */
        fun error(): Screen {
            // The values here are fixed, and only screen_no_connection_title,
            // screen_no_connection_message and try_again are meant to change. Each of those is
            // replaced as plain text across the whole string.
            val json = "{\n" +
                    "    \"screen_name\": \"ErrorScreen\",\n" +
                    "    \"bg_color\": \"surface_bg_main\",\n" +
                    "    \"header_color\": null,\n" +
                    "    \"header_decoration\": null,\n" +
                    "    \"footer_color\": null,\n" +
                    "    \"center\": true,\n" +
                    "    \"ignore_safe_area\": false,\n" +
                    "    \"parts\":\n" +
                    "    [\n" +
                    "    \t{\n" +
                    "            \"type\": \"space\",\n" +
                    "            \"height\": 8,\n" +
                    "            \"id\": \"ErrorScreen-space-0\",\n" +
                    "            \"bg_color\": \"surface_bg_main\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"type\": \"image\",\n" +
                    "            \"id\": \"ErrorScreen-image-0\",\n" +
                    "            \"height\": 96,\n" +
                    "            \"name\": \"network_error\",\n" +
                    "            \"url\": \"https://appresources.example/icons/network_error.png\",\n" +
                    "            \"image\":\n" +
                    "            {\n" +
                    "                \"name\": \"network_error\",\n" +
                    "                \"url\": \"https://appresources.example/icons/network_error.png\",\n" +
                    "                \"accessibility_label\": null,\n" +
                    "                \"accessibility_label_key\": null,\n" +
                    "                \"force_circular\": null\n" +
                    "            },\n" +
                    "            \"content_mode\": \"aspect_fit\",\n" +
                    "            \"scale_type\": \"fit_center\",\n" +
                    "            \"leading_margin\": 40,\n" +
                    "            \"trailing_margin\": 40,\n" +
                    "            \"full_width\": false,\n" +
                    "            \"ratio\": 1.0,\n" +
                    "            \"corner_radius\": 0.0,\n" +
                    "            \"force_circular\": false\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"type\": \"space\",\n" +
                    "            \"height\": 16,\n" +
                    "            \"id\": \"ErrorScreen-space-1\",\n" +
                    "            \"bg_color\": \"surface_bg_main\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"type\": \"attributed_label\",\n" +
                    "            \"attributed_text\": \"<text align='center'><span color='#0A161FFF' font='regular' size='20' line-height='1'>screen_no_connection_title</span></text>\",\n" +
                    "            \"top_margin\": 0,\n" +
                    "            \"bottom_margin\": 0,\n" +
                    "            \"leading_margin\": 30,\n" +
                    "            \"trailing_margin\": 30,\n" +
                    "            \"id\": \"ErrorScreen-label-0\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"type\": \"space\",\n" +
                    "            \"height\": 10,\n" +
                    "            \"id\": \"ErrorScreen-space-2\",\n" +
                    "            \"bg_color\": \"surface_bg_main\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"type\": \"attributed_label\",\n" +
                    "            \"attributed_text\": \"<text align='center'><span color='#0A161F96' font='regular' size='15' line-height='1'>screen_no_connection_message</span></text>\",\n" +
                    "            \"top_margin\": 0,\n" +
                    "            \"bottom_margin\": 0,\n" +
                    "            \"leading_margin\": 30,\n" +
                    "            \"trailing_margin\": 30,\n" +
                    "            \"id\": \"ErrorScreen-label-1\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"type\": \"space\",\n" +
                    "            \"height\": 30,\n" +
                    "            \"id\": \"ErrorScreen-space-3\",\n" +
                    "            \"bg_color\": \"surface_bg_main\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"type\": \"blocks\",\n" +
                    "            \"content\":\n" +
                    "            {\n" +
                    "                \"type\": \"button\",\n" +
                    "                \"title\": \"<text align='center'><span color='#155156' font='bold' size='16' line-height='1'>try_again</span></text>\",\n" +
                    "                \"action\":\n" +
                    "                {\n" +
                    "                    \"type\": \"reload\",\n" +
                    "                    \"value\": null,\n" +
                    "                    \"data\":\n" +
                    "                    {},\n" +
                    "                    \"meta\": null,\n" +
                    "                    \"tracker\": null,\n" +
                    "                    \"snowplow_tracker\": null,\n" +
                    "                    \"snowplow_event\": null\n" +
                    "                },\n" +
                    "                \"color\": \"secondary\",\n" +
                    "                \"highlight_color\": \"secondary_press\",\n" +
                    "                \"icon_title_gutter\": 8,\n" +
                    "                \"horizontal_layout\":\n" +
                    "                {\n" +
                    "                    \"type\": \"stretch\",\n" +
                    "                    \"weight\": 1\n" +
                    "                },\n" +
                    "                \"vertical_layout\":\n" +
                    "                {\n" +
                    "                    \"type\": \"hug\",\n" +
                    "                    \"min_size\": 56\n" +
                    "                },\n" +
                    "                \"horizontal_alignment\": \"center\",\n" +
                    "                \"vertical_alignment\": \"center\",\n" +
                    "                \"margins\":\n" +
                    "                {\n" +
                    "                    \"top\": 0,\n" +
                    "                    \"bottom\": 0,\n" +
                    "                    \"leading\": 20,\n" +
                    "                    \"trailing\": 20\n" +
                    "                },\n" +
                    "                \"padding\":\n" +
                    "                {\n" +
                    "                    \"top\": 8,\n" +
                    "                    \"bottom\": 8,\n" +
                    "                    \"leading\": 12,\n" +
                    "                    \"trailing\": 12\n" +
                    "                },\n" +
                    "                \"corner_radius\": 6.0\n" +
                    "            },\n" +
                    "            \"id\": \"ErrorScreen-button-0\"\n" +
                    "        }\n" +
                    "    ],\n" +
                    "    \"title\": null,\n" +
                    "    \"tracker\": null,\n" +
                    "    \"top_right_action\": null,\n" +
                    "    \"bottom_action\": null,\n" +
                    "    \"bottom_label\": null,\n" +
                    "    \"on_load_action\": null,\n" +
                    "    \"cacheable\": false,\n" +
                    "    \"preload\":\n" +
                    "    [],\n" +
                    "    \"reload_config\": null,\n" +
                    "    \"snowplow_tracker\": null,\n" +
                    "    \"transition\": null,\n" +
                    "    \"top_bar\": null,\n" +
                    "    \"hidden_ids\":\n" +
                    "    [],\n" +
                    "    \"bottom_panel\": null,\n" +
                    "    \"web_socket_url\": null\n" +
                    "}"
            // Replacements run in the order title, message, try_again, and each replaces every
            // occurrence in the JSON text. The first call to error reads language, which needs
            // Koin to provide a Language at that point.
            return GsonInstance.default.fromJson(
                json.replace("screen_no_connection_title", escaped(language.getString("screen_no_connection_title")))
                    .replace("screen_no_connection_message", escaped(language.getString("screen_no_connection_message")))
                    .replace("try_again", escaped(language.getString("try_again"))), Screen::class.java
            ).apply { initializeListeners() }
        }

        /**
         * Escapes text for the markup first and then for a JSON string body.
         */
        private fun escaped(text: String): String {
            // & is replaced first, because replacing it after < and > would turn &lt; into
            // &amp;lt;. For example, a<b&c becomes a&lt;b&amp;c, which the span markup then shows
            // literally.
            val markup = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            // Gson writes the string as a complete JSON literal, with surrounding quotes and
            // escaped characters. For example, Say "hi" becomes "Say \"hi\"".
            val quoted = GsonInstance.default.toJson(markup)
            // Dropping the first and last characters removes the surrounding quotes. What remains,
            // Say \"hi\", can sit inside an existing JSON string without ending it early.
            return quoted.substring(1, quoted.length - 1)
        }

        /**
         * A placeholder screen with no parts. init runs, but there is nothing to wire.
         */
        fun empty() = Screen(
            ArrayList(),
            backgroundColor = DynamicColor(0),
            center = true,
            screenName = "Empty",
            cacheable = false
        )

        /**
         * Resolved from Koin on first access, not when the companion is created, so from and empty
         * do not touch Koin.
         */
        private val language by inject<Language>()
    }
}
