/*
 * Builds the app's one shared Gson instance. A base builder sets naming, leniency, null output,
 * HTML escaping and number policy, and registers adapters for DateTime, GraphSurvey and
 * SSOLoginConfig. The default instance then passes that builder through grouped extension
 * functions, each registering the adapters and factories of one feature area, and creates the
 * Gson. Every extension returns the builder it was given, so the calls chain. Because GsonBuilder
 * methods change and return that same builder, all registrations accumulate on baseGsonBuilder
 * itself.
 */
package se.caldevio.android.kotlin.common.gson

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy

import java.io.File

import org.joda.time.DateTime

import se.caldevio.android.kotlin.common.model.MapInitialPosition
import se.caldevio.android.kotlin.dynamicbranding.ColorReference
import se.caldevio.android.kotlin.dynamicbranding.FontIdentifier
import se.caldevio.android.kotlin.dynamicbranding.XMLAttributedText
import se.caldevio.android.kotlin.dynamicbranding.res.color.DynamicColor
import se.caldevio.android.kotlin.flex.FlexBookingInterception
import se.caldevio.android.kotlin.flex.models.FlexNavigation
import se.caldevio.android.kotlin.flex.models.FlexNode
import se.caldevio.android.kotlin.flex.models.FlexOverlay
import se.caldevio.android.kotlin.flex.nodes.asyncmessaging.AsyncMessagingInteraction
import se.caldevio.android.kotlin.flex.nodes.schedule.FlexDayComponent
import se.caldevio.android.kotlin.launch.model.AuthorizedContent
import se.caldevio.android.kotlin.launch.model.ClientTheme
import se.caldevio.android.kotlin.launch.model.UniversalLinks
import se.caldevio.android.kotlin.login.model.LoginViewContent
import se.caldevio.android.kotlin.login.sso.model.SSOLoginConfig
import se.caldevio.android.kotlin.screen.ScreenWebSocketMessage
import se.caldevio.android.kotlin.screen.model.ContentMode
import se.caldevio.android.kotlin.screen.model.ImageUploadInputPart
import se.caldevio.android.kotlin.screen.model.ScaleTypeWrapper
import se.caldevio.android.kotlin.screen.model.ScreenPart
import se.caldevio.android.kotlin.screen.model.action.Action
import se.caldevio.android.kotlin.screen.model.blocks.Block
import se.caldevio.android.kotlin.screen.model.card.Item
import se.caldevio.android.kotlin.screen.model.fivecolumn.ColumnContent
import se.caldevio.android.kotlin.screen.model.validation.InputValidator
import se.caldevio.android.kotlin.survey.question.model.graph.GraphSurvey

object GsonInstance {
    /**
     * Field names map to snake case, so a property firstName reads and writes the JSON key
     * first_name. With LONG_OR_DOUBLE, numbers parsed into untyped fields become Long when
     * integral, so 3 gives 3L, and Double otherwise, so 3.5 gives 3.5. registerTypeAdapter matches
     * the exact class only, not its subclasses.
     */
    private val baseGsonBuilder = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .setLenient()
        .serializeNulls()
        .disableHtmlEscaping()
        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
        .registerTypeAdapter(DateTime::class.java, DateTimeDeserializer())
        .registerTypeAdapter(GraphSurvey::class.java, GraphSurvey.Deserializer())
        .registerTypeAdapterFactory(SSOLoginConfig.gsonFactory())

    /**
     * Built once, when the object is first accessed. Where two registrations cover the same type,
     * Gson consults the later one first, so the order of these calls decides which adapter wins.
     */
    val default: Gson = baseGsonBuilder
        .ui()
        .launching()
        .flex()
        .screenPart()
        .fiveColumnPart()
        .cardPart()
        .webSocket()
        .buildingBlocks()
        .create()

    /**
     * Registers adapters for branding values: colour references, dynamic colours, font identifiers
     * and attributed XML text.
     */
    fun GsonBuilder.ui(): GsonBuilder {
        return this.registerTypeAdapter(ColorReference::class.java, ColorReference.SerializerDeserializer())
            .registerTypeAdapter(DynamicColor::class.java, DynamicColor.SerializerDeserializer())
            .registerTypeAdapter(FontIdentifier::class.java, FontIdentifier.SerializerDeserializer())
            .registerTypeAdapter(XMLAttributedText::class.java, XMLAttributedText.Deserializer())
    }

    /**
     * Factories for launch and login models: theme fonts, authorized content and its tab badge
     * text, universal links and the login view.
     */
    fun GsonBuilder.launching(): GsonBuilder {
        return this.registerTypeAdapterFactory(ClientTheme.FontSpecification.gsonFactory())
            .registerTypeAdapterFactory(AuthorizedContent.gsonFactory())
            .registerTypeAdapterFactory(AuthorizedContent.TabBadge.TextInfo.gsonFactory())
            .registerTypeAdapterFactory(UniversalLinks.gsonFactory())
            .registerTypeAdapterFactory(LoginViewContent.gsonFactory())
    }

    /**
     * Factories for the flex node, overlay and navigation models, schedule day components, booking
     * interception and async messaging interactions.
     */
    fun GsonBuilder.flex(): GsonBuilder {
        return this.registerTypeAdapterFactory(FlexNode.gsonFactory())
            .registerTypeAdapterFactory(FlexOverlay.gsonFactory())
            .registerTypeAdapterFactory(FlexNavigation.gsonFactory())
            .registerTypeAdapterFactory(FlexDayComponent.gsonFactory())
            .registerTypeAdapterFactory(FlexBookingInterception.gsonFactory())
            .registerTypeAdapterFactory(AsyncMessagingInteraction.gsonFactory())
    }

    fun GsonBuilder.fiveColumnPart(): GsonBuilder {
        return this.registerTypeAdapterFactory(ColumnContent.gsonFactory())
    }

    fun GsonBuilder.cardPart(): GsonBuilder {
        return this.registerTypeAdapterFactory(Item.gsonFactory())
    }

    /**
     * Covers screen parts and their actions, content and scale modes, image upload state, map
     * positions, input validators and java.io.File values.
     */
    fun GsonBuilder.screenPart(): GsonBuilder {
        return this.registerTypeAdapterFactory(Action.gsonFactory())
            .registerTypeAdapterFactory(ScreenPart.gsonFactory())
            .registerTypeAdapter(ContentMode::class.java, ContentMode.SerializerDeserializer())
            .registerTypeAdapter(ScaleTypeWrapper::class.java, ScaleTypeWrapper.SerializerDeserializer())
            .registerTypeAdapterFactory(ImageUploadInputPart.UploadedImageState.gsonFactory())
            .registerTypeAdapterFactory(MapInitialPosition.gsonFactory())
            .registerTypeAdapterFactory(InputValidator.gsonFactory())
            .registerTypeAdapter(File::class.java, FileTypeAdapter())
    }

    fun GsonBuilder.buildingBlocks(): GsonBuilder {
        return this.registerTypeAdapterFactory(Block.gsonFactory())
            .registerTypeAdapterFactory(Block.LayoutMode.gsonFactory())
            .registerTypeAdapterFactory(Block.Accessibility.Descriptor.gsonFactory())
    }

    fun GsonBuilder.webSocket(): GsonBuilder {
        return this.registerTypeAdapterFactory(ScreenWebSocketMessage.gsonFactory())
    }
}
